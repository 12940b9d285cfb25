/*
 * Entry point for the login SDK, kept as one instance built on the application context.
 * umcLoginByType checks its arguments, then either answers at once from a pre-fetched phone scrip
 * in preferences or hands a Bundle to ActionDispatcher. umcLoginPre starts a once-a-second timer
 * and calls AuthnBusiness.authenticate with a LoginCallback. TimeoutTask and LoginCallback both
 * report through tokenCallback, and the timing and completed flags let only the first of them
 * deliver.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.sso.sdk.d.ActionDispatcher;
import com.cmic.sso.sdk.d.Logger;
import com.cmic.sso.sdk.d.NetworkUtil;
import com.cmic.sso.sdk.d.PrefsUtil;

import com.zenvivel.utils.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthnHelper
{
    private final Context context;
    private static AuthnHelper instance = null;
    private boolean pending = false;
    /**
     * Shared by both entry points, TimeoutTask and LoginCallback; each call that passes validation
     * replaces the previous listener.
     */
    public TokenListener tokenCallback;
    public AuthnBusiness business;
    /**
     * True while a pre-login timer runs; LoginCallback forwards a result only while it is true.
     */
    boolean timing = false;
    private int elapsedSeconds = 0;
    private TimeoutTask timeoutTask = null;
    private Timer timer = null;
    /**
     * Set by LoginCallback when the real result arrives, so a later timeout tick does not report a
     * second time.
     */
    boolean completed = false;

    // Counts seconds once per tick and reports a timeout after 8 seconds
    final class TimeoutTask extends TimerTask
    {
        @Override
        public final void run()
        {
            // The first tick runs at zero delay, so the count reaches 8 on the eighth tick, about
            // seven seconds after scheduling.
            elapsedSeconds++;
            if (elapsedSeconds * 1000 == 8000)
            {
                // Clearing timing here makes a late LoginCallback result get ignored.
                timeoutTask.cancel();
                elapsedSeconds = 0;
                timing = false;
                Logger.debug("AuthnHelper", "\u767b\u5f55\u8d85\u65f6\u4e86");

                JSONObject result = new JSONObject();
                try
                {
                    result.put("resultCode", "102507");
                    result.put("resultString", "\u8bf7\u6c42\u8d85\u65f6");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!completed) {
                    tokenCallback.onGetTokenComplete(result);
                }
            }
        }
    }

    private AuthnHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        business = AuthnBusiness.getInstance(this.context);
    }

    public static AuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (context) {
                if (instance == null) {
                    instance = new AuthnHelper(context);
                }
            }
        }
        return instance;
    }

    public final void umcLoginByType(String appId, String appKey, int loginType, String authType, TokenListener callback)
    {
        Logger.info("AuthnHelper", "UMCLoginByType : " + loginType + "\t appId : " + appId + "\t LoginType : " + authType);

        Bundle bundle = new Bundle();

        // A null or whitespace-only appId is rejected with 102203 before tokenCallback is
        // replaced.
        if (TextUtils.isEmpty(appId == null ? "" : appId.trim())) {
            callback.onGetTokenComplete(AuthResults.create("102203", "appId不能为空", bundle, null));
            return;
        }
        if (TextUtils.isEmpty(appKey == null ? "" : appKey.trim())) {
            callback.onGetTokenComplete(AuthResults.create("102203", "appKey不能为空", bundle, null));
            return;
        }
        if (TextUtils.isEmpty(String.valueOf(loginType))) {
            callback.onGetTokenComplete(AuthResults.create("102203", "loginType不能为空", bundle, null));
            return;
        }

        if (TextUtils.isEmpty(authType)) {
            callback.onGetTokenComplete(AuthResults.create("102203", "认证类型错误，请检查authType参数", bundle, null));
            return;
        }
        this.tokenCallback = callback;

        bundle.putString("traceId", ActionDispatcher.newTraceId());

        bundle.putString("appkey", appKey);
        bundle.putString("appid", appId);

        // Only loginType 1 goes on; this error's Bundle already carries the traceId, appkey and
        // appid.
        if (loginType != 1) {
            callback.onGetTokenComplete(AuthResults.create("102203", "登录类型不存在，请检查loginType参数", bundle, null));
            return;
        }

        PrefsUtil.put(context, "phonetimes", System.currentTimeMillis());
        // Stopping a running pre-login timer also makes LoginCallback drop that pre-login's late
        // result, since timing becomes false.
        if (timeoutTask != null && timing)
            stopTimer();
        String preOpenPhoneScrip = PrefsUtil.get(context, "prephonescrip", "");
        if(preOpenPhoneScrip != null && !preOpenPhoneScrip.equals("")){
            String imsi = DeviceUtils.getIMSI(context);
            String preImsi = PrefsUtil.get(context, "preimsi", "");
            long preTimestamp = PrefsUtil.get(context, "pretimestamp", 0L);
            // Example: a scrip stored at pretimestamp T is reused up to T + 299999 ms; at T +
            // 300000 ms or with a different IMSI the normal dispatch below runs instead.
            long now = System.currentTimeMillis();
            // A pre-fetched phone scrip for the same SIM is reused within 5 minutes
            if (imsi.equals(preImsi) && now - preTimestamp < 300000L) {
                bundle.putString("resultCode", "103000");
                bundle.putString("openId", PrefsUtil.get(context, "preopenid", ""));
                bundle.putString("phonescrip", preOpenPhoneScrip);
                bundle.putString("securityphone", PrefsUtil.get(context, "securityphone", ""));

                // Clearing the cached values makes a pre-fetched scrip usable once; the result
                // goes to dispatchResult with code 103000 and skips the dispatch below.
                PrefsUtil.put(context, "preopenid", "");
                PrefsUtil.put(context, "prephonescrip", "");
                PrefsUtil.put(context, "securityphone", "");
                ActionDispatcher.dispatchResult(context, bundle);
                return;
            }
        }

        // "2" goes to startLogin with logintype 2. Every other authType goes to dispatchOne with
        // logintype 1 and keeps its original text.
        if ("2".equals(authType)) {
          bundle.putString("authtype", "2");
          bundle.putInt("logintype", 2);
          ActionDispatcher.startLogin(context, bundle);
        } else {
          bundle.putString("authtype", authType);
          bundle.putString("authtypeoriginal", authType);
          bundle.putInt("logintype", 1);
          ActionDispatcher.dispatchOne(context, bundle);
        }
  }

    public final void umcLoginPre(String appId, String appKey, TokenListener callback)
    {
        Bundle bundle = new Bundle();

        // Network type 2 from NetworkUtil is rejected with 102201 before the arguments are
        // checked.
        if (NetworkUtil.getNetworkType(context) == 2)
        {
            callback.onGetTokenComplete(buildResult("102201", "无数据网络"));
            return;
        }
        if (TextUtils.isEmpty(appId == null ? "" : appId.trim())) {
            callback.onGetTokenComplete(AuthResults.create("102203", "appId不能为空", bundle, null));
            return;
        }
        if (TextUtils.isEmpty(appKey == null ? "" : appKey.trim())) {
            callback.onGetTokenComplete(AuthResults.create("102203", "appKey不能为空", bundle, null));
            return;
        }

        tokenCallback = callback;

        bundle.putString("traceId", ActionDispatcher.newTraceId());

        bundle.putString("appkey", appKey);
        bundle.putString("appid", appId);

        // A call while the timer already runs keeps the existing timer and count, so the timeout
        // is still measured from the first call.
        if (!timing)
        {
            timing = true;
            completed = false;
            timeoutTask = new TimeoutTask();
            // Daemon timer, so it does not keep the process alive; TimeoutTask runs on the timer's
            // own thread, so a timeout reaches the listener there.
            timer = new Timer(true);
            timer.schedule(timeoutTask, 0L, 1000L);
        }

        PrefsUtil.put(context, "phonetimes", System.currentTimeMillis());
        bundle.putInt("logintype", 3);
        // The reply comes back through LoginCallback, which forwards it only if the timer has not
        // yet fired.
        business.authenticate("3", bundle, new LoginCallback(this));
    }

    public final void clearChache() {
        PrefsUtil.clear(context);
    }

    public final void setDebugMode(boolean debug) {
        Logger.setEnabled(debug);
    }

    final void stopTimer()
    {
        // Dereferences timeoutTask, so callers invoke it only when a task exists: umcLoginByType
        // checks for it and LoginCallback calls it only while timing is true.
        timeoutTask.cancel();
        elapsedSeconds = 0;
        timing = false;
    }

    /**
     * Builds a reply with only resultCode and resultString; a JSONException is printed and the
     * object is still returned.
     */
    private static JSONObject buildResult(String resultCode, String resultString)
    {
        JSONObject result = new JSONObject();
        try
        {
            result.put("resultCode", resultCode);
            result.put("resultString", resultString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}

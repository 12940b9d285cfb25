/*
 * Talks to the sign-in service for the login screens. authenticate starts a login with app
 * validation. requestAuthentication fetches either the number's scrip or a token and writes the
 * answer into the login bundle. post does the HTTP round trip on a worker thread and returns on
 * the main thread. Every request body comes from body().
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.d.Logger;
import com.cmic.sso.sdk.d.PrefsUtil;
import com.cmic.sso.sdk.d.TaskExecutor;
import com.cmic.sso.sdk.net.request.NetworkCallback;
import com.zenvivel.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Sends the SDK's requests to the sign-in service (SdkConfig.SERVER): the app validation that
 * starts every login, then the pre-fetch of the number or the token. Requests run on the pool
 * executor, their answers come back on the main thread.
 */
public final class AuthnBusiness {
    private static final String TAG = "AuthnBusiness";
    /** Login parameters sent along with each request when the bundle holds them. */
    private static final String[] SENT = {"appid", "traceId", "privateKey", "phonescrip", "phone", "code"};
    final Context context;

    private AuthnBusiness(Context context) {
        // Only the application context is kept, so requests still in flight never hold the
        // activity passed in.
        this.context = context.getApplicationContext();
    }

    /** Holds no state but the application context, so each caller may have its own. */
    public static AuthnBusiness getInstance(Context context) {
        return new AuthnBusiness(context);
    }

    /**
     * Validates the app first; AppValidationCallback goes on by authType.
     */
    public void authenticate(String authType, Bundle params, AuthCallback callback) {
        post("appValidate", body(params, authType), new AppValidationCallback(this, params, callback, authType));
    }

    /**
     * "3" pre-fetches the scrip of the SIM's number and keeps it (with the SIM's IMSI and the time)
     * for the next umcLoginByType. Every other type asks for the token: by the scrip, by the SMS code
     * ("2") or by the SIM.
     */
    public void requestAuthentication(final Bundle params, String authType, final AuthCallback callback) {
        // Only 3 means pre-fetch. Null, 2 and every other value go to getToken.
        final boolean prefetch = "3".equals(authType);
        post(prefetch ? "preGetMobile" : "getToken", body(params, authType), new NetworkCallback() {
            @Override
            public void onNetworkResult(String resultCode, String desc, JSONObject response) {
                // Written before the branch, so every later deliverResult on this bundle reports
                // the service's desc.
                params.putString("desc", desc);
                // 103000 is the only code treated as success. Any other code reaches the caller
                // with the raw answer, and nothing is stored.
                if (!"103000".equals(resultCode)) {
                    callback.onAuthResult(resultCode, desc, params, response);
                } else if (prefetch) {
                    params.putString("securityphone", response.optString("securityphone"));
                    PrefsUtil.put(context, "prephonescrip", response.optString("phonescrip"));
                    PrefsUtil.put(context, "preopenid", response.optString("openId"));
                    PrefsUtil.put(context, "securityphone", response.optString("securityphone"));
                    PrefsUtil.put(context, "preimsi", DeviceUtils.getIMSI(context));
                    PrefsUtil.put(context, "pretimestamp", System.currentTimeMillis());
                    // The caller gets a built result, not the raw answer. phonescrip is not among
                    // AuthResults' keys, so it goes only to the preferences.
                    callback.onAuthResult(resultCode, desc, params, AuthResults.create(resultCode, desc, params, null));
                } else {
                    // Stored in the bundle so that deliverResult copies them into the app's
                    // result. optString gives an empty string when a field is absent.
                    params.putString("token", response.optString("token"));
                    params.putString("openId", response.optString("openId"));
                    callback.onAuthResult(resultCode, desc, params, response);
                }
            }
        });
    }

    public static JSONObject errorResult(String resultCode, String resultString) {
        return AuthResults.create(resultCode, resultString, null, null);
    }

    /**
     * POSTs body as JSON to the service's path and hands the answer to callback on the main
     * thread; a request that fails gets resultCode 102102.
     */
    public void post(final String path, final JSONObject body, final NetworkCallback callback) {
        // Executor 0 runs the blocking request off the caller's thread.
        TaskExecutor.getInstance(0).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(SdkConfig.SERVER + path).openConnection();
                    // A stalled connect or read fails after 5 s and becomes the 102102 answer.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                        // The \A delimiter makes the whole body one token. An empty body, an error
                        // status (getInputStream throws for 400 and up) or text that is not JSON
                        // all land in the catch below.
                        response = new JSONObject(in.useDelimiter("\\A").next());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, path + " failed: " + e);
                    response = new JSONObject();
                    try {
                        response.put("resultCode", "102102").put("desc", "网络异常");
                    } catch (JSONException ignored) {
                    }
                }
                // A final copy is needed because the inner class can capture only final locals,
                // and response is assigned on two paths.
                final JSONObject result = response;
                TaskExecutor.<TaskExecutor.MainThreadExecutor>getInstance(1).post(new Runnable() {
                    @Override
                    public void run() {
                        // Missing fields read as empty strings, so an answer without resultCode
                        // reaches the callback with an empty code and counts as a failure in
                        // requestAuthentication.
                        callback.onNetworkResult(result.optString("resultCode"), result.optString("desc"), result);
                    }
                });
            }
        });
    }

    private JSONObject body(Bundle params, String authType) {
        JSONObject body = new JSONObject();
        try {
            for (String key : SENT) {
                if (params.getString(key) != null) {
                    body.put(key, params.getString(key));
                }
            }
            // Put after the copied keys. A null authType, as LoginAuthActivity passes, removes the
            // key instead of sending null.
            body.put("authtype", authType);
            body.put("imsi", DeviceUtils.getIMSI(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}

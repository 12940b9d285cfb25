/*
 * Lets the user confirm a login with a number fetched earlier. onCreate shows the masked number
 * from the extras, and the login button asks AuthnBusiness for a token with those same extras.
 * Every ending goes through handleAuthResult, which reports once to the app's listener and closes
 * the screen. cancelLogin reports code 200020.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnBusiness;
import com.cmic.sso.sdk.d.ActionDispatcher;
import com.cmic.sso.sdk.d.ResourceUtil;
import com.cmic.sso.sdk.widget.ContractDialog;

import org.json.JSONObject;

/**
 * One-tap login with a pre-fetched number (ActionDispatcher.dispatchResult): shows the masked
 * number; the login button exchanges the scrip for the token, "other" switches to SMS login.
 */
public class LoginAuthActivity extends Activity {
    Context context;
    Bundle authBundle;
    Handler handler;
    Runnable timeoutRunnable;
    Dialog dialog;
    /**
     * Set by finishAuth. Once it is true, handleAuthResult ignores any later outcome, so the app
     * hears only one result.
     */
    boolean done;
    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourceUtil.getLayoutId(this, "umcsdk_login_auth"));
        authBundle = getIntent().getExtras();
        ResourceUtil.<TextView>findView(this, "umcsdk_login_phone").setText(authBundle.getString("securityphone"));
        loginButton = ResourceUtil.findView(this, "umcsdk_login_button");
        loginButton.setOnClickListener(new LoginAuthClickListener(this));
        ResourceUtil.findView(this, "umcsdk_login_other").setOnClickListener(new LoginSubmitClickListener(this));
        ResourceUtil.findView(this, "umcsdk_login_contract").setOnClickListener(new LoginDialogClickListener(this));
        ResourceUtil.findView(this, "umcsdk_title_return_button").setOnClickListener(new LoginResendClickListener(this));
        dialog = new ContractDialog(this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setOnKeyListener(new LoginKeyListener(this));
        // Used only to time the 8 s wait.
        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = new LoginTimeoutTask(this);
    }

    /** Exchanges the pre-fetched scrip for the token; the wait ends after 8 s. */
    void onAuthClick() {
        // Stays disabled until stopLoading, so repeated taps do not start parallel requests.
        loginButton.setEnabled(false);
        handler.postDelayed(timeoutRunnable, 8000);
        // no auth type: the service goes by the scrip in authBundle
        AuthnBusiness.getInstance(this).requestAuthentication(authBundle, null, new LoginAuthCallback(this));
    }

    void stopLoading() {
        loginButton.setEnabled(true);
    }

    /** Hands the outcome to the app's listener and closes, once. */
    void handleAuthResult(String result, String detail, Bundle bundle, JSONObject jsonObject) {
        if (done) {
            return;
        }
        // Written into the given bundle, which deliverResult turns into the app's result along
        // with any token, openId and desc the bundle holds.
        bundle.putString("resultCode", result);
        ActionDispatcher.deliverResult(this, bundle);
        finishAuth();
    }

    void cancelLogin() {
        // This desc becomes resultString in the delivered result.
        authBundle.putString("desc", "用户取消登录");
        handleAuthResult("200020", null, authBundle, null);
    }

    void finishAuth() {
        done = true;
        // Removes the timeout so it cannot run after the screen has finished.
        handler.removeCallbacks(timeoutRunnable);
        finish();
    }
}

/*
 * Runs a login by SMS code in three network steps. onCreate validates the app with auth type 2,
 * sendCode asks the service to send a code to the number, and submit exchanges the number and code
 * for a token. Answers arrive in callback classes and on a static main-looper handler. Its message
 * codes drive the toasts, the resend countdown and the final delivery to the app.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.sso.sdk.auth.AuthnBusiness;
import com.cmic.sso.sdk.d.ActionDispatcher;
import com.cmic.sso.sdk.d.ResourceUtil;
import com.cmic.sso.sdk.widget.ContractDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by SMS code (ActionDispatcher.startLogin): validates the app, sends the code to the
 * entered number (then 60 s until it may be sent again) and logs in with number and code.
 * Messages: 1 login failed, 2 countdown tick, 7 logged in, 11 app validated.
 */
public class OAuthActivity extends Activity implements Handler.Callback {
    static final String TAG = "OAuthActivity";
    /**
     * Static so that the static startCountdown can post to it. Each onCreate replaces it, so it
     * belongs to the newest screen.
     */
    static Handler handler;
    /**
     * Seconds left before a code may be requested again. All instances share it, and message 2
     * counts it down.
     */
    private static int countdown;
    String phone;
    String code;
    EditText phoneEdit;
    EditText codeEdit;
    Button submitButton;
    String capaids;
    Bundle resultBundle;
    String errorMessage;
    Dialog dialog;
    boolean active;
    String token;
    String passId;
    JSONObject resultJson;
    private Button codeButton;
    private CharSequence codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "umcsdk_oauth"));
        resultBundle = getIntent().getExtras();
        ResourceUtil.<TextView>findView(this, "umcsdk_oauth_reason").setText(resultBundle.getString("reasondynamicsms"));
        phoneEdit = ResourceUtil.findView(this, "umcsdk_oauth_phone");
        phoneEdit.addTextChangedListener(new LoginPhoneTextWatcher(this));
        codeEdit = ResourceUtil.findView(this, "umcsdk_oauth_code");
        codeEdit.addTextChangedListener(new OAuthCodeTextWatcher(this));
        codeButton = ResourceUtil.findView(this, "umcsdk_oauth_getcode");
        codeButton.setOnClickListener(new OAuthActionClickListener(this));
        codeText = codeButton.getText();
        submitButton = ResourceUtil.findView(this, "umcsdk_oauth_submit");
        submitButton.setOnClickListener(new OAuthSubmitClickListener(this));
        ResourceUtil.findView(this, "umcsdk_title_return_button").setOnClickListener(new OAuthClickListener(this));
        ResourceUtil.findView(this, "umcsdk_oauth_contract").setOnClickListener(new OAuthDialogClickListener(this));
        dialog = new ContractDialog(this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setOnKeyListener(new OAuthKeyListener(this));
        handler = new Handler(Looper.getMainLooper(), this);
        active = true;
        // Also stored in the bundle, so AuthResults puts authType 2 in the delivered result.
        resultBundle.putString("authtype", "2");
        AuthnBusiness.getInstance(this).authenticate("2", resultBundle, new OAuthCapaidCallback(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                if (countdown > 0) {
                    // Shows the current value, then decrements it. After startCountdown the button
                    // reads 60, 59 … 1, a second apart, and the tick after 1 restores the label,
                    // about 60 s in.
                    codeButton.setText("重新获取(" + countdown-- + ")");
                    // Each tick schedules the next one; stopCountdown breaks the chain by removing
                    // them.
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    // codeText was saved in onCreate, before any countdown changed the label.
                    codeButton.setText(codeText);
                    codeButton.setEnabled(true);
                }
                break;
            case 7:
                // Message 7 is the only success path here and is reported as 103000.
                resultBundle.putString("resultCode", "103000");
                ActionDispatcher.deliverResult(this, resultBundle);
                finish();
                break;
            case 11:
                codeButton.setEnabled(true);
                break;
        }
        return true;
    }

    void sendCode() {
        // Stays disabled until the countdown ends or onSmsFailed enables it again.
        codeButton.setEnabled(false);
        JSONObject body = new JSONObject();
        try {
            body.put("appid", resultBundle.getString("appid")).put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AuthnBusiness.getInstance(this).post("sendSms", body, new OAuthSmsCallback(this));
    }

    static void startCountdown() {
        // Message 2 is sent at once, so the first value shows without a second's delay.
        countdown = 60;
        handler.sendEmptyMessage(2);
    }

    void stopCountdown() {
        handler.removeMessages(2);
    }

    void onSmsFailed() {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        // Enabled again at once, so the user can ask for another code without waiting out a
        // countdown.
        codeButton.setEnabled(true);
    }

    void onValidationFailed() {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    void submit() {
        submitButton.setEnabled(false);
        // phone and code are among AuthnBusiness's sent keys, so they reach the request body. Auth
        // type 2 is not 3, so this asks for a token rather than a pre-fetch.
        resultBundle.putString("phone", phone);
        resultBundle.putString("code", code);
        AuthnBusiness.getInstance(this).requestAuthentication(resultBundle, "2", new OAuthTokenCallback(this));
    }

    void endSubmit() {
        submitButton.setEnabled(true);
    }

    void onBackClick() {
        resultBundle.putString("resultCode", "200020");
        resultBundle.putString("desc", "用户取消登录");
        ActionDispatcher.deliverResult(this, resultBundle);
        finish();
    }

    @Override
    protected void onDestroy() {
        active = false;
        // Clears the shared handler's queue, countdown ticks included, so nothing updates this
        // screen after it is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

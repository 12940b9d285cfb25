/*
 * Runs one data-network login behind a spinner. onCreate wires the views, the main-looper handler
 * and the timeout task, then calls login. Login shows the spinner, arms the 8 s timeout and starts
 * AuthnBusiness.authenticate with the bundle's authtype. Message 4 ends the wait with the failure
 * text and a retry button that calls login again. confirmLogin hands pendingBundle to the one-tap
 * screen.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnBusiness;
import com.cmic.sso.sdk.d.ActionDispatcher;
import com.cmic.sso.sdk.d.ResourceUtil;

import org.json.JSONObject;

/**
 * The waiting screen of a login by the SIM's data network (ActionDispatcher.dispatchOne): runs the
 * login, gives up after 8 s and shows a failure with a retry button.
 */
public class BufferActivity extends Activity implements Handler.Callback {
    static final String TAG = "BufferActivity";
    /**
     * Cleared at the start of each attempt and set when message 4 arrives.
     */
    boolean timedOut;
    boolean closed;
    Runnable timeoutRunnable;
    Handler handler;
    JSONObject resultJson;
    Bundle pendingBundle;
    private Bundle bundle;
    private View progress;
    private TextView resultText;
    private View retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "umcsdk_buffer"));
        progress = ResourceUtil.findView(this, "umcsdk_buffer_progress");
        resultText = ResourceUtil.findView(this, "umcsdk_buffer_text");
        retryButton = ResourceUtil.findView(this, "umcsdk_buffer_retry");
        retryButton.setOnClickListener(new BufferClickListener(this));
        bundle = getIntent().getExtras();
        // This activity is the callback, so messages reach handleMessage, while posted runnables
        // such as timeoutRunnable run by themselves.
        handler = new Handler(Looper.getMainLooper(), this);
        timeoutRunnable = new BufferTimeoutTask(this);
        // Called last, because login uses the views, the handler and timeoutRunnable set above.
        login();
    }

    private void login() {
        timedOut = false;
        progress.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        handler.postDelayed(timeoutRunnable, 8000);
        AuthnBusiness.getInstance(this).authenticate(bundle.getString("authtype"), bundle, new BufferLoginCallback(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4) {
            timedOut = true;
            showResult();
        }
        // Every message counts as handled, not only 4.
        return true;
    }

    void onRetryClick() {
        login();
    }

    void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    /** Shows the failure in resultJson and the retry button. */
    void showResult() {
        // desc falls back to resultString. With resultCode 102102, no desc and resultString x, the
        // text reads 102102 x.
        resultText.setText(resultJson.optString("resultCode") + " " + resultJson.optString("desc", resultJson.optString("resultString")));
        resultText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    /** The number needs the user's confirmation: the one-tap screen takes the login over. */
    void confirmLogin() {
        ActionDispatcher.dispatchResult(this, pendingBundle);
        finish();
    }

    @Override
    protected void onDestroy() {
        closed = true;
        // Drops the pending timeout and messages, so none of them touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

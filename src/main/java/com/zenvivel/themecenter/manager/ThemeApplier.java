/*
 * Shows a spinner dialog that can't be cancelled while a theme is applied, and waits through the
 * local broadcast manager for a success or failure broadcast, which ApplyResultReceiver turns into
 * a callback. startApplying must come first: it shows the dialog and registers the receiver for
 * the two actions the constructor put in the filter. After a result, the receiver hides the dialog
 * and unregisters. destroy does the same and then drops the activity, receiver and dialog
 * references.
 */
package com.zenvivel.themecenter.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.zenvivel.im.R;

public final class ThemeApplier {
    private Activity activity;
    ApplyCallback callback;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private ProgressDialog progressDialog;

    public ThemeApplier(Activity activity, ApplyCallback callback) {
        this.activity = activity;
        this.callback = callback;

        this.filter = new IntentFilter();
        this.filter.addAction("com.zenvivel.weather.widget.theme.use.failure");
        this.filter.addAction("com.zenvivel.weather.widget.theme.use.success");
        this.receiver = new ApplyResultReceiver(this);
    }

    /**
     * Passing true builds the dialog once and shows it. Passing false dismisses it only if it was
     * ever built, so hiding it before any start does nothing.
     */
    final void showProgress(boolean flag) {
        if (flag || this.progressDialog == null) {
            if (flag) {
                if (this.progressDialog == null) {
                    this.progressDialog = new ProgressDialog(this.activity);
                    this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.progressDialog.setIndeterminate(true);
                    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.progressDialog.setMessage(this.activity.getString(R.string.applying_theme));
                    this.progressDialog.setCancelable(false);
                }
                this.progressDialog.show();
            }
        } else this.progressDialog.dismiss();
    }

    public final void startApplying() {
        showProgress(true);
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.receiver, this.filter);
    }

    final void unregister() {
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.receiver);
    }

    public final void destroy() {
        showProgress(false);
        unregister();
        this.receiver = null;
        this.activity = null;
        this.progressDialog = null;
    }

    public interface ApplyCallback {
        void onSuccess();

        void onFailure();
    }


}

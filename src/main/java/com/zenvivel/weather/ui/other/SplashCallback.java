/*
 * One object serves both as the ad library's callback and as the Runnable posted to the UI thread.
 * Every callback posts the same Runnable, which calls navigateToMain.
 */
package com.zenvivel.weather.ui.other;

import com.daldavel.library.view.SplashController;

/**
 * Whatever the splash ad ends with (shown, failed, skipped or tapped), the splash screen goes on
 * to the main screen. The countdown reports on a timer thread, so the step runs on the UI thread.
 */
final class SplashCallback implements SplashController.SplashCallBack, Runnable {
    final SplashActivity activity;

    SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs once for each callback that fires, so two callbacks mean two navigateToMain calls.
        activity.navigateToMain();
    }

    @Override
    public void onSuccess() {
        // Posting rather than calling directly keeps navigateToMain on the UI thread, whichever
        // thread reports the event.
        activity.runOnUiThread(this);
    }

    @Override
    public void onFailed() {
        activity.runOnUiThread(this);
    }

    @Override
    public void onSkip() {
        activity.runOnUiThread(this);
    }

    @Override
    public void onClick() {
        activity.runOnUiThread(this);
    }
}

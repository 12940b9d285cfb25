/*
 * Marks the owning BaseActivity as left through Home, so its next onRestart routes through
 * SplashActivity; long presses do nothing.
 */
package com.zenvivel.weather.ui;

final class HomePressListener implements HomeWatcher.OnHomePressedListener {
    final BaseActivity activity;

    HomePressListener(BaseActivity context) {
        this.activity = context;
    }

    @Override
    public final void onHomePressed() {
        if (!activity.homePressed) {
           activity.homePressed=true;
        }
    }

    @Override
    public final void onHomeLongPressed() {

    }
}

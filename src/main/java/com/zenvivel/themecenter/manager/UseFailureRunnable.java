/*
 * Runnable that calls useFailure on the ThemeWebBridge it was built with.
 */
package com.zenvivel.themecenter.manager;

final class UseFailureRunnable implements Runnable {
    final ThemeWebBridge owner;

    UseFailureRunnable(ThemeWebBridge themeWebBridge) {
        owner = themeWebBridge;
    }

    @Override
    public final void run() {
        owner.useFailure();
    }
}

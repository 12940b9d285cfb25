/*
 * A runnable that resets the page button through ThemeWebBridge.useFailure when posted to the UI
 * thread.
 */
package com.zenvivel.themecenter.manager;

final class UseFailureTask implements Runnable {
    final ThemeWebBridge bridge;

    UseFailureTask(ThemeWebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        this.bridge.useFailure();
    }
}

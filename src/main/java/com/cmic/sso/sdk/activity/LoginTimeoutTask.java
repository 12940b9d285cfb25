/*
 * Timed task that calls stopLoading on the activity unless the activity's done flag is already
 * set.
 */
package com.cmic.sso.sdk.activity;

final class LoginTimeoutTask implements Runnable {
  final LoginAuthActivity activity;

  LoginTimeoutTask(LoginAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (!this.activity.done) {
      this.activity.stopLoading();
    }
  }
}

package com.cmic.sso.sdk.activity;

import android.view.View;

import com.cmic.sso.sdk.d.ActionDispatcher;

final class LoginSubmitClickListener implements View.OnClickListener {
  final LoginAuthActivity activity;

  LoginSubmitClickListener(LoginAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Removes the timeout first so LoginTimeoutTask cannot also run stopLoading after login has
    // started.
    this.activity.handler.removeCallbacks(this.activity.timeoutRunnable);
    this.activity.stopLoading();
    ActionDispatcher.startLogin(this.activity.context, this.activity.authBundle);
    this.activity.finishAuth();
  }
}

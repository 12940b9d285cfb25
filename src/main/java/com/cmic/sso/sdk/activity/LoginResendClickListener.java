package com.cmic.sso.sdk.activity;

import android.view.View;

/**
 * Passes every click to LoginAuthActivity.access$3400.
 */
final class LoginResendClickListener implements View.OnClickListener {
  final LoginAuthActivity activity;

  LoginResendClickListener(LoginAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    LoginAuthActivity.access$3400(this.activity);
  }
}

/*
 * Holds the LoginAuthActivity given at construction and calls it from onClick, ignoring which view
 * was clicked.
 */
package com.cmic.sso.sdk.activity;

import android.view.View;

/**
 * Passes every click to the activity's cancelLogin.
 */
final class LoginResendClickListener implements View.OnClickListener {
  final LoginAuthActivity activity;

  LoginResendClickListener(LoginAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.cancelLogin();
  }
}

/*
 * Forwards each click on the attached view to LoginAuthActivity.onAuthClick; the listener keeps no
 * state besides the activity.
 */
package com.cmic.sso.sdk.activity;

import android.view.View;

final class LoginAuthClickListener implements View.OnClickListener {
  final LoginAuthActivity activity;

  LoginAuthClickListener(LoginAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.onAuthClick();
  }
}

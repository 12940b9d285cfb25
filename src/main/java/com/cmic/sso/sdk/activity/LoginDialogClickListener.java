/*
 * Shows the activity's dialog on click, doing nothing when the dialog is null or already showing,
 * so repeated taps do not call show again.
 */
package com.cmic.sso.sdk.activity;

import android.view.View;

final class LoginDialogClickListener implements View.OnClickListener {
  final LoginAuthActivity activity;

  LoginDialogClickListener(LoginAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    if (this.activity.dialog != null && !this.activity.dialog.isShowing()) {
      this.activity.dialog.show();
    }
  }
}

/*
 * Dismisses the activity's dialog on key code 4 and always returns false, so the key event is
 * never marked as consumed.
 */
package com.cmic.sso.sdk.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginKeyListener implements DialogInterface.OnKeyListener {
  final LoginAuthActivity activity;

  LoginKeyListener(LoginAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Requiring a repeat count of 0 limits this to the first event of a held key.
    if (keyCode == 4 && event.getRepeatCount() == 0) {
      this.activity.dialog.dismiss();
    }

    return false;
  }
}

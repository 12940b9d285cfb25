/*
 * Shows the activity's dialog on every click, with no null or already-showing check as in the
 * login variant.
 */
package com.cmic.sso.sdk.activity;

import android.view.View;

final class OAuthDialogClickListener implements View.OnClickListener {
  final OAuthActivity activity;

  OAuthDialogClickListener(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.dialog.show();
  }
}

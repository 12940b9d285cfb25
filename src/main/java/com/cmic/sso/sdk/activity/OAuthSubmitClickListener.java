/*
 * Forwards each click on the attached view to OAuthActivity.submit, keeping only the activity
 * reference.
 */
package com.cmic.sso.sdk.activity;

import android.view.View;

final class OAuthSubmitClickListener implements View.OnClickListener {
  final OAuthActivity activity;

  OAuthSubmitClickListener(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.submit();
  }
}

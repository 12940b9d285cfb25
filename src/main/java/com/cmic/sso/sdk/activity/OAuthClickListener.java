/*
 * Forwards each click on the attached view to OAuthActivity.onBackClick, keeping only the activity
 * reference.
 */
package com.cmic.sso.sdk.activity;

import android.view.View;

final class OAuthClickListener implements View.OnClickListener {
  final OAuthActivity activity;

  OAuthClickListener(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.onBackClick();
  }
}

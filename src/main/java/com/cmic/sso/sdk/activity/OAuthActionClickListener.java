package com.cmic.sso.sdk.activity;

import android.view.View;

/**
 * Passes every click to OAuthActivity.access$4500.
 */
final class OAuthActionClickListener implements View.OnClickListener {
  final OAuthActivity activity;

  OAuthActionClickListener(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    OAuthActivity.access$4500(this.activity);
  }
}

/*
 * Keeps the OAuthActivity from its constructor and reacts to clicks without checking the view or
 * any activity state.
 */
package com.cmic.sso.sdk.activity;

import android.view.View;

/**
 * Passes every click to the activity's sendCode.
 */
final class OAuthActionClickListener implements View.OnClickListener {
  final OAuthActivity activity;

  OAuthActionClickListener(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.sendCode();
  }
}

/*
 * Keeps OAuthActivity's phone field equal to the trimmed text of phoneEdit on every change, and
 * toggles submitButton from it.
 */
package com.cmic.sso.sdk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class LoginPhoneTextWatcher implements TextWatcher {
  final OAuthActivity activity;

  LoginPhoneTextWatcher(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable num) { }

  @Override
  public final void beforeTextChanged(CharSequence num, int start, int count, int after) { }

  @Override
  public final void onTextChanged(CharSequence num, int start, int before, int count) {
    this.activity.phone = this.activity.phoneEdit.getText().toString().trim();
    // Both values must be non-empty after trimming, the stored phone and the changed text num;
    // whitespace-only input such as "  " leaves the button disabled.
    this.activity.submitButton.setEnabled(!TextUtils.isEmpty(this.activity.phone) && !TextUtils.isEmpty(num.toString().trim()));
  }
}

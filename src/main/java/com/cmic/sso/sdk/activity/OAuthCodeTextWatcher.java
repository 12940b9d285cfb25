/*
 * Keeps OAuthActivity's code field equal to the trimmed text of codeEdit on every change, and
 * toggles submitButton from it.
 */
package com.cmic.sso.sdk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class OAuthCodeTextWatcher implements TextWatcher {
  final OAuthActivity activity;

  OAuthCodeTextWatcher(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable num) { }

  @Override
  public final void beforeTextChanged(CharSequence num, int start, int count, int after) { }

  @Override
  public final void onTextChanged(CharSequence num, int start, int before, int count) {
    this.activity.code = this.activity.codeEdit.getText().toString().trim();
    // Both values must be non-empty after trimming, the stored code and the changed text num;
    // whitespace-only input such as "  " leaves the button disabled.
    this.activity.submitButton.setEnabled(!TextUtils.isEmpty(this.activity.code) && !TextUtils.isEmpty(num.toString().trim()));
  }
}

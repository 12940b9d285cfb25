/*
 * Adapts AuthCallback to LoginAuthActivity by passing all four result arguments unchanged to
 * handleAuthResult, so the result handling lives in the activity.
 */
package com.cmic.sso.sdk.activity;

import android.os.Bundle;

import com.cmic.sso.sdk.auth.AuthCallback;

import org.json.JSONObject;

final class LoginAuthCallback implements AuthCallback {
  final LoginAuthActivity activity;

  LoginAuthCallback(LoginAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAuthResult(String result, String detail, Bundle bundle, JSONObject jsonObject) {
    this.activity.handleAuthResult(result, detail, bundle, jsonObject);
  }
}

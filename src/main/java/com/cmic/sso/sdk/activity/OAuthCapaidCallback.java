package com.cmic.sso.sdk.activity;

import android.os.Bundle;

import com.cmic.sso.sdk.auth.AuthCallback;
import com.cmic.sso.sdk.d.Logger;

import org.json.JSONObject;

final class OAuthCapaidCallback implements AuthCallback {
  final OAuthActivity activity;

  OAuthCapaidCallback(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAuthResult(String result, String detail, Bundle bundle, JSONObject jsonObject) {
    // On success capaids is read from resultBundle, not from this callback's bundle. Any other
    // result logs jsonObject, stores detail and calls onValidationFailed.
    if (result.equals("103000")) {
      this.activity.capaids = this.activity.resultBundle.getString("capaids");
      OAuthActivity.handler.sendEmptyMessage(11);
    } else {
      Logger.error(OAuthActivity.TAG, jsonObject.toString());
      this.activity.errorMessage = detail;
      this.activity.onValidationFailed();
    }
  }
}

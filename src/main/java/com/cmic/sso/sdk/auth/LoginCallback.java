/*
 * Passes AuthnBusiness's pre-login result to AuthnHelper's TokenListener, but only while the
 * helper's timeout timer still runs.
 */
package com.cmic.sso.sdk.auth;

import android.os.Bundle;

import org.json.JSONObject;

final class LoginCallback
        implements AuthCallback
{
  LoginCallback(AuthnHelper authHelper)
  {
        this.authHelper = authHelper;
  }

  final AuthnHelper authHelper;

  @Override
  public final void onAuthResult(String resultCode, String resultString, Bundle params, JSONObject result)
  {
        if (this.authHelper.timing) {
      // Setting completed first keeps a pending timeout tick from reporting too.
      this.authHelper.completed = true;
      this.authHelper.tokenCallback.onGetTokenComplete(result);
      this.authHelper.stopTimer();
    }
  }
}

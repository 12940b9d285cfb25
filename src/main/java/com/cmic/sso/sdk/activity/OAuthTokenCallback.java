/*
 * Handles the token result after the SMS code is submitted, acting only while the activity's
 * active flag is set. endSubmit runs first in both outcomes. On 103000 it stops the countdown,
 * stores token, passid and the whole jsonObject, and copies the token into resultBundle. It then
 * posts message 7. Otherwise it sets errorMessage and posts message 1.
 */
package com.cmic.sso.sdk.activity;

import android.os.Bundle;

import com.cmic.sso.sdk.auth.AuthCallback;

import org.json.JSONObject;

final class OAuthTokenCallback implements AuthCallback {
  final OAuthActivity activity;

  OAuthTokenCallback(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAuthResult(String result, String detail, Bundle bundle, JSONObject jsonObject) {
    if (this.activity.active) {
      this.activity.endSubmit();
      if (result.equals("103000")) {
        this.activity.stopCountdown();
        this.activity.token = jsonObject.optString("token");
        this.activity.passId = jsonObject.optString("passid");
        this.activity.resultJson = jsonObject;
        this.activity.resultBundle.putString("token", this.activity.token);
        OAuthActivity.handler.sendEmptyMessage(7);
      } else {
        // The error text is chosen from jsonObject's resultCode, not the result argument; unlisted
        // codes join resultCode and desc directly.
        if (jsonObject.optString("resultCode").equals("103108")) {
          this.activity.errorMessage = "验证码错误，请重新输入";
        } else if (jsonObject.optString("resultCode").equals("103203")) {
          this.activity.errorMessage = "缓存用户不存在";
        } else {
          this.activity.errorMessage = jsonObject.optString("resultCode") + jsonObject.optString("desc");
        }

        OAuthActivity.handler.sendEmptyMessage(1);
      }

    }
  }
}

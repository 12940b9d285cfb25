/*
 * Handles the result of the SMS code request. On 103000 it starts the static countdown. Otherwise
 * it logs jsonObject, sets errorMessage by result code and calls onSmsFailed.
 */
package com.cmic.sso.sdk.activity;

import com.cmic.sso.sdk.net.request.NetworkCallback;
import com.cmic.sso.sdk.d.Logger;

import org.json.JSONObject;

final class OAuthSmsCallback implements NetworkCallback {
  final OAuthActivity activity;

  OAuthSmsCallback(OAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onNetworkResult(String result, String detail, JSONObject jsonObject) {
    if (result.equals("103000")) {
      OAuthActivity.startCountdown();
    } else {
      Logger.error(OAuthActivity.TAG, jsonObject.toString());
      // 103125 and 103901 get fixed messages; any other code appends detail to a generic failure
      // text.
      if ("103125".equals(result)) {
        this.activity.errorMessage = "请输入正确的手机号码";
      } else if ("103901".equals(result)) {
        this.activity.errorMessage = "短信验证码下发次数已达上限";
      } else {
        this.activity.errorMessage = "发送短信验证码失败" + detail;
      }

      this.activity.onSmsFailed();
    }
  }
}

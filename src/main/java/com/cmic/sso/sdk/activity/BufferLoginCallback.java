/*
 * Routes an authentication result into BufferActivity and chooses by result code what happens
 * next. The result can be delivered to the caller before the activity finishes, or the flow can
 * fall back to SMS code login. It can also be reported through the helper's token callback,
 * trigger a login confirmation, or show the result on screen. Nothing runs once the activity's
 * timedOut flag is set. Otherwise the pending timeout runnable is removed and the loading view
 * hidden before branching. The branches that deliver a result or start SMS login check the closed
 * flag and return early when it is set.
 */
package com.cmic.sso.sdk.activity;

import android.os.Bundle;

import com.cmic.sso.sdk.auth.AuthCallback;
import com.cmic.sso.sdk.auth.AuthResults;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.d.ActionDispatcher;
import com.cmic.sso.sdk.d.Logger;

import org.json.JSONObject;

final class BufferLoginCallback implements AuthCallback {
  final BufferActivity activity;

  BufferLoginCallback(BufferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAuthResult(String result, String detail, Bundle bundle, JSONObject jsonObject) {
    Logger.debug(BufferActivity.TAG, "登录返回" + result + "是否已经超时" + this.activity.timedOut);
    // When timedOut is already set the result is ignored entirely, so the loading view and any
    // timeout state are left as they are.
    if (!this.activity.timedOut) {
      if (this.activity.timeoutRunnable != null) {
        this.activity.handler.removeCallbacks(this.activity.timeoutRunnable);
      }
      this.activity.hideLoading();
      // Codes 200001, 200007 and 200012 all go to the SMS login branch at the bottom; 200004,
      // 200003 and 103000 below take identical paths.
      if (!result.equals("200001") && !result.equals("200007") && !result.equals("200012")) {
        if (result.equals("200004")) {
          if (this.activity.closed) {
            return;
          }

          bundle.putString("resultCode", result);
          ActionDispatcher.deliverResult(this.activity, bundle);
          this.activity.finish();
        } else if (result.equals("200003")) {
          if (this.activity.closed) {
            return;
          }

          bundle.putString("resultCode", result);
          ActionDispatcher.deliverResult(this.activity, bundle);
          this.activity.finish();
        } else if (result.equals("103000")) {
          if (this.activity.closed) {
            return;
          }

          bundle.putString("resultCode", result);
          ActionDispatcher.deliverResult(this.activity, bundle);
          this.activity.finish();
        } else if (result.equals("200002")) {
          // 200002 skips the closed check and reports through the helper's tokenCallback, building
          // the result from the activity's stored resultJson rather than the jsonObject argument.
          AuthnHelper.getInstance(this.activity).tokenCallback.onGetTokenComplete(AuthResults.create(result, detail, bundle, this.activity.resultJson));
          this.activity.finish();
        } else if (result.equals("200006")) {
          this.activity.pendingBundle = bundle;
          this.activity.confirmLogin();
        } else {
          this.activity.resultJson = jsonObject;
          this.activity.showResult();
        }
      } else {
        if (this.activity.closed) {
          return;
        }

        Logger.info(BufferActivity.TAG, "跳到短信验证码登录");
        // These extras turn the bundle into an SMS code login request with a reason message.
        bundle.putString("authtype", "2");
        bundle.putString("reasondynamicsms", "登录失败，请尝试短信验证码登录");
        bundle.putInt("logintype", 2);
        ActionDispatcher.startLogin(this.activity, bundle);
        this.activity.finish();
      }

    }
  }
}

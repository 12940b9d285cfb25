/*
 * Runs when the login wait times out. It hides the loading view, replaces resultJson with code
 * 102507 and a timeout message, then posts message 4 to the activity's handler.
 */
package com.cmic.sso.sdk.activity;

import org.json.JSONException;
import org.json.JSONObject;

final class BufferTimeoutTask implements Runnable {
  final BufferActivity activity;

  BufferTimeoutTask(BufferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.hideLoading();
    this.activity.resultJson = new JSONObject();
    try {
      this.activity.resultJson.put("resultCode", "102507");
      this.activity.resultJson.put("resultString", "请求超时");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    this.activity.handler.sendEmptyMessage(4);
  }
}

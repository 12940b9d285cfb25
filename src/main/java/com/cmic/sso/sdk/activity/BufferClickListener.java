/*
 * Forwards each click on the view it is attached to into BufferActivity.onRetryClick, keeping only
 * the activity reference.
 */
package com.cmic.sso.sdk.activity;

import android.view.View;

final class BufferClickListener implements View.OnClickListener {
  final BufferActivity activity;

  BufferClickListener(BufferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.onRetryClick();
  }
}

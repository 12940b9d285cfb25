/*
 * Counts down six seconds in half-second ticks, shows the remaining whole seconds after the
 * button's label, then clicks the button.
 */
package com.lanvenor.autoupdater.notice;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 倒计时触发自动点击按钮
 */
final class ButtonCountdownTimer extends CountDownTimer {
  final UpdateDialogActivity activity;
  final Button button;
  final String label;

  ButtonCountdownTimer(UpdateDialogActivity activity, Button button, String label) {
    super(6000, 500);
    this.activity = activity;
    this.button = button;
    this.label = label;
  }

  @Override
  public void onTick(long left) {
    // Integer division floors the time, so 5499 ms left shows label + "5s".
    button.setText(label + left / 1000 + "s");
  }

  @Override
  public void onFinish() {
    button.performClick();
  }
}

/*
 * Timer tick animating a progress bar: while progress is below 90 and loading hasn't finished, it
 * shows the value, lowers the step toward a floor of 1, then adds it, so 0 with step 5 shows 0, 4,
 * 7, 9, 10.
 */
package com.cmic.sso.sdk.widget;

import android.widget.ProgressBar;

import com.cmic.sso.sdk.d.Logger;

import java.util.TimerTask;

final class ProgressTimerTask
  extends TimerTask
{
  final MyWebView.ProgressTracker owner;

  ProgressTimerTask(MyWebView.ProgressTracker tracker)
  {
    this.owner = tracker;
  }
  
  public final void run()
  {
    if ((this.owner.progress < 90) && (!this.owner.finished.get()))
    {
      Logger.log("", "progress:" + this.owner.progress);
      if (this.owner.progressBarRef.get() != null) {
        ((ProgressBar)this.owner.progressBarRef.get()).setProgress(this.owner.progress);
      }
      if (this.owner.step > 1) {
        this.owner.step -= 1;
      }
      this.owner.progress += this.owner.step;
    }
  }
}

/*
 * Handles taps on the update dialog's three buttons. Accept either opens an installed market's
 * page for this package or asks the download service to queue the update. Cancel only records an
 * event, and ignore stores a per-version flag. Every path closes the dialog. The activity's
 * profile, market match and timer are read at tap time, so onCreate must set them before a click
 * arrives.
 */
package com.lanvenor.autoupdater.notice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;

final class ButtonClickListener implements View.OnClickListener {

  final UpdateDialogActivity activity;
  final int okButtonId;
  final int cancelButtonId;
  final int ignoreButtonId;

  ButtonClickListener(UpdateDialogActivity activity, int ok, int cancel, int ignore) {
    this.activity = activity;
    this.okButtonId = ok;
    this.cancelButtonId = cancel;
    this.ignoreButtonId = ignore;
  }

  @Override
  public void onClick(View v) {
    // Stopping the countdown first keeps it from firing a second, automatic click after a manual
    // one.
    activity.countDownTimer.cancel();
    if (v.getId() == okButtonId) {
      // The market route needs both the profile's relay flag and a resolved market; otherwise it
      // falls back to the direct download.
      if (activity.profile.marketRelay() && activity.marketInfo != null) {
        Intent downloadIntent = new Intent("android.intent.action.VIEW");
        downloadIntent
        .setClassName(activity.marketInfo.activityInfo.packageName, activity.marketInfo.activityInfo.name);
        if (activity.marketInfo.activityInfo.packageName.equals("com.oppo.market")) {
          downloadIntent.setData(Uri.parse("oppomarket://details?packagename=" + activity.getPackageName()));
        } else {
          downloadIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        }
        activity.startActivity(downloadIntent);
        EventsCache.appendEvent(activity.getApplicationContext(), "ButtonOK", null);
        // "ButtonOK" is logged on both routes, and "ButtonOKEx" adds a Target of Market or
        // Download to tell them apart.
        EventsCache.appendEvent(activity.getApplicationContext(), "ButtonOKEx", new MarketEventParams(this));
      } else {
        Intent intent = new Intent(activity, DownloadManagerService.class);
        intent.setAction("ADD_TASK");
        intent.putExtra("BreakPointSupport", activity.profile.breakpointSupport());
        intent.putExtra("DownloadUrl", activity.profile.downloadUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startService(intent);
        EventsCache.appendEvent(activity.getApplicationContext(), "ButtonOK", null);
        EventsCache.appendEvent(activity.getApplicationContext(), "ButtonOKEx", new DownloadEventParams(this));
      }
    } else if (v.getId() == cancelButtonId) {
      EventsCache.appendEvent(activity.getApplicationContext(), "ButtonCancel", null);
    } else if (v.getId() == ignoreButtonId) {
      SharedPreferences sharedpreferences = activity.getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedpreferences.edit();
      // The key appends the version code, e.g. "DontShow42", so ignoring one version does not hide
      // later ones.
      editor.putBoolean("DontShow" + activity.profile.versionCode(), true);
      // commit writes synchronously, so the flag is stored before the dialog closes.
      editor.commit();
      EventsCache.appendEvent(activity.getApplicationContext(), "ButtonIgnore", null);
    }
    // Any tap, including an unmatched view ID, closes the dialog.
    activity.finish();
  }
}

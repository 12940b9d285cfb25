/*
 * Posts the update offer as a status-bar notification instead of the dialog. It picks the first
 * installed market from the profile and uses the same rule as ButtonClickListener to choose the
 * tap target. The target is a PendingIntent that either opens that market's page or sends an
 * ADD_TASK request to the download service. Title, message and release notes come from named
 * string resources, and the notification is posted under ID 0. There is no ignore option and
 * nothing is logged to EventsCache.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.utils.BitmapUtils;
import com.lanvenor.autoupdater.utils.ResourceUtils;
import com.lanvenor.autoupdater.utils.SizeFormatter;
import com.lanvenor.autoupdater.version.MarketResolver;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.zenvivel.utils.PackageUtils2;

/**
 * 通知栏样式
 */
public final class UpdateNotifier {

  /**
   * 通知栏下载
   *
   * @param context 上下文
   * @param profile 升级属性
   */
  public static void show(Context context, VersionProfile profile) {
    // marketInfo stays null when no listed market is installed, which forces the download route.
    ResolveInfo marketInfo = null;
    for (String market : profile.marketArray()) {
      if (PackageUtils2.isAppInstalled(context, market)) {
        marketInfo = MarketResolver.getUrlHandlerActivity(context, market);
        break;
      }
    }
    PendingIntent pendingIntent = null;
    if (profile.marketRelay() && marketInfo != null) { // 点击后打开市场
      Intent downloadIntent = new Intent("android.intent.action.VIEW");
      downloadIntent.setClassName(marketInfo.activityInfo.packageName, marketInfo.activityInfo.name);
      if (marketInfo.activityInfo.packageName.equals("com.oppo.market")) {
        downloadIntent.setData(Uri.parse("oppomarket://details?packagename=" + context.getPackageName()));
      } else {
        downloadIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
      }
      pendingIntent = PendingIntent.getActivity(context, 0, downloadIntent, 1);
    } else { // 点击后启动下载
      Intent intent = new Intent(context, DownloadManagerService.class);
      intent.setAction("ADD_TASK");
      intent.putExtra("BreakPointSupport", profile.breakpointSupport());
      intent.putExtra("DownloadUrl", profile.downloadUrl());
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // FLAG_UPDATE_CURRENT lets a later posting replace the URL and breakpoint extras of an
      // earlier matching service PendingIntent.
      pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    // The message format's first and last slots, which the dialog fills with the app name and
    // release notes, are blank here; the notes go into the subtext instead.
    Notification notification = builder
        .setTicker(
            context.getString(ResourceUtils.getStringResIDByName(context, "updateTitle")))
        .setSmallIcon(context.getApplicationInfo().icon)
        .setLargeIcon(BitmapUtils.readBitMap(context, context.getApplicationInfo().icon))
        .setContentTitle(context.getString(ResourceUtils.getStringResIDByName(context, "updateTitle")))
        .setContentText(
            context.getResources().getString(ResourceUtils.getStringResIDByName(context, "updateMessage"),
                "",
                context.getResources()
                    .getString(ResourceUtils.getStringResIDByName(context, "versionDownloadable"),
                        profile.versionName()),
                context.getResources()
                    .getString(ResourceUtils.getStringResIDByName(context, "sizeDownloadable"),
                        SizeFormatter.friendlized(profile.packageSize())), ""))
        .setSubText(context.getResources()
            .getString(ResourceUtils.getStringResIDByName(context, "releaseNotes"),
                profile.releaseNotes()))
        .setContentIntent(pendingIntent).build();

    // Auto-cancel removes the notification when tapped, and ongoing keeps it from being swiped
    // away; lights, sound and vibration draw attention.
    notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT |
                         Notification.FLAG_SHOW_LIGHTS;
    notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // A fixed ID means each call replaces the previous update notification instead of stacking
    // another.
    notificationManager.notify(0, notification);
  }
}

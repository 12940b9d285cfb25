/*
 * Reacts to download events by appending analytics events through EventsCache and updating
 * notification id 0, using the NotificationCompat.Builder of the task found by ID in
 * service.tasks. Pre-downloads record events but skip every notification step. A failure offers a
 * retry PendingIntent that sends ADD_TASK to DownloadManagerService. Success installs the file and
 * removes the task from service.tasks, so that task must still be present there for every earlier
 * callback.
 */
package com.lanvenor.autoupdater.downloader;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.datakeeper.bean.DownloadInfo2;
import com.lanvenor.autoupdater.utils.Logger;
import com.lanvenor.autoupdater.utils.ResourceUtils;
import com.zenvivel.utils.PackageUtils2;

final class NotificationListener implements DownloadListener2 {

    final DownloadManagerService service;

    NotificationListener(DownloadManagerService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onStart(Context context, DownloadInfo2 info, boolean isPre) {
        Logger.d("AutoUpdater", "onStart: " + info.getFileName() + ", pre: " + isPre);
        EventsCache.appendEvent(context.getApplicationContext(), "DownloadStart",
                new StartEventMap(this, isPre));
        if (isPre) return;
        Intent intent = new Intent();
        // The content intent has no target; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
        // with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Throws if the task ID is no longer in service.tasks.
        NotificationCompat.Builder builder = service.tasks.get(info.getTaskID()).getNotifyBuilder();
        builder.setContentText(service.getString(ResourceUtils.getStringResIDByName(context, "download_progress"), 0));
        builder.setProgress(100, 0, false).setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being cleared by the user; the assignment
        // replaces the flags build() set.
        notification.flags = Notification.FLAG_NO_CLEAR;
        service.notificationManager.notify(0, notification);
    }

    @Override
    public final void onProgress(Context context, DownloadInfo2 info, boolean isPre) {
        Logger.d("AutoUpdater", "onProgress: " + info.getFileName() + ", pre: " + isPre);
        if (isPre) return;
        // Guards against an unknown size; e.g. 300 of 1200 bytes gives 25.
        int progress = info.getFileSize() > 0 ? (int) (100 * info.getDownloadSize() / info.getFileSize()) : 0;
        int stringId = ResourceUtils.getStringResIDByName(context, "download_progress");

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = service.tasks.get(info.getTaskID()).getNotifyBuilder();
        builder.setContentText(service.getString(stringId, progress));
        builder.setProgress(100, progress, false).setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentIntent(pendingIntent);
        service.notificationManager.notify(0, builder.build());
    }

    /**
     * Stopping leaves the notification as it was last shown.
     */
    @Override
    public final void onStop(Context context, DownloadInfo2 info, boolean breakPointSupport, boolean isPre) {

    }

    @Override
    public final void onError(Context context, DownloadInfo2 info, boolean breakPointSupport, boolean isPre) {
        Logger.d("AutoUpdater", "onError: " + info.getFileName() + ", pre: " + isPre);
        EventsCache.appendEvent(context.getApplicationContext(), "DownloadError",
                new ErrorEventMap(this, isPre));
        if (isPre) return;
        // The retry intent carries the URL and breakpoint flag; FLAG_UPDATE_CURRENT rewrites the
        // extras of an existing PendingIntent with request code 0.
        Intent intent = new Intent(context, DownloadManagerService.class);
        intent.setAction("ADD_TASK");
        intent.putExtra("BreakPointSupport", breakPointSupport);
        intent.putExtra("DownloadUrl", info.getUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = service.tasks.get(info.getTaskID()).getNotifyBuilder();
        int sID = ResourceUtils.getStringResIDByName(context, "download_failed");
        builder.setContentText(service.getString(sID));
        // Zero max and progress removes the progress bar.
        builder.setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentIntent(pi);
        service.notificationManager.notify(0, builder.build());
    }

    @Override
    public final void onSuccess(Context context, DownloadInfo2 info, boolean isPre) {
        Logger.d("AutoUpdater", "onSuccess: " + info.getFileName() + ", pre: " + isPre);
        EventsCache.appendEvent(context.getApplicationContext(), "DownloadSuccessful",
                new SuccessEventMap(this, isPre));
        if (!isPre) {
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder builder = service.tasks.get(info.getTaskID()).getNotifyBuilder();
            int sID = ResourceUtils.getStringResIDByName(context, "download_success");
            builder.setContentText(service.getString(sID));
            builder.setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_sys_download_done);
            builder.setContentIntent(pendingIntent);
            service.notificationManager.notify(0, builder.build());
            PackageUtils2.installApp(context, info.getFilePath());
        }
        // Runs for pre-downloads too; afterwards the task ID no longer resolves in service.tasks.
        service.notificationManager.cancel(0);
        service.tasks.remove(info.getTaskID());
    }
}

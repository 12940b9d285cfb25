/*
 * Turns the integer codes that DownloadTask posts into DownloadListener2 callbacks, run on the
 * thread whose Looper this Handler was bound to when the task was built. Codes are 0 start, 1
 * stop, 2 progress, 3 error and 4 success. Each callback gets getSQLDownLoadInfo(), which first
 * writes the task's current downloadSize into its info object, so listeners see fresh progress.
 */
package com.lanvenor.autoupdater.downloader;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
    final DownloadTask task;
    DownloadHandler(DownloadTask task) {
        super();
        this.task = task;
    }
    @Override
    public final void handleMessage(Message msg) {
        // Unknown codes fall through without any callback.
        if (msg.what == 0) {
            if (task.downloadListeners.isEmpty()) {
                return;
            }
            for (DownloadListener2 dtl : task.downloadListeners.values()) {
                dtl.onStart(task.context, task.getSQLDownLoadInfo(), task.preDownloadSupport);
            }
        } else if (msg.what == 1) {
            // Without breakpoint support a stopped download cannot resume from its offset, so
            // progress is zeroed before listeners read it.
            if (!task.breakpointSupport) {
                task.downloadSize = 0;
            }
            if (task.downloadListeners.isEmpty()) {
                return;
            }
            for (DownloadListener2 dtl : task.downloadListeners.values()) {
                dtl.onStop(task.context, task.getSQLDownLoadInfo(), task.breakpointSupport, task.preDownloadSupport);
            }
        } else if (msg.what == 2) {
            if (task.downloadListeners.isEmpty()) {
                return;
            }
            for (DownloadListener2 dtl : task.downloadListeners.values()) {
                dtl.onProgress(task.context, task.getSQLDownLoadInfo(), task.preDownloadSupport);
            }
        } else if (msg.what == 3) {
            if (task.downloadListeners.isEmpty()) {
                return;
            }
            for (DownloadListener2 dtl : task.downloadListeners.values()) {
                dtl.onError(task.context, task.getSQLDownLoadInfo(), task.breakpointSupport, task.preDownloadSupport);
            }
        } else if (msg.what == 4) {
            if (task.downloadListeners.isEmpty()) {
                return;
            }
            for (DownloadListener2 dtl : task.downloadListeners.values()) {
                dtl.onSuccess(task.context, task.getSQLDownLoadInfo(), task.preDownloadSupport);
            }
        }
    }
}

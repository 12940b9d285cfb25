/*
 * Callbacks a download task reports through: start, stop, error, progress and success. Each one
 * gets the task's DownloadInfo2 and whether it is a pre-download, and stop and error also say
 * whether breakpoint resume is on.
 */
package com.lanvenor.autoupdater.downloader;

import android.content.Context;

import com.lanvenor.autoupdater.datakeeper.bean.DownloadInfo2;

public interface DownloadListener2 {
    void onStart(Context context, DownloadInfo2 info, boolean isPreDownload);
    void onStop(Context context, DownloadInfo2 info, boolean breakPointSupport, boolean isPreDownload);
    void onError(Context context, DownloadInfo2 info, boolean breakPointSupport, boolean isPreDownload);
    void onProgress(Context context, DownloadInfo2 info, boolean isPreDownload);
    void onSuccess(Context context, DownloadInfo2 info, boolean isPreDownload);
}

/*
 * Runs on the UI thread after ThemeCopyTask has copied a downloaded theme. It switches that
 * theme's page button to the use state, reports the download to the page's statDownload function,
 * and broadcasts the app-wide theme-changed action.
 */
package com.zenvivel.themecenter.manager;

import android.content.Intent;

import com.zenvivel.commons.utils.AppEnvironment;

final class DownloadDoneTask implements Runnable {
    final ThemeCopyTask task;

    DownloadDoneTask(ThemeCopyTask copyTask) {
        task = copyTask;
    }

    @Override
    public void run() {
        task.callback.webView.
                loadUrl("javascript:setButton('" + task.callback.themeName + "','use','" + task.callback.fileKey + "')");
        task.callback.webView.
                loadUrl("javascript:statDownload('" + task.callback.themeName + "','" + task.callback.fileKey + "')");

        Intent intent = new Intent();
        intent.setAction("com.zenvivel.weather.widget.theme.changed");
        AppEnvironment.getApplicationContext().sendBroadcast(intent);
    }
}

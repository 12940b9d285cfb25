/*
 * Runs on the worker pool after a download has passed its SHA-1 check. It copies the saved file
 * through ThemeManager, then posts DownloadDoneTask to the UI thread.
 */
package com.zenvivel.themecenter.manager;

import com.zenvivel.commons.theme.ThemeManager;
import com.zenvivel.thread.ThreadPools;

import java.io.File;

final class ThemeCopyTask implements Runnable {
    final ThemeDownloadCallback callback;

    ThemeCopyTask(ThemeDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ThemeManager.themeCenterDownLoadCopy(new File(this.callback.savePath), this.callback.themeId, "");
        ThreadPools.runOnUi(new DownloadDoneTask(this));
    }

}

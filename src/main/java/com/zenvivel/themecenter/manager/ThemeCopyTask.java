package com.zenvivel.themecenter.manager;

import com.zenvivel.commons.theme.ThemeFileUtils;
import com.zenvivel.commons.thread.ThreadPool;

import java.io.File;

final class ThemeCopyTask implements Runnable {
    final ThemeDownloadCallback callback;

    ThemeCopyTask(ThemeDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ThemeFileUtils.themeCenterDownLoadCopy(new File(this.callback.savePath), this.callback.themeId, "");
        ThreadPool.runOnUi(new DownloadDoneTask(this));
    }

}

/*
 * Receives the events of one theme download and mirrors them into the page and into
 * ThemeDownloader's shared maps. Progress is stored in ThemeDownloader.progresses under
 * fileKey_themeId and pushed to the page's setProgress. Success, failure and cancel each remove
 * the URL's handler entry. A finished file whose SHA-1 matches expectedSha1 goes to ThemeCopyTask
 * on the worker pool; a mismatch restarts the same download with this callback.
 */
package com.zenvivel.themecenter.manager;

import android.webkit.WebView;

import com.zenvivel.thread.ThreadPools;
import com.zenvivel.themecenter.utils.Sha1Utils;
import com.zenvivel.weather.App;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class ThemeDownloadCallback extends RequestCallBack<File> {
    protected int progress;
    protected String savePath;
    protected String themeName;
    protected String type;
    protected String themeId;
    protected String fileKey;
    protected String expectedSha1;
    private String url;
    protected WebView webView;

    public ThemeDownloadCallback(String url, String savePath, String themeId, String themeName, String type, String fileKey,
                                 WebView webView, String expectedSha1) {
        this.savePath = savePath;
        this.themeName = themeName;
        this.type = type;
        this.themeId = themeId;
        this.fileKey = fileKey;
        this.url = url;
        this.webView = webView;
        this.expectedSha1 = expectedSha1;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        error.printStackTrace();
        // Both maps are cleaned up so that CancelDL and later downloads no longer see this
        // transfer.
        if (ThemeDownloader.getInstance().handlers.containsKey(this.url)) {
            ThemeDownloader.getInstance().handlers.remove(this.url);
        }

        if (ThemeDownloader.progresses.containsKey(fileKey + "_" + themeId)) {
            ThemeDownloader.progresses.remove(fileKey + "_" + themeId);
        }

        // HTTP 416 means the resume range did not fit the file on the server. The partial file is
        // deleted so the next attempt starts from byte zero.
        if (416 == error.getExceptionCode()) {
            File f = new File(this.savePath);
            f.delete();
        }

        // Resets the page button to the download state so the user can try again.
        this.webView.loadUrl("javascript:setButton('" + themeName + "','download','" + fileKey + "')");
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // Percentage from byte counts: 2,500,000 of 10,000,000 bytes gives 25.
        this.progress = (int) (current * 100L / total);

        ThemeDownloader.progresses.put(
                (fileKey + "_" + themeId), this.progress);

        if (this.webView != null) {
            if (this.progress > 0) {
                this.webView.loadUrl("javascript:setProgress('" + themeName + "'," + this.progress + ",'" + fileKey + "')");
            } else {
                this.webView.loadUrl("javascript:setProgress('" + themeName + "',0,'" + fileKey + "')");
            }
        }


    }

    @Override
    public void onStart() {
        // Sets the rate on the base RequestCallBack, which spaces out the onLoading reports.
        setRate(50);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        try {
            // The hash is taken from the file on disk at savePath.
            String sha1 = Sha1Utils.getSHA1(new FileInputStream(new File(this.savePath)));

            if (ThemeDownloader.getInstance().handlers.containsKey(this.url)) {
                ThemeDownloader.getInstance().handlers.remove(this.url);
            }

            if (ThemeDownloader.progresses.containsKey(fileKey + "_" + themeId)) {
                ThemeDownloader.progresses.remove(fileKey + "_" + themeId);
            }

            // Only a matching hash leads to the copy. The retry keeps autoResume on and reuses
            // this callback, so its outcome arrives here again.
            if (this.expectedSha1.equals(sha1)) {
                ThreadPools.runOnPool(new ThemeCopyTask(this));
            } else {
                // checksum mismatch: download the file again
                ThemeDownloader.getInstance().download(this.url, this.savePath, true, false, this);
                return;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        App.logger.d("cancel", "cancel");
        // Unlike failure, cancelling leaves the progress entry in place; CancelDL reads it after
        // calling cancel.
        if (ThemeDownloader.getInstance().handlers.containsKey(this.url)) {
            ThemeDownloader.getInstance().handlers.remove(this.url);
        }
    }

}

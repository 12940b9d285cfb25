/*
 * Tracks one file download for a package. It reports start, progress and success to
 * KWebvWebInterface, and it keeps DownloadManager's shared maps in step by removing the url's
 * handler and the package's progress entry when the download ends. After success it checks the
 * saved file against a "sha1" response header. If the file is missing, or the hash differs and the
 * file also fails PackageUtils2.checkApkValidity, it starts the same download again with a fresh
 * callback that carries the same arguments.
 */
package com.dt.h5toolbox.download;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.commons.hash.HashUtils;
import com.zenvivel.utils.PackageUtils2;
import com.dt.h5toolbox.KWebvWebInterface;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.apache.http.Header;

public class DownloadCallBack extends RequestCallBack<File> {
    /**
     * Path the download is saved to; onSuccess reads the file from here, not from the response
     * object.
     */
    private String downFilePath;
    private String packageName;
    private Context mContext;
    protected String url;
    /**
     * Last percent computed in onLoading, normally from 0 to 100.
     */
    protected int progress;
    private int id;
    private int type;

    public DownloadCallBack(String url, String packageName, String downPath, Context mContext, int id, int type) {
        this.url = url;
        this.packageName = packageName;
        this.mContext = mContext;
        this.id = id;
        this.type = type;
        this.downFilePath = downPath;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Drops the url's handler so the manager stops tracking this download; the progress entry
        // keyed by package name is removed next.
        if (DownloadManager.getInstance(mContext).mDLManagerMap.containsKey(url)) {
            DownloadManager.getInstance(mContext).mDLManagerMap.remove(url);
        }
        if (DownloadManager.mDLProgressMap.containsKey(packageName)) {
            DownloadManager.mDLProgressMap.remove(packageName);
        } else if (DownloadManager.mDLProgressMap.containsKey(packageName)) {
            DownloadManager.mDLProgressMap.remove(packageName);
        }
        error.printStackTrace();
    }


    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // Multiplies before dividing so integer division keeps the percent: current 50 of total
        // 200 gives 5000 / 200 = 25, cast to int after the long division.
        progress = (int) (current * 100 / total);
        // DownloadManager.destroy sets this static map to null, so it is checked before writing.
        if (DownloadManager.mDLProgressMap != null) {
            DownloadManager.mDLProgressMap.put(packageName, progress);
        }
        KWebvWebInterface.INSTANCE.webInterfaceDownloading(packageName,progress,id,type);
    }

    @Override
    public void onSuccess(final ResponseInfo<File> responseInfo) {
        KWebvWebInterface.INSTANCE.webInterfaceDownloadSuccess(packageName);
        if (DownloadManager.getInstance(mContext).mDLManagerMap.containsKey(url)) {
            DownloadManager.getInstance(mContext).mDLManagerMap.remove(url);
        }

        if (DownloadManager.mDLProgressMap.containsKey(packageName)) {
            DownloadManager.mDLProgressMap.remove(packageName);
        }
        // The check uses the requested save path.
        final File file = new File(downFilePath);

        if (file.exists()) {
            try {
                // Only a first "sha1" header equal to the file hash counts as a match; an absent
                // header takes the else branch.
                boolean sha1IsEqual = judageFileSha1(responseInfo.getHeaders("sha1"), file);
                if (sha1IsEqual) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(mContext, "dl_sha1_Equal");
                } else {
                    UmengAnalyticsHelper.INSTANCE.onEvent(mContext, "dl_sha1_noEqual");
                    // A hash mismatch alone does not trigger a retry; the file is kept if it still
                    // passes the APK validity check.
                    boolean isValidity = PackageUtils2.checkApkValidity(mContext, file.getAbsolutePath());
                    if (!isValidity) {
                        file.delete();
                        restartDownload();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // A missing file at the save path starts the whole download again.
            restartDownload();
        }
    }

    private void restartDownload() {
        // A new callback is built so its progress starts fresh; download is called with autoResume
        // and autoRename both true.
        final DownloadCallBack mDownloadCallBack = new DownloadCallBack(url, packageName, downFilePath, mContext, id, type);
        DownloadManager.getInstance(mContext).download(url, downFilePath, true, true, mDownloadCallBack);
    }

    private boolean judageFileSha1(Header[] headers, File file) {
        // Returns false when the header array is null or empty, or its first entry is null;
        // otherwise it compares the first header's value with HashUtils.getSHA1 of the file, and
        // TextUtils.equals treats two nulls as equal.
        return headers != null && headers.length > 0 && headers[0] != null && TextUtils.equals(headers[0].getValue(), HashUtils.getSHA1(file));
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // A cancelled download leaves its progress entry in place; only the handler entry is
        // dropped.
        if (DownloadManager.getInstance(mContext).mDLManagerMap.containsKey(url)) {
            DownloadManager.getInstance(mContext).mDLManagerMap.remove(url);
        }
    }


    @Override
    public void onStart() {
        // Sets the xUtils callback rate to 50, which governs how often onLoading fires during the
        // transfer.
        setRate(50);
        KWebvWebInterface.INSTANCE.webInterfaceDownloadStart(packageName);
    }

}

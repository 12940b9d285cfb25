/*
 * Holds one shared HttpUtils and two static maps. mDLManagerMap maps each url to its running
 * HttpHandler so the download can be cancelled. mDLProgressMap maps each package name to a
 * percent, and DownloadCallBack fills and clears it. getInstance must run before download or
 * cancel, since it creates the maps; destroy cancels everything and nulls all static state, so the
 * next getInstance builds it anew.
 */
package com.dt.h5toolbox.download;

import android.content.Context;
import android.widget.Toast;

import com.zenvivel.utils.BrowserUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadManager {
    private static DownloadManager mInstance;
    /**
     * The first context passed to getInstance is kept; later ones are ignored until destroy.
     */
    private static Context mContext;
    HttpUtils mHttpUtils;
    public static Map<String, HttpHandler> mDLManagerMap;
    public static Map<String, Integer> mDLProgressMap;
    public static boolean isAllCancel = false;

    public static DownloadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        if (mDLManagerMap == null) {
            // Collections.synchronizedMap makes each single get, put or remove atomic.
            mDLManagerMap = Collections.synchronizedMap(new HashMap<String, HttpHandler>());
        }
        if (mDLProgressMap == null) {
            mDLProgressMap = Collections.synchronizedMap(new HashMap<String, Integer>());
        }
        if (mContext == null) {
            mContext = context;
        }
        return mInstance;
    }

    public void download(String url, String savePath, boolean autoResume, boolean autoRename, final RequestCallBack<File> cb) {

        // With no network nothing is queued or recorded, and a short toast is shown instead.
        if (BrowserUtil.isNetworkAvailable(mContext)) {
            if (mHttpUtils == null) {
                // Built once, on the first download, with a 10000 ms timeout and at most three
                // requests running at once.
                mHttpUtils = new HttpUtils(10000);
                mHttpUtils.configRequestThreadPoolSize(3);
            }
            HttpHandler httpHandler = mHttpUtils.download(url, savePath, autoResume, autoRename, cb);
            // A second download of the same url replaces the stored handler, so cancel then
            // reaches only the newest one.
            mDLManagerMap.put(url, httpHandler);
        } else {
            Toast.makeText(mContext, "未联接网络", Toast.LENGTH_SHORT).show();
        }
        // Any download call clears the flag set by cancelAll, even when offline.
        if (isAllCancel) {
            isAllCancel = false;
        }

    }

    public void cancel(String url) {
        // An unknown url is ignored.
        if (mDLManagerMap.containsKey(url)) {
            HttpHandler httpHandler = mDLManagerMap.get(url);
            httpHandler.cancel();
            mDLManagerMap.remove(url);
        }
    }

    public static void cancelAll() {
        // Calls cancel on stored handlers without removing their entries; each callback's
        // onCancelled removes its own url.
        Set<Map.Entry<String, HttpHandler>> mEntrys = mDLManagerMap.entrySet();
        Iterator<Map.Entry<String, HttpHandler>> iterSet = mEntrys.iterator();
        while (iterSet.hasNext()) {
            iterSet = mEntrys.iterator();
            String key = iterSet.next().getKey();
            if (mDLManagerMap.containsKey(key)) {
                HttpHandler httpHandler = mDLManagerMap.get(key);
                httpHandler.cancel();
            }
        }
        // Records that a cancel-all happened, until the next download call.
        isAllCancel = true;

    }

    public static void destroy() {
        if (mDLManagerMap != null) {
            // The null check lets destroy run a second time without failing.
            cancelAll();
        }
        mDLManagerMap = null;
        mDLProgressMap = null;
        mInstance = null;
        mContext = null;
    }

}

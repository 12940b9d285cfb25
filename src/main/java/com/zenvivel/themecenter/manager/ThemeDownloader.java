/*
 * Starts theme downloads through one lazily created HttpUtils and tracks them in two static
 * synchronized maps. handlers is keyed by URL so a transfer can be cancelled; progresses is keyed
 * by fileKey_themeId and written by ThemeDownloadCallback. Callbacks remove their own entries when
 * a transfer ends.
 */
package com.zenvivel.themecenter.manager;

import android.widget.Toast;

import com.zenvivel.commons.utils.AppEnvironment;
import com.zenvivel.commons.utils.NetworkUtils;
import com.zenvivel.im.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThemeDownloader {
    private static ThemeDownloader instance;
    public static Map<String, HttpHandler> handlers = Collections.synchronizedMap(new HashMap<>());

    public static boolean cancelledAll = false;

    HttpUtils httpUtils;

    public static Map<String, Integer> progresses = Collections.synchronizedMap(new HashMap<>());

    public static ThemeDownloader getInstance() {
        if (instance == null) {
            instance = new ThemeDownloader();
        }
        return instance;
    }

    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        if (NetworkUtils.isNetworkAvailable(AppEnvironment.getApplicationContext())) {
            // Created on first use with a 10 * 1000 = 10,000 ms timeout and reused for later
            // downloads.
            if (httpUtils == null) httpUtils = new HttpUtils(10 * 1000);
            HttpHandler handler = httpUtils.download(url, target, autoResume, autoRename, callBack);
            // A new download for the same URL replaces the earlier handler in the map.
            handlers.put(url, handler);
        } else {
            // Without a network nothing starts and no callback fires, so the page keeps its
            // current button state.
            Toast.makeText(AppEnvironment.getApplicationContext(), AppEnvironment.getApplicationContext()
                    .getString(R.string.theme_dl_net_error), Toast.LENGTH_SHORT).show();
        }

        // Any download call, even one with no network, clears the flag set by cancelAll.
        if (cancelledAll) {
            cancelledAll = false;
        }
    }

    public synchronized void cancel(String url) {
        if (handlers.containsKey(url)) {
            // Cancelling also drops the entry at once, before the callback's own cleanup runs.
            handlers.get(url).cancel();
            handlers.remove(url);
        }
    }

    public static void cancelAll() {
        Set<Map.Entry<String, HttpHandler>> set = handlers.entrySet();
        // Handlers are copied to a list first, so the live map is not iterated while cancel
        // callbacks may remove entries.
        List<HttpHandler> list = new ArrayList<>();

        for (Map.Entry<String, HttpHandler> entry : set) {
            list.add(entry.getValue());
        }

        for (HttpHandler handler : list) {
            handler.cancel();
        }

        cancelledAll = true;
    }

}

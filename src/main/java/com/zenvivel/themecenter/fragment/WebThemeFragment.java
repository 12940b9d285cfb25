/*
 * Hosts a WebView that loads the URL passed under "path", exposes a ThemeWebBridge to page script
 * as "android_theme_itfc" and the fragment itself as "errorPage", and pushes theme status back
 * into the page. onCreateView configures the WebView, installs the two nested client handlers,
 * loads the page and registers with EventBus. onDestroyView unregisters and tears down the bridge,
 * so the two must stay paired. Each ThemeChangedEvent runs updateStatus, which builds a JSON
 * status and hands it to the page's updateStatus function. The host calls canBack to decide
 * whether back closes the screen or only a layer inside the page.
 */
package com.zenvivel.themecenter.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvivel.commons.preferences.SharedPrefs;
import com.zenvivel.commons.utils.FileUtils;
import com.zenvivel.im.R;
import com.zenvivel.themecenter.event.ThemeChangedEvent;
import com.zenvivel.themecenter.manager.ThemeWebBridge;
import com.zenvivel.themecenter.utils.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class WebThemeFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and bridge; ThemeWebBridge.getInitJson reads and
     * sets it so the init JSON is handed out once per process, and this class never resets it.
     */
    public static boolean initialized = false;
    public ProgressBar progressBar;
    public WebView webView;
    private ThemeWebBridge jsBridge;
    private WebSettings webSettings;
    /**
     * Cached in onCreateView and read later by link handling and reload(), so both rely on
     * onCreateView having run first.
     */
    private Bundle arguments;

    /**
     * The URL is stored under "path", the key that onCreateView, shouldOverrideUrlLoading and
     * reload() read back.
     */
    public static WebThemeFragment newInstance(String url) {
        WebThemeFragment fragment = new WebThemeFragment();
        Bundle args = new Bundle();
        args.putString("path", url);
        fragment.setArguments(args);
        return fragment;
    }

    private final class WebChromeHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; otherwise it is shown and offset by 4 so the start is
            // visible: 0 shows as 4, 96 shows as 100, and a negative value is clamped to 0 first.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                if (newProgress < 0) {
                    newProgress = 0;
                }
                progressBar.setProgress(newProgress + 4);
            }
            // The superclass receives the clamped value, not the raw one.
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returning true claims the request, but resultMsg is never sent, so no second WebView
            // is created.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // When page script closes a window, the page's flushStatus function runs in the main
            // view.
            webView.loadUrl("javascript:flushStatus()");
        }

        @Deprecated
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Empties the same h5Cache directory set in onCreateView; quotaUpdater is not called.
            FileUtils.delete(getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5Cache");
        }

        @Deprecated
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                            long estimatedDatabaseSize,
                                            long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Empties the h5DBCache directory set as the database path in onCreateView.
            FileUtils.delete(getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5DBCache");
        }
    }

    private final class WebViewHandler extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // the store's own pages load here, beside the bridge; other sites open in the browser
            Uri link = Uri.parse(url);
            // Hosts are compared with the host of the start URL: with a start URL on host
            // a.example, a link to a.example/item stays in this view, while one on b.example goes
            // to ACTION_VIEW. TextUtils.equals treats two null hosts as equal.
            if (TextUtils.equals(link.getHost(), Uri.parse(arguments.getString("path")).getHost())) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, link));
            }
            // Always true, because the URL has either been loaded by hand or handed to another
            // activity.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String des, String failingUrl) {
            // Any load error swaps in the bundled error page, passing the device language as a
            // query parameter.
            view.loadUrl("file:///android_asset/errorPage.html?deviceLang=" + ThemeUtils.getLanguageInfo());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be set before the handlers or the loadUrl call below read it.
        arguments = getArguments();
        View view = inflater.inflate(R.layout.setting_theme_webview_layout, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.web_load_progress);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webSettings = webView.getSettings();
        WebSettings settings = webSettings;
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setAppCacheEnabled(true);
        // These two directories are the ones the quota callbacks in WebChromeHandler delete.
        settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5Cache");
        settings.setDatabasePath(getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5DBCache");
        // 8 MiB, i.e. 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);

        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);

        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows enabled, window requests from script reach onCreateWindow and
        // onCloseWindow.
        settings.setSupportMultipleWindows(true);

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        // The bridge registers a local broadcast receiver in its constructor; onDestroyView
        // releases it through destroy().
        jsBridge = new ThemeWebBridge(getActivity(), webView);

        webView.addJavascriptInterface(jsBridge, "android_theme_itfc");

        // Only reload() is annotated, so it is the one method the page can call under "errorPage".
        webView.addJavascriptInterface(this, "errorPage");

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.loadUrl(arguments.getString("path"));

        // Registration is undone in onDestroyView; EventBus rejects a second register of the same
        // subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        return view;
    }

    @JavascriptInterface
    public final String reload() {
        // Returns the start URL so the error page can retry it; runs on the WebView's script
        // thread, not the UI thread.
        return arguments.getString("path");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (jsBridge != null) {
            jsBridge.destroy();
        }

    }

    /**
     * Returns true while the page leaves the close flag at its default of true; otherwise it asks
     * the page to close its top layer and returns false so the host keeps the screen. Needs
     * onCreateView to have created the bridge.
     */
    public final boolean canBack() {
        if (jsBridge.isCloseWebView()) {
            return true;
        }

        jsBridge.closeLayer();

        return false;
    }

    /**
     * Sends {"theme":{"used":…,"removed":[…],"use":…}} to the page. "used" is omitted when no
     * theme package name is stored, and "removed" comes from the "delete_theme" preference parsed
     * as a JSON array, so a stored ["a"] becomes removed: ["a"].
     */
    public final void updateStatus() {
        if (webView != null) {
            String use = ThemeConfigStore.getInstance(App.getInstance())
                    .getCurrentThemePackageName();

            String removed = SharedPrefs.getString("delete_theme", "");

            JSONObject theme = new JSONObject();

            if (!TextUtils.isEmpty(use)) {
                theme.put("used", use);
            }

            theme.put("removed", !removed.equals("") ? JSON.parseArray(removed) : new JSONArray());
            theme.put("use", ThemeUtils.getTheme(getActivity()));

            JSONObject status = new JSONObject();

            status.put("theme", theme);

            // Clearing after the read means each list of removed themes reaches the page only
            // once.
            SharedPrefs.putString("delete_theme", "");

            // The JSON is passed to the page's function inside a single-quoted string.
            this.webView.loadUrl((new StringBuilder("javascript:updateStatus('")).append(status.toJSONString()).append("')").toString());
        }
    }

    @Subscribe
    public final void onEventMainThread(ThemeChangedEvent event) {
        updateStatus();
    }
}

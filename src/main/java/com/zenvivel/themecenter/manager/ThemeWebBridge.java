/*
 * Acts as the JavaScript interface through which the theme page downloads, applies and cancels
 * themes, and runs javascript: URLs in the same WebView to update the page. The constructor
 * registers a local receiver for the apply-success and apply-failure actions; destroy()
 * unregisters it and drops the activity. use() records themeId and themeName, which useSuccess and
 * useFailure later echo to the page's setButton function. The page sets closeWebView, and
 * WebThemeFragment.canBack reads it.
 */
package com.zenvivel.themecenter.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvivel.thread.ThreadPools;
import com.zenvivel.im.R;
import com.zenvivel.themecenter.constance.ThemeEvents;
import com.zenvivel.themecenter.fragment.WebThemeFragment;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.themecenter.utils.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeWidgetService;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.util.ScreenUtils;

import java.io.File;

public final class ThemeWebBridge {
    Activity activity;
    public WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Starts as true, so back closes the screen until the page sets it otherwise.
     */
    private boolean closeWebView = true;
    private BroadcastReceiver useReceiver;
    /**
     * Set by use() and read by useSuccess and useFailure, so only the most recent use() call is
     * reported.
     */
    public String themeId;
    public String themeName;

    public ThemeWebBridge(Activity activity, WebView view) {
        this.activity = activity;
        this.webView = view;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvivel.weather.widget.theme.use.failure");
        filter.addAction("com.zenvivel.weather.widget.theme.use.success");
        // The receiver is given this bridge and only hears the two actions added above.
        useReceiver = new ThemeApplyReceiver(this);
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(useReceiver, filter);
    }

    @JavascriptInterface
    public final void dlByWeb(String url, String type, String themeId,
                              String themeName, String fileKey, String sha1) {

        // themeId becomes a directory name in the download path, so anything other than a single
        // plain name is dropped without a callback.
        if (!isSingleNameComponent(themeId)) {
            return;
        }

        ThemeDownloadCallback callback = new ThemeDownloadCallback(url, ThemeUtils.getThemeDLPath(themeId),
                themeId, themeName, type, fileKey, webView, sha1);

        // The callback is built for any fileKey, but the download and the event only happen for
        // "theme".
        if ("theme".equals(fileKey)) {
            ThemeEvents.themedownload(ThemeActivity.currentPageTag, themeId);
            ThemeDownloader.getInstance().download(url, ThemeUtils.getThemeDLPath(themeId), true, false, callback);
        }
    }

    /**
     * True only for a single path segment: null, ".", "..", NUL and backslash are refused, and any
     * "/" fails because File.getName keeps the last segment, e.g. "a/b" gives "b", which is not
     * equal to "a/b".
     */
    private static boolean isSingleNameComponent(String name) {
        return name != null
                && !".".equals(name)
                && !"..".equals(name)
                && name.indexOf('\0') < 0
                && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

    @JavascriptInterface
    public final void openGooglePlay(String pkg) {
        ThemeManager.openGooglePaly(pkg);
    }

    @JavascriptInterface
    public final String getInitJson() {
        // The flag is static on the fragment, so only the first call across all bridges gets the
        // init JSON, and every later call gets "".
        if (!WebThemeFragment.initialized) {
            WebThemeFragment.initialized = true;
            return ThemeUtils.getInitJson(activity);
        }

        return "";
    }

    @JavascriptInterface
    public final void setTitle(String titleCN, String titleEN, String iconUrl,
            String id) {

    }

    @JavascriptInterface
    public final void setIsCloseWebView(boolean bClose) {
        this.closeWebView = bClose;
    }

    @JavascriptInterface
    public final void use(String name, String themePackage, String id) {

        String path;
        themeId = id;
        themeName = name;

        AppWidgetManager manager = AppWidgetManager.getInstance(this.activity);
        ComponentName cn = new ComponentName(this.activity, WeatherAppWidgetProvider.class);
        int[] widgetIds = manager.getAppWidgetIds(cn);

        if (widgetIds.length == 0) {
            ThreadPools.runOnUi(() -> ScreenUtils.toast(activity, activity.getString(R.string.no_widget), Toast.LENGTH_SHORT));
            ThreadPools.runOnUi(new UseFailureTask(this));
            return;
        }

        if (App.getInstance().getILocationStore().getLocations().size() == 0) {
            ThreadPools.runOnUi(() -> ScreenUtils.toast(activity, activity.getString(R.string.please_add_location),
                    Toast.LENGTH_SHORT));
            ThreadPools.runOnUi(new UseFailureRunnable(this));
            return;
        }

        boolean isInstalled;

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the test used here.
            this.activity.getPackageManager().getPackageInfo(themePackage, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
            e.printStackTrace();
        }

        Intent intent;

        if (isInstalled) {
            // An installed package is applied with a null path; otherwise the stored APK path is
            // passed.
            intent= ThemeWidgetService
                    .createApplyThemeIntent(this.activity, themePackage, null);
            ThreadPools.runOnUi(() -> showProgressDialog(true));
        } else {
            path = ThemeUtils.getThemeApkPath(themePackage);
            if (!TextUtils.isEmpty(path)) {
                intent= ThemeWidgetService
                        .createApplyThemeIntent(this.activity, themePackage, path);
                ThreadPools.runOnUi(() -> showProgressDialog(true));
            } else  {
                ThreadPools.runOnUi(() -> ScreenUtils.toast(activity, activity.getString(R.string.file_lost), Toast.LENGTH_SHORT));
                return;
            }
        }

        // The spinner is already queued; the outcome arrives later through the registered
        // broadcasts.
        activity.startService(intent);
        ThemeEvents.themeApply(ThemeActivity.currentPageTag, themePackage);
    }

    @JavascriptInterface
    public final int CancelDL(String url, String type, String fileKey, String themeId) {
        // The download is cancelled by URL, but progress is looked up by "fileKey_themeId", e.g.
        // "theme_t1", and -1 is returned when nothing is stored.
        ThemeDownloader.getInstance().cancel(url);

        if (ThemeDownloader.progresses.get(fileKey + "_" + themeId) == null) {
            return -1;
        }

        return ThemeDownloader.progresses.get(fileKey + "_" + themeId);
    }

    public boolean isCloseWebView() {
        return closeWebView;
    }

    public void useSuccess() {
        // Both values are spliced into single-quoted JavaScript string arguments.
        this.webView.loadUrl("javascript:setButton('" + themeId + "','used','" + themeName + "')");
        Intent intent = new Intent("com.zenvivel.weather.widget.theme.changed");
        // Sent through the activity as a global broadcast, not through the LocalBroadcastManager
        // used for the receiver.
        activity.sendBroadcast(intent);
    }

    public void useFailure() {
        this.webView.loadUrl("javascript:setButton('" + themeId + "','use','" + themeName + "')");
    }

    public void closeLayer() {
        this.webView.loadUrl("javascript:closeLayer()");
    }

    /**
     * WebThemeFragment calls this from onDestroyView; it releases the receiver and the references
     * to the activity and dialog.
     */
    public void destroy() {

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(useReceiver);
        useReceiver = null;
        this.activity = null;
        this.progressDialog = null;
    }

    /**
     * true creates the non-cancelable spinner on first use and shows it again on later calls;
     * false dismisses it only if it exists, and false with no dialog does nothing.
     */
    final void showProgressDialog(boolean showOrHide) {
        if (showOrHide || this.progressDialog == null) {
            if (showOrHide) {
                if (this.progressDialog == null) {
                    this.progressDialog = new ProgressDialog(this.activity);
                    this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.progressDialog.setIndeterminate(true);
                    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.progressDialog.setMessage(activity.getString(R.string.applying_theme));
                    this.progressDialog.setCancelable(false);
                }
                this.progressDialog.show();
            }
        } else {
            this.progressDialog.dismiss();
        }

    }
}

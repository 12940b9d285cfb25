/*
 * Declares how to open a URL in the app's web view, with or without a source code, and finds the
 * implementation by name.
 */
package api.webview;

import android.content.Context;

import api.ApiLocator;

/**
 * Opens a URL in the app's own web view. The implementation is named by Locator.clazz
 * (X5WebViewActivity).
 */
public interface API_WebView {

    void startWebViewActivity(Context context, String url);

    /** adCode: the ad or entry the page was opened from, reported with the page view */
    void startWebViewActivity(Context context, String url, String adCode);

    static API_WebView getInstance() {
        return Locator.locator.get(Locator.clazz);
    }

    /**
     * Interface fields are always final, so the changeable clazz and its locator live in this
     * nested class.
     */
    final class Locator {
        public static String clazz = "api.global.X5WebViewActivity";
        static final ApiLocator<API_WebView> locator = new ApiLocator<>(API_WebView.class);
    }
}

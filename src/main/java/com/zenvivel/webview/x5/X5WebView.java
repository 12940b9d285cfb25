/*
 * Both constructors run init, which reads a static flag. The flag is read only at construction
 * time, so it must be set before a view is created, and it applies to every later view until it is
 * changed. The nested clients are handed to instances by their hosts.
 */
package com.zenvivel.webview.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's web view on the Tencent X5 engine, with the clients its hosts extend.
 */
public class X5WebView extends WebView {

    /**
     * Static, so it is shared by every X5WebView in the process.
     */
    private static boolean smallWebViewEnabled;

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * With it on, views made afterwards fit the page into the view's width (for views smaller than
     * the screen).
     */
    public static void setSmallWebViewEnabled(boolean enabled) {
        smallWebViewEnabled = enabled;
    }

    private void init() {
        if (smallWebViewEnabled) {
            WebSettings settings = getSettings();
            // A wide viewport together with overview mode zooms the page out to fit the view's
            // width.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
    }

    /** Tells its host when a page has finished loading. */
    public interface WebViewCallBack {
        void onPageFinished();
    }

    /** Loads links in the view itself; reports finished pages to the callback, if one is given. */
    public static class MyWebViewClient extends WebViewClient {
        private final WebViewCallBack callBack;

        /**
         * Works with no callback; finished pages are then not reported.
         */
        public MyWebViewClient() {
            this(null);
        }

        public MyWebViewClient(WebViewCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The engine's own handling runs before the host is told.
            super.onPageFinished(webView, url);
            if (callBack != null) {
                callBack.onPageFinished();
            }
        }
    }

    /** The chrome client of one X5WebView. */
    public static class MyWebChromeClient extends WebChromeClient {
        /**
         * The view this client serves, kept for subclasses.
         */
        protected final X5WebView webView;

        public MyWebChromeClient(X5WebView webView) {
            this.webView = webView;
        }
    }
}

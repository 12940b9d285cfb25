/*
 * Shows the web page passed in the "h5Url" extra inside an X5 web view, with a toolbar for back,
 * forward, home and close. Before a URL loads, the web view client hands telephone, SMS, mail,
 * market, alipays and weixin links to other apps, and downloads go to an external browser.
 * onBackPressed works with shouldOverrideUrlLoading through isBackPressed, lastUrl and mHistoryUrl
 * so that a Back that only redirects to the first or same page closes the activity instead of
 * looping. Toolbar clicks, page resume and pause, and an optional "adCode" are reported as
 * analytics events. The static starters and the API_WebView methods build the launching intent.
 */
package api.global;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.utils.BrowserUtil;
import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.commons.utils.ScreenUtils;
import com.zenvivel.webview.x5.R;
import com.zenvivel.webview.x5.X5WebView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import api.webview.API_WebView;

import java.util.ArrayList;
import java.util.HashMap;

public class X5WebViewActivity extends Activity implements View.OnClickListener, API_WebView {

    /**
     * Analytics event names that onClick reports.
     */
    private static final String KEY_GO_BACK_WEBVIEW = "h_go_back_webview";
    private static final String KEY_GO_FORWARD_WEBVIEW = "h_go_forward_webview";
    private static final String KEY_HOME_WEBVIEW = "h_home_webview";
    private static final String KEY_CLOSE_WEBVIEW = "h_close_webview";
    /**
     * Created in code by initView rather than inflated, so it stays null until initView runs.
     */
    private X5WebView mWebView;
    private ImageView iv_back, iv_forward, iv_home, iv_close;
    ;
    private FrameLayout rl_root;
    private String h5Url;
    private Context mContext;
    /**
     * Every URL that passes through shouldOverrideUrlLoading without being intercepted is
     * appended; only element 0, the first such URL, is ever compared.
     */
    ArrayList<String> mHistoryUrl = new ArrayList<>();//创建一个动态数组
    boolean isBackPressed = false;//是否点击了返回键
    /**
     * Holds the URL seen during the previous Back navigation; seeing the same URL again on Back
     * finishes the activity.
     */
    String lastUrl;
    ProgressBar mPageLoadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply rl_root, progressBar1 and the four toolbar image ids that
        // initView looks up.
        setContentView(R.layout.newpage_listview_bk);

        // 打开小窗口优化
        X5WebView.setSmallWebViewEnabled(true);
        //WebViewClient，这个主要是处理回退、加载、界面交互等等
        //WebChromeClient，这个主要与进度条之类的设置

        initView();
        // Clients are attached only after initView, because the web view does not exist before
        // that call.
        mWebView.setWebViewClient(new X5WebView.MyWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Returning true keeps the web view from loading a link that was handed to another
                // app.
                if (stopLoadingUrl(url)) {
                    return true;
                }
                // Handles a redirect caused by Back. For example, with history [A, B], pressing
                // Back on B and being redirected to A matches element 0, so the activity finishes;
                // a second Back that lands on the same URL as the last one also finishes it. The
                // URL is still recorded and passed to super afterwards.
                if (isBackPressed) {
                    isBackPressed = false;
                    if (mHistoryUrl.size() > 0 && url.equals(mHistoryUrl.get(0))) {
                        finish();
                    }
                    if (TextUtils.equals(lastUrl, url)) {
                        finish();
                    }
                    lastUrl = url;
                }
                mHistoryUrl.add(url);//加入URL历史列表
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // A back navigation does not pass through shouldOverrideUrlLoading.
                isBackPressed = false;
            }
        });

        // 给webview添加与js交互的接口
        mWebView.addJavascriptInterface(new JavaScriptObj() {
            // Exposed to page scripts under the name "Android"; this override only delegates to
            // the inherited method.
            @Override
            @JavascriptInterface
            public void showToast() {
                super.showToast();
            }
        }, "Android");

        // 给webview添加打开进度条
        mWebView.setWebChromeClient(new X5WebView.MyWebChromeClient(mWebView) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // newProgress runs from 0 to 100, matching setMax(100). The bar hides only at
                // exactly 100.
                mPageLoadingProgressBar.setProgress(newProgress);
                if (newProgress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // createInstance must come before getInstance, which is used in the next step.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieSyncManager.getInstance().sync();
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // A wide viewport together with overview mode lays pages out at their declared width and
        // then zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webSettings.setSupportMultipleWindows(false);
        // 尽可能提高页面的排版精度
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAppCacheEnabled(false);
        /*
         * setCacheMode设置不同的缓存模式
         *
         * 1、LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         * 2、LOAD_NO_CACHE 不使用缓存，只从网络获取数据。 3、LOAD_CACHE_ONLY
         * 只使用本地缓存，也就是说只要本地存在缓存数据，即使没有网络也可以访问数据。
         */
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Database and DOM storage let page scripts keep data through web storage APIs.
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setAppCacheMaxSize(1024 * 1024 * 20);// 设置缓冲大小，20M

        // getDir creates the named private directory under the app's data folder if it does not
        // exist yet.
        String appCacheDir = this.getApplicationContext().getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);

        String databaseDir = this.getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databaseDir);

        String geolocationDatabaseDir = this.getApplicationContext().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setGeolocationDatabasePath(geolocationDatabaseDir);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        Intent intent = getIntent();
        // When the extra is absent or empty, loadHomePage does nothing and the view stays blank.
        h5Url = intent.getStringExtra("h5Url");
        loadHomePage();

        // Must run after initView, which sets mContext; the "h_webview" event is sent only when a
        // non-empty ad code was supplied.
        String adCode = intent.getStringExtra("adCode");
        if (!TextUtils.isEmpty(adCode)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("adCode", adCode);
            UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "h_webview", map);
        }

        // 下载链接交给浏览器处理
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The file is not downloaded in the app; its URL is opened in an external browser
                // instead.
                BrowserUtil.startBrowserByRI(X5WebViewActivity.this, url);
            }
        });
    }

    /**
     * Shared by onCreate and the home button, so both load the same starting URL.
     */
    private void loadHomePage() {
        if (!TextUtils.isEmpty(h5Url)) {
            mWebView.loadUrl(h5Url);
        }
    }

    /**
     * mContext is the application context, which every analytics call in this class uses.
     */
    private void initView() {
        mContext = getApplicationContext();
        rl_root = (FrameLayout) findViewById(R.id.rl_root);
        mWebView = new X5WebView(this);
        // The height is fixed in pixels as the screen height minus ScreenUtils.dipToPx(50); for
        // example, if that call returns 150 on a 1920-pixel-tall screen, the view is 1770 pixels
        // high.
        int height = ScreenUtils.getScreenHeightPixels() - ScreenUtils.dipToPx(50);
        // Added to rl_root at index end; onDestroy removes it from there before destroying it.
        rl_root.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mPageLoadingProgressBar.setMax(100);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_forward = (ImageView) findViewById(R.id.iv_forward);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        iv_back.setOnClickListener(this);
        iv_forward.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back and forward report an event only when the web view can actually move; the toolbar
        // Back does not set isBackPressed, unlike the hardware Back key.
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                UmengAnalyticsHelper.INSTANCE.onEvent(mContext, KEY_GO_BACK_WEBVIEW);
            }
        } else if (id == R.id.iv_forward) {
            if (mWebView != null && mWebView.canGoForward()) {
                mWebView.goForward();
                UmengAnalyticsHelper.INSTANCE.onEvent(mContext, KEY_GO_FORWARD_WEBVIEW);
            }
        } else if (id == R.id.iv_home) {
            // History is cleared before reloading, so Back from the reloaded home page has nothing
            // to return to.
            if (mWebView != null) {
                //  清除历史
                mWebView.clearHistory();
                //  重新加载
                loadHomePage();
                UmengAnalyticsHelper.INSTANCE.onEvent(mContext, KEY_HOME_WEBVIEW);
            }
        } else if (id == R.id.iv_close) {
            // The event is sent before finish so it is recorded while the activity is still alive.
            UmengAnalyticsHelper.INSTANCE.onEvent(mContext, KEY_CLOSE_WEBVIEW);
            finish();
        }
    }

    /**
     * 拦截电话、短信、邮件、市场及支付类链接，已处理时返回true
     */
    public boolean stopLoadingUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            HashMap<String, String> map = new HashMap<>();
            String schema = url.substring(0, url.indexOf(":"));
            map.put("schema", schema);
            if (url.startsWith("tel:") || url.startsWith("wtai:")) {
                callPhone(url);
                return true;
            } else if (url.startsWith("sms:")) {
                sendSMS(url);
                return true;
            } else if (url.startsWith("mailto:")) {
                other(url);
                return true;
            } else if (url.startsWith("market:")) {
                other(url);
                return true;
            } else if ("alipays".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    private void callPhone(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        if (url.startsWith("tel:")) {
            intent.setData(Uri.parse(url));
        } else if (url.startsWith("wtai:")) {
            intent.setData(Uri.parse("tel:" + url.substring(url.indexOf(";") + 1)));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Splits "sms:NUMBER?body=TEXT"; for "sms:123?body=hi", index is 7, number is "123" (from
     * offset 4) and content is "hi". The body text is taken as it is, with no decoding.
     */
    private void sendSMS(String url) {
        try {
            String content = null;
            int index = url.indexOf("?body=");
            String number = null;
            // index must be greater than 0; with no "?body=", everything after "sms:" is used as
            // the number.
            if (index > 0) {
                content = url.substring(index + 6);
                System.out.println(content);
                number = url.substring(4, index);
            } else {
                number = url.substring(4);
            }
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.setType("vnd.android-dir/mms-sms");
            Uri uri = Uri.parse("smsto:" + number);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            if (!TextUtils.isEmpty(content)) {
                sendIntent.putExtra("sms_body", content);
            }
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for mailto and market links: it opens the stock browser activity when that activity is
     * installed, and otherwise falls back to any app that handles ACTION_VIEW. Failures are only
     * logged.
     */
    private void other(String str) {
        try {
            if (PackageUtils2.isActivityInstalled(this.getApplicationContext(), "com.android.browser", "com.android.browser.BrowserActivity")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(str));
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(str));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the analytics helper records how long this screen was visible.
        UmengAnalyticsHelper.INSTANCE.onFragmentResume(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalyticsHelper.INSTANCE.onFragmentPause(this, getClass().getSimpleName());
    }

    /**
     * 启动X5WebViewActivity
     */
    public static void startX5WebViewActivity(Activity activity, String h5Url) {
        // Launches in the caller's task, so it needs an Activity.
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        intent.putExtra("h5Url", h5Url);
        activity.startActivity(intent);
    }

    /**
     * 以新任务启动X5WebViewActivity
     */
    public static void startX5WebViewActivityTwo(Context context, String h5Url) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("h5Url", h5Url);
        context.startActivity(intent);
    }

    /**
     * 启动X5WebViewActivity
     */
    public static void startX5WebViewActivity(Activity activity, String h5Url, String adCode) {
        // Also passes adCode, which onCreate reports as an analytics event.
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        intent.putExtra("h5Url", h5Url);
        intent.putExtra("adCode", adCode);
        activity.startActivity(intent);
    }

    /**
     * 以新任务启动X5WebViewActivity
     */
    public static void startX5WebViewActivityTwo(Context context, String h5Url, String adCode) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("h5Url", h5Url);
        intent.putExtra("adCode", adCode);
        context.startActivity(intent);
    }

    /** API_WebView: opens the page in a new task, so any context will do. */
    @Override
    public void startWebViewActivity(Context context, String url) {
        startX5WebViewActivityTwo(context, url);
    }

    @Override
    public void startWebViewActivity(Context context, String url, String adCode) {
        startX5WebViewActivityTwo(context, url, adCode);
    }

    @Override
    public void onBackPressed() {//点击返回
        // The flag is read and cleared in shouldOverrideUrlLoading, and cleared when a page
        // finishes. When there is no page to go back to, Back closes the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            isBackPressed = true;
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is detached from rl_root before destroy, so it is no longer attached to the
        // view tree when it is torn down.
        super.onDestroy();
        if (mWebView != null) {
            rl_root.removeAllViews();
            mWebView.destroy();
        }
    }

}

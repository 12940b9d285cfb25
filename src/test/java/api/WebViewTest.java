/*
 * Checks that API_WebView routes a URL to X5WebViewActivity and that the activity's page holds
 * that URL. Then checks that a mail link is handed to a browser app instead of being loaded.
 * Activities started from the application are read back from its Robolectric shadow and built from
 * the very intent that was recorded.
 */
package api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;

import api.global.X5WebViewActivity;
import api.webview.API_WebView;

import com.zenvivel.webview.x5.R;
import com.zenvivel.webview.x5.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void apiWebViewOpensTheUrlInX5WebViewActivity() {
        String url = "http://redirect.example:16030/814d3b40a19911e78d42e9da0a8b70a2";
        API_WebView.getInstance().startWebViewActivity(app, url);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), started.getComponent().getClassName());

        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, started).setup().get();
        FrameLayout root = page.findViewById(R.id.rl_root);
        // The X5WebView is expected as the second child of rl_root, so a layout change that
        // reorders those children breaks this cast.
        X5WebView web = (X5WebView) root.getChildAt(1);
        assertEquals(url, web.getUrl());
    }

    @Test
    public void mailLinksGoToTheStockBrowserWhenItIsInstalled() {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        // Registering a browser activity with a VIEW filter makes it resolvable, so the mail link
        // has somewhere to go.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, new IntentFilter(Intent.ACTION_VIEW));
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class).setup().get();

        // The returned true, together with the started browser activity, is what the test takes as
        // the link being handed off.
        assertTrue(page.stopLoadingUrl("mailto:someone@example.com"));
        assertEquals(browser, shadowOf(page).getNextStartedActivity().getComponent());
    }
}

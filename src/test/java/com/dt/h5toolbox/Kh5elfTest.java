/*
 * Opens the H5 box the way the gift box does, through Router_H5tbx, then builds the started
 * KWebvActivity and takes the Robolectric shadow of its inner web view. One test fetches the page
 * the activity loaded, finds the first no-argument bridge method the page calls, invokes that
 * method reflectively on the registered JavaScript interface and checks the JSON it returns. The
 * other test calls the bridge's download() directly and checks both the callback to the page and
 * the refusal of a name that climbs out of the download folder.
 */
package com.dt.h5toolbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import api.h5tbx.Router_H5tbx;

import com.dt.h5toolbox.global.Constants;
import com.vallelia.dlmgr.manager.DownloadService;
import com.zenvivel.webview.x5.X5WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServers;

import static com.zenvivel.weather.TestUtil.run;
import static com.zenvivel.weather.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Kh5elfTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private KWebvActivity box;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // as the gift box (H5BoxClickListener) does
        Router_H5tbx.getInstance().jump2H5Box(main, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        box = Robolectric.buildActivity(KWebvActivity.class, started).setup().get();
        X5WebView x5 = box.findViewById(R.id.x5webview);
        // The X5WebView wraps a platform WebView; that view's shadow records the loaded URLs and
        // the registered JavaScript interfaces.
        web = shadowOf((android.webkit.WebView) x5.getView());
    }

    @Test
    public void giftBoxOpensTheH5PageWhoseBridgeCallsAreAnswered() throws Exception {
        assertEquals(KWebvActivity.Companion.getBASE_PATH(), web.getLastLoadedUrl());
        String page;
        try (InputStream in = new URL(KWebvActivity.Companion.getBASE_PATH()).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Matches calls of the form name.method() with no arguments; group 1 holds the method
        // name, which is then looked up on the bridge object by reflection.
        Matcher call = Pattern.compile(KWebvActivity.Companion.getJSNAME() + "\\.(\\w+)\\(\\)").matcher(page);
        assertTrue(call.find());
        Object bridge = web.getJavascriptInterface(KWebvActivity.Companion.getJSNAME());
        String answer = (String) bridge.getClass().getMethod(call.group(1)).invoke(bridge);
        assertEquals(app.getPackageName(), new JSONObject(answer).getString("app_package"));
    }

    /** download(): through the download manager, told to the page; a name leading out of the folder is refused. */
    @Test
    public void bridgeDownloadReportsToThePageAndStaysInTheDownloadFolder() throws Exception {
        KWebvJSInterface bridge = (KWebvJSInterface) web.getJavascriptInterface(KWebvActivity.Companion.getJSNAME());
        String url = "https://update.example:30001/file/com.ibox.flashlight-12.apk";
        bridge.download(url, "12", "com.ibox.flashlight", 1, 0, "flashlight", "");
        // The bridge reports completion by loading a javascript: URL into the view, so the test
        // polls the last loaded URL.
        waitFor(() -> "javascript:sendFinishMessage('com.ibox.flashlight')".equals(web.getLastLoadedUrl()), 10000);
        assertTrue(new File(Constants.DOWNDIR, "com.ibox.flashlight_12.apk").exists());

        // Lets one second pass before the tasks are counted, so the count is taken after the first
        // download.
        run(1000);
        int tasks = DownloadService.getDownloadManager(app).getDownloadInfoListCount();
        bridge.download(url, "12", "../../com.ibox.flashlight", 1, 0, "flashlight", "");
        // An unchanged count shows that the name containing ../ added no task.
        assertEquals(tasks, DownloadService.getDownloadManager(app).getDownloadInfoListCount());
    }
}

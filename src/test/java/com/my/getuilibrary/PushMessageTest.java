/*
 * Checks how pass-through push messages are acted on. receive wraps a UTF-8 payload in a
 * GTTransmitMessage and transmits it through PushManager. It then runs GeTuiIntentService on the
 * intent that the transmit started. Each test reads the next started activity to see whether the
 * app opened the payload's uri, its url, or nothing.
 */
package com.my.getuilibrary;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pass-through push message with openMode "app" opens what it carries. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * The url value has a space at each end; the browser test expects the opened data without
     * them.
     */
    private static final String PAYLOAD =
            "{\"openMode\":\"app\",\"uri\":\"weather://city/101010100\",\"url\":\" http://link.example/city \"}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appMessageOpensItsUri() {
        // App start must already have started GeTuiService; reading it also removes it from the
        // queue.
        assertEquals(GeTuiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        receive(PAYLOAD);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("weather://city/101010100"), opened.getData());
    }

    @Test
    public void appMessageWhoseUriNoAppOpensGoesToTheBrowser() {
        // With activity checking on, an intent that no activity resolves cannot start, so the
        // weather uri fails and the url is used instead.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // Matches a VIEW intent with http data and the BROWSABLE and DEFAULT categories, so only
        // the url resolves, and it resolves to this browser component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        receive(PAYLOAD);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(browser, opened.getComponent());
        // The data must equal the url with its surrounding spaces removed.
        assertEquals(Uri.parse("http://link.example/city"), opened.getData());
    }

    /** A message that is not JSON is dropped; one without an app path opens its url instead. */
    @Test
    public void messageNotJsonIsDroppedAndAppMessageWithoutUriOpensItsUrl() {
        // A payload that is not JSON must start no activity.
        receive("weather");
        assertNull(shadowOf(app).getNextStartedActivity());
        // An empty uri counts as no app path, so the url is opened.
        receive("{\"openMode\":\"app\",\"uri\":\"\",\"url\":\"http://link.example/city\"}");
        assertEquals(Uri.parse("http://link.example/city"), shadowOf(app).getNextStartedActivity().getData());
    }

    /** Sends the message through the push channel, to the intent service that the app registered. */
    private void receive(String payload) {
        GTTransmitMessage msg = new GTTransmitMessage("appid", "task1", "msg1",
                payload.getBytes(StandardCharsets.UTF_8), app.getPackageName(), "client1");
        // Cleared so the service start read next can only be the one this transmit caused.
        shadowOf(app).clearStartedServices(); // the push service that App started
        // transmit must report that the message was delivered.
        assertTrue(PushManager.getInstance().transmit(app, msg));
        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(GeTuiIntentService.class.getName(), delivered.getComponent().getClassName());
        // The delivered intent runs on a built service, because Robolectric records service starts
        // without running them.
        Robolectric.buildService(GeTuiIntentService.class, delivered).create().startCommand(0, 1);
    }
}

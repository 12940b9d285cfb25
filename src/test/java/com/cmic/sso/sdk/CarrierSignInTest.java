/*
 * Exercises the carrier sign-in flow of AuthnHelper against the sign-in server that
 * StubServers.start() brings up: pre-fetching a masked number, login with that number, login by
 * SIM and login by SMS code. setUp resets the helper singleton and registers this app's package
 * and signature hash with the server, plus one SIM's IMSI and phone. It also makes that IMSI the
 * device's. Each login call starts an activity, which the test pops with started() and builds
 * itself. Results reach the listener in order, and next() takes them one at a time.
 */
package com.cmic.sso.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cmic.sso.sdk.activity.BufferActivity;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.cmic.sso.sdk.activity.OAuthActivity;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.d.PackageSignatureReader;
import com.cmic.sso.sdk.d.SignatureHasher;
import com.zenvivel.weather.R;
import com.zenvivel.weather.TestUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import stubserver.CarrierSignInServer;
import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Carrier sign-in through AuthnHelper against the stand-in sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class CarrierSignInTest {
    private static final String APP_ID = "300011", APP_KEY = "0123456789abcdef0123";
    private static final String IMSI = "460001234567890", PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized, so each addition by the listener and each removal by next() is atomic. The
     * list keeps arrival order, which next() relies on.
     */
    private final List<JSONObject> results = Collections.synchronizedList(new LinkedList<>());
    private final TokenListener listener = results::add;
    private AuthnHelper helper;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // the helper is a process singleton: give each test one on its own application
        Field instance = AuthnHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        helper = AuthnHelper.getInstance(app);
        // The server checks an app against its package name and signature hash. The hash here
        // comes from this app's own signature, so the pre-fetch test gets a success code.
        CarrierSignInServer.registerApp(APP_ID, APP_KEY, app.getPackageName(),
                SignatureHasher.hash(PackageSignatureReader.read(app, app.getPackageName())));
        CarrierSignInServer.registerSim(IMSI, PHONE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setSim(IMSI);
    }

    @Test
    public void preFetchReportsItsResultToTheListener() throws Exception {
        helper.umcLoginPre(APP_ID, APP_KEY, listener);
        JSONObject result = next();
        assertEquals("103000", result.getString("resultCode"));
        // The number registered for the SIM comes back with its middle four digits masked.
        assertEquals("138****8000", result.getString("securityphone"));
    }

    @Test
    public void loginWithThePreFetchedNumberEndsWithAToken() throws Exception {
        helper.umcLoginPre(APP_ID, APP_KEY, listener);
        next();
        // After a pre-fetch, a SIM login (type "1") opens LoginAuthActivity showing the masked
        // number instead of BufferActivity. The button click finishes both the login and the page.
        helper.umcLoginByType(APP_ID, APP_KEY, 1, "1", listener);
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, started(LoginAuthActivity.class)).setup().get();
        assertEquals("138****8000", ((TextView) page.findViewById(R.id.umcsdk_login_phone)).getText().toString());
        page.findViewById(R.id.umcsdk_login_button).performClick();
        assertToken(next());
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginBySimEndsWithAToken() throws Exception {
        helper.umcLoginByType(APP_ID, APP_KEY, 1, "1", listener);
        // Without a pre-fetch, a SIM login goes through BufferActivity. The token follows only
        // once that activity has been built and set up.
        Robolectric.buildActivity(BufferActivity.class, started(BufferActivity.class)).setup();
        JSONObject result = next();
        assertToken(result);
        assertEquals("1", result.getString("authType"));
    }

    @Test
    public void loginBySmsCodeEndsWithAToken() throws Exception {
        helper.umcLoginByType(APP_ID, APP_KEY, 1, "2", listener);
        OAuthActivity page = Robolectric.buildActivity(OAuthActivity.class, started(OAuthActivity.class)).setup().get();
        TestUtil.waitFor(() -> page.findViewById(R.id.umcsdk_oauth_getcode).isEnabled(), 10000);
        ((EditText) page.findViewById(R.id.umcsdk_oauth_phone)).setText(PHONE);
        page.findViewById(R.id.umcsdk_oauth_getcode).performClick();
        // The server records the code it sends for the phone. The test reads it there, as a user
        // would read the SMS.
        TestUtil.waitFor(() -> CarrierSignInServer.smsCode(PHONE) != null, 10000);
        ((EditText) page.findViewById(R.id.umcsdk_oauth_code)).setText(CarrierSignInServer.smsCode(PHONE));
        page.findViewById(R.id.umcsdk_oauth_submit).performClick();
        assertToken(next());
    }

    @Test
    public void preFetchedNumberServesOneLoginOnTheSameSimWithinFiveMinutes() throws Exception {
        helper.umcLoginPre(APP_ID, APP_KEY, listener);
        next();
        // With a different SIM, the pre-fetched number is not used and login falls back to
        // BufferActivity.
        setSim("460009999999999");
        helper.umcLoginByType(APP_ID, APP_KEY, 1, "1", listener);
        started(BufferActivity.class);
        setSim(IMSI);
        // 300_001 ms is one millisecond past five minutes, so the pre-fetch counts as expired.
        // commit() writes the value before the next call reads it.
        prefs().putLong("pretimestamp", System.currentTimeMillis() - 300_001).commit();
        helper.umcLoginByType(APP_ID, APP_KEY, 1, "1", listener);
        started(BufferActivity.class);
        // At 290_000 ms, ten seconds inside the window and with the original SIM, login uses the
        // pre-fetched number, carried as the phonescrip extra.
        prefs().putLong("pretimestamp", System.currentTimeMillis() - 290_000).commit();
        helper.umcLoginByType(APP_ID, APP_KEY, 1, "1", listener);
        assertFalse(started(LoginAuthActivity.class).getStringExtra("phonescrip").isEmpty());
        // That login spent the pre-fetch, so the next one is back on BufferActivity.
        helper.umcLoginByType(APP_ID, APP_KEY, 1, "1", listener);
        started(BufferActivity.class);
    }

    @Test
    public void failedValidationAndUnknownSimAreReported() throws Exception {
        // the service knows this app id for another package: the app fails its validation
        CarrierSignInServer.registerApp("300012", APP_KEY, "com.other.app",
                SignatureHasher.hash(PackageSignatureReader.read(app, app.getPackageName())));
        helper.umcLoginPre("300012", APP_KEY, listener);
        // 200009 is the result code expected when the registered package does not match the
        // calling app.
        assertEquals("200009", next().getString("resultCode"));
        // a SIM the carrier cannot tell the number of: login by SIM turns to login by SMS code
        setSim("460007777777777");
        helper.umcLoginByType(APP_ID, APP_KEY, 1, "1", listener);
        Robolectric.buildActivity(BufferActivity.class, started(BufferActivity.class)).setup();
        // The switch to OAuthActivity follows BufferActivity asynchronously, hence the wait for a
        // started activity.
        TestUtil.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        assertEquals("2", started(OAuthActivity.class).getStringExtra("authtype"));
    }

    private void setSim(String imsi) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
    }

    private android.content.SharedPreferences.Editor prefs() {
        return app.getSharedPreferences("umcsdk", 0).edit();
    }

    /**
     * Pops the next started activity, so each call consumes one. The class check makes a wrong
     * route fail right here.
     */
    private Intent started(Class<?> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Waits up to 10000 ms for a result, then removes the oldest, so repeated calls read results
     * in arrival order.
     */
    private JSONObject next() throws Exception {
        TestUtil.waitFor(() -> !results.isEmpty(), 10000);
        return results.remove(0);
    }

    /**
     * A result counts as a login only with code 103000 and a non-empty token.
     */
    private static void assertToken(JSONObject result) throws Exception {
        assertEquals("103000", result.getString("resultCode"));
        assertFalse(result.getString("token").isEmpty());
    }
}

/*
 * Robolectric tests that start the main screen against the local servers from StubServers and
 * check which activity or notification each entry point leads to. A test may turn on a kgs.*
 * system property first, then taps a menu item or a view, or sets the network state, and waits
 * through started for the matching activity intent. setUp saves one Beijing city so startMain has
 * a city to show. tearDown clears the properties, because system properties outlive a test in the
 * same JVM.
 */
package com.zenvivel.weather.ui.main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.dt.h5toolbox.KWebvActivity;
import com.dt.idobox.KNotifiElfTest;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import api.global.X5WebViewActivity;
import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen opens: theme center, toolboxes, the "more" page and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainJoinsTest {
    /**
     * The Robolectric application, whose shadow records started activities and which hands out the
     * notification and connectivity services the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started before the city is added and the screen is built, so requests made during
        // startup reach a listening server.
        StubServers.start();
        // One saved city, built by MainScreenTest.city with a GMT offset of 8, gives the main
        // screen something to load.
        App.getInstance().getILocationStore().addLocation(MainScreenTest.city("cn-beijing", "Beijing"));
    }

    @After
    public void tearDown() {
        // Each switch a test sets is removed here; otherwise a later test in the same JVM would
        // still see it on.
        System.clearProperty("kgs.GJX");
        System.clearProperty("kgs.TZL");
        System.clearProperty("kgs.WORD");
    }

    /** The next activity of that class the app starts (others started meanwhile are passed over). */
    private Intent started(Class<?> activity) throws Exception {
        // A one-slot array lets the lambda store the intent it pulled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Each poll takes one intent off the shadow's queue, so intents of other classes are
        // consumed on the way; polling goes on for up to 20000 ms.
        TestUtil.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(activity.getName()), 20000);
        return next[0];
    }

    @Test
    public void themeMenuItemOpensTheThemeCenter() throws Exception {
        MainActivity main = MainScreenTest.startMain();
        shadowOf(main).clickMenuItem(R.id.plugin);
        // The captured intent is fed to a new controller because Robolectric only records a start
        // and never runs the started activity.
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, started(ThemeActivity.class)).setup().get();
        RecyclerView local = themes.findViewById(R.id.id_recyclerview);
        // The local theme list may fill after setup returns, so the test waits up to 5 seconds for
        // four items.
        TestUtil.waitFor(() -> local.getAdapter().getItemCount() == 4, 5000);
        String store = shadowOf((WebView) themes.findViewById(R.id.webview)).getLastLoadedUrl();
        // The store page's web view must have loaded a page on the theme host at port 16070; the
        // URL doubles as the failure message.
        assertTrue(store, store.startsWith("http://themes.example:16070/"));
    }

    @Test
    public void switchTzlPostsTheToolboxNotification() throws Exception {
        // Set before startMain so the switch is already on while the screen starts.
        System.setProperty("kgs.TZL", "true");
        MainScreenTest.startMain();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notification id 0 must exist and use the toolbox layout; the layout check tells it apart
        // from any other notification posted under id 0.
        TestUtil.waitFor(() -> shadowOf(manager).getNotification(0) != null && shadowOf(manager).getNotification(0)
                .contentView.getLayoutId() == R.layout.ido_customize_notification_layout, 10000);
        // KNotifiElfTest then waits for the notification's slot icons.
        KNotifiElfTest.waitForSlotIcons();
    }

    @Test
    public void switchGjxShowsTheToolboxAndTheMoreFooterOpensItsPage() throws Exception {
        System.setProperty("kgs.GJX", "true");
        MainActivity main = MainScreenTest.startMain();
        // The toolbox menu item shows up some time after startup, so the test waits for it to
        // exist and be visible instead of checking once.
        TestUtil.waitFor(() -> main.toolbar.getMenu().findItem(R.id.toolbox) != null
                && main.toolbar.getMenu().findItem(R.id.toolbox).isVisible(), 5000);
        assertEquals(android.view.View.VISIBLE, main.boxImage.getVisibility());
        shadowOf(main).clickMenuItem(R.id.toolbox);
        // Only the start is checked here; the returned intent is not used.
        started(KWebvActivity.class);

        RecyclerView list = main.recyclerView;
        // The footer is the adapter's last row, which with GJX on is the "more" row (type 7 in the
        // adapter's row order).
        int footer = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(footer);
        // Scrolling alone does not bind the row at once, so the wait lets layout create its view
        // holder before the click.
        TestUtil.waitFor(() -> list.findViewHolderForAdapterPosition(footer) != null, 5000);
        list.findViewHolderForAdapterPosition(footer).itemView.performClick();
        // The more page opens in X5WebViewActivity, with its address passed in the h5Url extra.
        assertEquals("http://redirect.example:16030/814d3b40a19911e78d42e9da0a8b70a2",
                started(X5WebViewActivity.class).getStringExtra("h5Url"));
    }

    @Test
    public void giftBoxAndTheAdDialogsMoreOpenTheH5Box() throws Exception {
        // WORD on makes the description show ad text and lets it open the ad dialog.
        System.setProperty("kgs.WORD", "true");
        MainActivity main = MainScreenTest.startMain();
        // The description only gets text once ads arrive, so the test waits for non-empty text
        // before tapping anything.
        TestUtil.waitFor(() -> main.weatherFragment.mDescription.getText().length() > 0, 10000);
        main.boxImage.performClick();
        // The -1 default means a missing jumpType extra fails the comparison.
        assertEquals(KWebvActivity.Companion.getJUMP_INNER_APP(), started(KWebvActivity.class).getIntExtra("jumpType", -1));

        main.weatherFragment.mDescription.performClick();
        // The latest dialog is the ad dialog opened by the tap on the description; its more button
        // must also lead to the H5 box.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_more).performClick();
        started(KWebvActivity.class);
    }

    @Test
    public void startOnWifiWithANewerVersionOnTheServerOpensTheUpdateDialog() throws Exception {
        // A connected Wi-Fi network is made active before the screen starts, so the update check
        // sees Wi-Fi.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainScreenTest.startMain();
        // Passes once the update dialog activity is started within the wait.
        started(UpdateDialogActivity.class);
    }
}

/*
 * Robolectric tests that open the drawer's pages and the share menu from a running main screen,
 * then follow each choice into preferences, the foreground service, alarms, started intents and
 * written files. setUp resets singletons and saves a Beijing city, then builds MainActivity and
 * waits until locating ends and weather is loaded. tearDown destroys the screen and any AppService
 * started through startService. drawerItem and openSettings reach a page by tapping a drawer row
 * and building the activity it started. choose, toggle and checked act on settings rows, and
 * install adds packages to the shadow package manager so the pickers and share targets have apps
 * to list.
 */
package com.zenvivel.weather.ui.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.pelverix.body.AboutActivity;
import com.zenvivel.commons.base.StoragePaths;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.TestUtil;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.service.AppService;
import com.zenvivel.weather.service.weather_update.UpdateFailureStore;
import com.zenvivel.weather.service.weather_update.WeatherUpdateController;
import com.zenvivel.weather.ui.other.FeedbackActivity;
import com.zenvivel.weather.ui.other.PickApplicationActivity;
import com.zenvivel.weather.ui.other.SettingActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.ClockUtils;
import com.zenvivel.weather.util.WeatherIconUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's settings, feedback and about pages and the menu's share, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PagesFromMainTest {
    private Application app;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    /**
     * Set only by startService, so tearDown destroys a service only when a test created one.
     */
    private ServiceController<AppService> service;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // State left in singletons by earlier tests is reset before the screen reads it.
        TestUtil.resetSingletons();
        // a click's re-enable post that a former test left in its looper never runs
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // App started the push service; the services below are this test's
        Location city = new Location();
        city.setCityKey("cn-beijing");
        city.setLocalizedName("Beijing");
        city.setGmtOffset("8");
        App.getInstance().getILocationStore().addLocation(city);
        // Waiting until locating ends keeps the city pages from changing under the drawer taps.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        waitFor(() -> !main.locating && main.weatherFragment != null && main.weatherFragment.weatherData != null);
    }

    @After
    public void tearDown() {
        mainScreen.pause().stop().destroy(); // leaves no subscriber to the events of later tests
        if (service != null) {
            service.destroy();
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        TestUtil.waitFor(done, 20000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** An installed app with a launcher entry (and a share target when shares is set). */
    private void install(String pkg, String label, boolean shares) throws Exception {
        // The PackageInfo makes the app appear among installed packages with its label. The
        // activity and filter make it answer a launcher query, or an image share when shares is
        // true; a sharing app gets only the share filter.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // Each installed app gets one activity, named pkg + ".Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(shares ? Intent.ACTION_SEND : Intent.ACTION_MAIN);
        filter.addCategory(shares ? Intent.CATEGORY_DEFAULT : Intent.CATEGORY_LAUNCHER);
        if (shares) {
            filter.addDataType("image/*");
        }
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Taps the drawer item and returns the page it starts. */
    private Intent drawerItem(int position) {
        // The drawer's list sits inside navigation_holders; positions 2, 3 and 4 are used below
        // for settings, feedback and about.
        RecyclerView items = main.findViewById(R.id.navigation_holders).findViewById(R.id.recycler_view);
        // Cleared first so the returned intent is the one this tap caused; null comes back if the
        // tap starts nothing.
        shadowOf(app).clearNextStartedActivities();
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private SettingActivity openSettings() {
        Intent intent = drawerItem(2);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, because a start is only recorded.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static DialogFragment shownDialog(SettingActivity settings) throws Exception {
        // Lets the pending dialog commit run before the fragment list is read.
        TestUtil.run(10);
        DialogFragment shown = null;
        // Keeps the last fragment in the list; the cast expects every fragment here to be a
        // DialogFragment, and null comes back when there are none.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            shown = (DialogFragment) fragment;
        }
        return shown;
    }

    /** Taps a settings row and picks line `which` of the option dialog it opens. */
    private static void choose(SettingActivity settings, int row, int which) throws Exception {
        settings.findViewById(row).performClick();
        // The option list is the first child of the dialog's content frame.
        ListView list = (ListView) ((ViewGroup) shownDialog(settings).getDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Position and id are both passed as which, so which = 1 picks the second option.
        list.performItemClick(list.getChildAt(which), which, which);
        TestUtil.run(10);
    }

    private static void toggle(SettingActivity settings, int row) {
        settings.findViewById(row).findViewById(R.id.toggle_button).performClick();
    }

    private static boolean checked(SettingActivity settings, int row) {
        return ((android.widget.CompoundButton) settings.findViewById(row).findViewById(R.id.toggle_button)).isChecked();
    }

    private AppService startService() throws Exception {
        // Only create runs, with no start command; the service still posts a foreground
        // notification, and the wait covers the delay.
        service = Robolectric.buildService(AppService.class).create();
        AppService running = service.get();
        waitFor(() -> shadowOf(running).getLastForegroundNotification() != null);
        return running;
    }

    @Test
    public void fahrenheitTurnsTheMainScreenAndTheNotification() throws Exception {
        AppService running = startService();
        // Read before the change, so the expected Fahrenheit texts are c2f of the Celsius ones.
        String celsius = main.weatherFragment.mTemperature.getText().toString();
        String high = main.weatherFragment.weatherData.getHighTemperature(null);
        SettingActivity settings = openSettings();
        // The second option of the unit dialog is stored as type 1.
        choose(settings, R.id.temperature_unit, 1);

        assertEquals(1, SettingPreferences.getInstance(app).getTemperatureUnitType());
        assertEquals(settings.getResources().getStringArray(R.array.temperature_unit_arr)[1],
                text(settings.findViewById(R.id.temperature_unit), R.id.subtitle));
        // The main screen must show the converted temperature with no wait beyond the one inside
        // choose.
        assertEquals(WeatherIconUtils.c2f(celsius), main.weatherFragment.mTemperature.getText().toString());
        Notification notification = shadowOf(running).getLastForegroundNotification();
        // The service's notification text must contain the converted high temperature.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .contains(WeatherIconUtils.c2f(high)));
    }

    @Test
    public void updateIntervalArmsTheAlarmAndManualCancelsIt() throws Exception {
        SettingActivity settings = openSettings();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The second option stores an interval of 3 hours.
        choose(settings, R.id.update_interval, 1);
        assertEquals(3, SettingPreferences.getInstance(app).getUpdateInterval());
        long next = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        // The next alarm must fire 3 × 3600000 = 10800000 ms from now, give or take a minute.
        assertTrue(Math.abs(next - System.currentTimeMillis() - 3 * 3600_000L) < 60_000L);
        // The alarm's PendingIntent wraps the update intent; they are compared by action.
        assertEquals(WeatherUpdateController.createUpdateWeatherIntent(app).getAction(),
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());

        // The fifth option is manual: stored as -1, labelled manual, and no alarm is left
        // scheduled.
        choose(settings, R.id.update_interval, 4);
        assertEquals(-1, SettingPreferences.getInstance(app).getUpdateInterval());
        assertEquals(settings.getString(R.string.manual), text(settings.findViewById(R.id.update_interval), R.id.subtitle));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void wifiOnlyAndNotificationTogglesPersistAndAct() throws Exception {
        AppService running = startService();
        // Cleared so any service start seen later comes from the toggles.
        shadowOf(app).clearStartedServices();
        SettingActivity settings = openSettings();
        // showing the stored states changes nothing
        assertNull(shadowOf(app).getNextStartedService());
        // Defaults: Wi-Fi-only off, notification on.
        assertFalse(checked(settings, R.id.wifi_update));
        assertTrue(checked(settings, R.id.notification_icon));

        toggle(settings, R.id.wifi_update);
        toggle(settings, R.id.notification_icon);
        assertTrue(SettingPreferences.getInstance(app).isOnlyWIfiUpdate());
        assertFalse(SettingPreferences.getInstance(app).getNotificationType());
        // The notification toggle starts the service with an intent; delivering it with startId 2
        // must end the foreground state.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(running).isForegroundStopped());
        // on mobile data the update now waits for Wi-Fi
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With Wi-Fi-only on and mobile data active, the update intent adds one Wi-Fi failure to
        // UpdateFailureStore.
        service.withIntent(WeatherUpdateController.createUpdateWeatherIntent(app)).startCommand(0, 3);
        assertEquals(1, new UpdateFailureStore(app).getWifiFailureTimes());

        // A new settings page reads the stored values back.
        settings = openSettings();
        assertTrue(checked(settings, R.id.wifi_update));
        assertFalse(checked(settings, R.id.notification_icon));
    }

    @Test
    public void calendarTargetIsPickedFromTheAppList() throws Exception {
        install("com.example.calendar", "日历", false);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.target_calendar).performClick();
        DialogFragment dialog = shownDialog(settings);
        // The target dialog's pick_app button starts the picker for a result.
        dialog.getDialog().findViewById(R.id.pick_app).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PickApplicationActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Built from the recorded intent, so its result can be handed back by hand.
        PickApplicationActivity picker = Robolectric.buildActivity(PickApplicationActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // The app's row view is made with getView and clicked; that click must finish the picker
        // with RESULT_OK and the package in package_name.
        list.getAdapter().getView(rowOf(list, "日历"), null, list).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("com.example.calendar", result.getStringExtra("package_name"));

        // Robolectric does not deliver results on its own, so the picker's result is passed to
        // settings here.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("com.example.calendar", SettingPreferences.getInstance(app).getCalendarAppPackageName());
        // Both the settings row and the still-open dialog must show the chosen app's label.
        waitFor(() -> "日历".equals(text(settings.findViewById(R.id.target_calendar), R.id.subtitle))
                && "日历".equals(text(dialog.getDialog().getWindow().getDecorView(), R.id.current_app)));
    }

    /** The list position of the app's row. */
    private static int rowOf(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are a Character are group headers and are skipped; each other row is
            // built with getView to read its app_name. -1 means the label was not found.
            if (!(list.getAdapter().getItem(i) instanceof Character)
                    && label.equals(text(list.getAdapter().getView(i, null, list), R.id.app_name))) {
                return i;
            }
        }
        return -1;
    }

    /** The group header above the app's row. */
    private static String groupOf(ListView list, String label) {
        int i = rowOf(list, label);
        // Walks up from the app's row to the nearest Character item, its group header; a row at
        // position 0 returns item 0 as is.
        while (i > 0 && !(list.getAdapter().getItem(i) instanceof Character)) {
            i--;
        }
        return String.valueOf(list.getAdapter().getItem(i));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the action and position are passed
        // through.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pickerGroupsByInitialAndTheIndexJumpsToAGroupOnEachTouch() throws Exception {
        // Labels for each grouping case: leading digit, lower-case letter, symbol, Chinese label,
        // capital letter and a blank label.
        install("com.example.maps", "3D Maps", false);
        install("com.example.alarm", "alarm", false);
        install("com.example.home", "@Home", false);
        install("com.example.calendar", "日历", false);
        install("com.example.radio", "Radio", false);
        install("com.example.blank", " ", false);
        PickApplicationActivity picker = Robolectric.buildActivity(PickApplicationActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("#", groupOf(list, "3D Maps"));
        assertEquals("A", groupOf(list, "alarm"));
        assertEquals("*", groupOf(list, "@Home"));
        // The blank label is looked up as an empty string, so the list is expected to show it
        // trimmed.
        assertEquals("*", groupOf(list, ""));
        // The Chinese label is expected in group R together with Radio.
        assertEquals("R", groupOf(list, "日历"));
        assertEquals("R", groupOf(list, "Radio"));
        // The R header sits just above whichever of its two rows comes first.
        int rGroup = Math.min(rowOf(list, "日历"), rowOf(list, "Radio")) - 1;

        // the index column: '#', 'A'..'Z', '*', one row each; R is row 18
        ViewGroup index = picker.findViewById(R.id.alphabetIndexer);
        // x is the index's rightmost pixel. y is 18 row heights plus one pixel, so it lands inside
        // row 18: '#' is row 0, 'A' row 1, and 'R', the 18th letter, row 18. This takes equal row
        // heights from the first child's first row.
        float x = index.getWidth() - 1;
        float y = 18 * ((ViewGroup) index.getChildAt(0)).getChildAt(0).getHeight() + 1;
        // Two rounds, each starting from the top, check that touching the same letter a second
        // time jumps again.
        for (int round = 0; round < 2; round++) {
            list.setSelection(0);
            TestUtil.run(10);
            touch(index, MotionEvent.ACTION_DOWN, x, y);
            touch(index, MotionEvent.ACTION_MOVE, x, y);
            touch(index, MotionEvent.ACTION_UP, x, y);
            TestUtil.run(10);
            // The selected position must be the R header after the touch.
            assertEquals("touch " + round, rGroup, list.getSelectedItemPosition());
        }
    }

    @Test
    public void clockDialogDownloadsTheClockAppAndSwitchesTheTargetOff() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.target_clock).performClick();
        View dialog = shownDialog(settings).getDialog().getWindow().getDecorView();
        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.download_clock).performClick();
        // The progress view shows while downloading; the download button coming back marks the
        // end, which is what the wait uses.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_progress).getVisibility());
        waitFor(() -> dialog.findViewById(R.id.download_clock).getVisibility() == View.VISIBLE);
        assertEquals(settings.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // Both sides are made canonical, so differing paths to the same storage compare equal.
        File apk = new File(ClockUtils.getClockDownloadPath()).getCanonicalFile();
        assertTrue(apk.length() > 0);
        // After the download an APK install is started; its data is a provider Uri that must
        // resolve to the downloaded file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk, providedFile(install.getData()));

        // Switching the target off stores it, disables picking an app and changes the row's
        // subtitle.
        dialog.findViewById(R.id.target_enable).performClick();
        assertFalse(SettingPreferences.getInstance(app).isTargetClockOn());
        assertFalse(dialog.findViewById(R.id.pick_app).isEnabled());
        assertEquals(settings.getString(R.string.un_enable), text(settings.findViewById(R.id.target_clock), R.id.subtitle));
    }

    /** The file behind a Uri of the app's FileProvider (its one root path). */
    private File providedFile(Uri uri) throws Exception {
        // The authority must be the app's fileprovider.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        // The provider maps its one root path under /root, so dropping that prefix gives the
        // absolute path; for example, /root/data/x.png becomes /data/x.png.
        return new File(uri.getPath().substring("/root".length())).getCanonicalFile();
    }

    @Test
    public void feedbackOpensFromTheDrawerAndSends() throws Exception {
        Intent intent = drawerItem(3);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // Sending with empty content shows a toast and keeps the page open.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("the widget is late");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("me@example.com");
        TestUtil.run(10); // the click is enabled again
        feedback.findViewById(R.id.feedback_send).performClick();
        // The send is wrapped in a chooser, whose EXTRA_INTENT holds the actual ACTION_SEND.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the content, a blank line, then the contact and a newline; more text may
        // follow.
        assertTrue(text, text.startsWith("the widget is late\n\nme@example.com\n"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutOpensFromTheDrawer() throws Exception {
        Intent intent = drawerItem(4);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The about layout comes from another module's resources, so its id is taken from that
        // module's R class.
        assertNotNull(about.findViewById(com.pelverix.body.R.id.about_layout_view));
    }

    @Test
    public void shareWritesThePictureAndSendsItToTheChosenApp() throws Exception {
        // An app that accepts image shares, so the first share button has an installed target.
        install("com.sina.weibo", "Weibo", true);
        shadowOf(main).clickMenuItem(R.id.share);
        // The share dialog appears under the tag "share"; the picture file is read only after it
        // shows.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("share") != null);
        File png = new File(StoragePaths.imageDir, "zenvivel_weather_share.png").getCanonicalFile();
        byte[] bytes = Files.readAllBytes(png.toPath());
        // Byte 1 of a PNG signature is 'P', since the file starts with 0x89 'P' 'N' 'G'; this is a
        // cheap check that an image was written.
        assertEquals('P', bytes[1]); // a PNG
        assertEquals(View.VISIBLE, main.toolbar.getVisibility()); // the chrome is back

        ShareFragmentDialog share = (ShareFragmentDialog) main.getSupportFragmentManager().findFragmentByTag("share");
        // Waits for the preview image, so the dialog has finished binding before its buttons are
        // used.
        waitFor(() -> share.mShareImage.getDrawable() != null);
        shadowOf(app).clearNextStartedActivities();
        share.mShareFirst.performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        // The share text must carry the share link with the target's from parameter.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(
                "http://topic.share.example:16070/shareApp?publishType=china&from=weibo"));
        // The picture goes out as a provider Uri that resolves to the written PNG, and the
        // receiver is granted read permission.
        assertEquals(png, providedFile(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // WeChat is not installed
        TestUtil.run(10);
        share.mShareSecond.performClick();
        // With the second target's app not installed, nothing starts and an app-not-installed
        // toast is shown.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(main.getString(R.string.app_un_install), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises the toolbox notification. startToolbox initializes the platform through
 * Router_Notifitbx, shows the notification and waits until the config server's slots and icons are
 * drawn. Slots are read back by inflating the notification's RemoteViews into a fresh FrameLayout.
 * Taps are replayed by fetching the already registered PendingIntents with FLAG_NO_CREATE and
 * sending them. Tests then follow the started activities and services, dialogs, toasts and
 * downloaded files. Every test calls startToolbox first, and setUp clears the services started
 * earlier, so only the ones a test triggers are seen.
 */
package com.dt.idobox;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import api.notifitbx.Router_Notifitbx;

import com.dt.h5toolbox.KWebvActivity;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.body.IBoxManager;
import com.dt.idobox.body.IWebViewActivity;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.weekday.ZhwnlActivity;
import com.lidroid.xutils.http.HttpHandler;
import com.lzy.okgo.OkGo;
import com.zenvivel.weather.ui.other.SettingActivity;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.noti.UpNotifiReceiver;
import com.dt.idobox.noti.NotifiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServers;
import stubserver.UpdateServer;

import static com.zenvivel.weather.TestUtil.run;
import static com.zenvivel.weather.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KNotifiElfTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        shadowOf(app).clearStartedServices(); // App started the push service; the services below are this test's
        // The tests look up the slot row under notification id 0 and the weekday notification
        // under id 1000.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As KgsResultListener does when switch TZL is on; waits until the server's slots are shown. */
    private View startToolbox() throws Exception {
        Router_Notifitbx.getInstance().initPlatform(activity);
        Router_Notifitbx.getInstance().showINotification(activity);
        // Waiting on slot 3's expected name, and not only on the notification being posted,
        // ensures the server's configuration has been drawn.
        waitFor(() -> notifications.getNotification(0) != null && "本应用".equals(slotName(slots(), 3)), 10000);
        waitForSlotIcons();
        assertNotNull(((ImageView) slots().findViewById(R.id.no_app_icon_1)).getDrawable());
        return slots();
    }

    /**
     * Waits until the server's slot icons are in this run's folder and no icon download still runs
     * or has its redraw pending, so that none reaches the next test.
     */
    public static void waitForSlotIcons() throws Exception {
        waitFor(() -> {
            NotificationAppConfigVO config = INotifiMgr.getNotifiAppConfig();
            // An icon counts as present once the file named by getIconNameByUrl exists under
            // ICONDIR. The OkGo dispatcher counts cover the downloads still running or queued.
            return config != null && config.data.stream().allMatch(slot -> new File(Constants.ICONDIR + INotifiMgr.getIconNameByUrl(slot.icon)).exists())
                    && OkGo.client.dispatcher().runningCallsCount() + OkGo.client.dispatcher().queuedCallsCount() == 0;
        }, 10000);
        // Runs whatever the finished downloads posted to the main thread before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View slots() {
        Notification n = notifications.getNotification(0);
        // Inflates the RemoteViews anew on each call, so the result reflects whatever is posted
        // under id 0 at that moment; if nothing is posted, n is null and the call throws.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private static String slotName(View slots, int i) {
        // Slot views are found by resource name, app_<i>_name, in the app's package; these tests
        // read slots 1, 3 and 5.
        int id = slots.getResources().getIdentifier("app_" + i + "_name", "id", "com.zenvivel.weather");
        return ((TextView) slots.findViewById(id)).getText().toString();
    }

    @Test
    public void toolboxNotificationShowsTheSlotsOfTheConfigServer() throws Exception {
        View slots = startToolbox();
        assertEquals("手电筒", slotName(slots, 1));
        assertEquals("浏览器", slotName(slots, 5));
        assertEquals(View.VISIBLE, slots.findViewById(R.id.no_install_layout_1).getVisibility());
        assertEquals(View.VISIBLE, slots.findViewById(R.id.install_layout_3).getVisibility());
        assertNotNull("weekday notification", notifications.getNotification(1000));
    }

    @Test
    public void tappingTheSlotOfAnInstalledAppOpensIt() throws Exception {
        startToolbox();
        // Request code 2 is the third slot, the one showing this app, so the click ends in this
        // package's launch activity.
        slotIntent(2).send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), started.getComponent());
    }

    /** the PendingIntent of slot index i (0-4) that the notification holds */
    private PendingIntent slotIntent(int i) {
        // FLAG_NO_CREATE returns the PendingIntent only if the notification already registered one
        // with this request code and an equal intent; otherwise it returns null.
        return PendingIntent.getBroadcast(app, i, new Intent(INotifiMgr.ACTION_CLICK).setClass(app, com.dt.idobox.noti.ClickReceiver.class), PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void slotsOfAppsNotInstalledDownloadTheApkOrOpenTheDetailPage() throws Exception {
        startToolbox();
        // Slot 0 downloads its APK to the path that spellDownloadPath builds, while slot 4, below,
        // holds an activity intent for IWebViewActivity.
        slotIntent(0).send();
        File apk = new File(INotifiMgr.spellDownloadPath(null, "com.ibox.flashlight", "12"));
        waitFor(apk::exists, 10000);

        PendingIntent.getActivity(app, 4, new Intent(app, IWebViewActivity.class), PendingIntent.FLAG_NO_CREATE).send();
        Intent detail = shadowOf(app).getNextStartedActivity();
        IWebViewActivity page = Robolectric.buildActivity(IWebViewActivity.class, detail).setup().get();
        assertEquals("http://ibox.example:16040/detail/com.android.http",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void onlyTheFirstInstalledToolboxAppShowsTheNotificationsAndOnlyWhileSwitchedOn() throws Exception {
        startToolbox();
        INotification.closeNotifi(app);
        assertNull(notifications.getNotification(0));

        INotifiMgr.setNotifiSwitch(true);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // An install time of -1 puts the other package ahead of this one. The receiver and its
        // ACTION_UPDATE_NOTIFI filter below give that package the toolbox's update receiver.
        other.firstInstallTime = -1;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(other);
        ComponentName receiver = new ComponentName(other.packageName, UpNotifiReceiver.class.getName());
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(INotifiMgr.ACTION_UPDATE_NOTIFI));
        // With the switch back on, waking still leaves both ids empty, because this app is no
        // longer the first installed.
        INotifiMgr.wakeUpNotifi(app);
        assertNull(notifications.getNotification(0));
        assertNull(notifications.getNotification(1000));
    }

    @Test
    public void ratingPromptComesOnceADay() throws Exception {
        startToolbox();
        // startToolbox raises the rating dialog. After the reset, a second initPlatform on the
        // same day must raise no dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        ShadowAlertDialog.reset();
        Router_Notifitbx.getInstance().initPlatform(activity);
        run(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bootBroadcastPutsTheNotificationsBack() throws Exception {
        startToolbox();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null, 10000);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifiService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the started service, so the test runs it by hand; that run
        // redraws the slots and the weekday notification.
        Robolectric.buildService(NotifiService.class, service).create().startCommand(0, 1);
        assertEquals("本应用", slotName(slots(), 3));
        assertNotNull(notifications.getNotification(1000));
    }

    @Test
    public void toolboxButtonOpensTheH5BoxWhoseSettingsButtonOpensTheSettingsScreen() throws Exception {
        startToolbox();
        // Request code 6, with the box intent for type 1, finds the PendingIntent held by the
        // toolbox button.
        PendingIntent.getActivity(app, 6, IBoxManager.getBoxIntent(1, app), PendingIntent.FLAG_NO_CREATE).send();
        KWebvActivity box = Robolectric.buildActivity(KWebvActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        box.findViewById(com.dt.h5toolbox.R.id.ibtn_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The settings intent is resolved, not read from its component, so the check also passes
        // for an implicit intent.
        assertEquals(SettingActivity.class.getName(),
                app.getPackageManager().resolveActivity(settings, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    @Test
    public void weekdayNotificationOffersTheCalendarAppFromItsLink() throws Exception {
        startToolbox();
        PendingIntent.getActivity(app, 0, new Intent(app, ZhwnlActivity.class), PendingIntent.FLAG_NO_CREATE).send();
        ZhwnlActivity offer = Robolectric.buildActivity(ZhwnlActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        offer.findViewById(R.id.download_btn).performClick();
        File apk = new File(Constants.DOWNDIR + IUtils.getMD5APKName(ZhwnlActivity.pkg, ZhwnlActivity.versionCode));
        // Comparing against the bytes served for version 649 keeps the wait going while the file
        // is partial or different.
        byte[] served = UpdateServer.apk(ZhwnlActivity.pkg, 649, 0);
        waitFor(() -> apk.exists() && Arrays.equals(served, Files.readAllBytes(apk.toPath())), 10000);
    }

    /** A download that ends with no APK is marked failed and reported. */
    @Test
    public void downloadThatIsNoApkFails() throws Exception {
        startToolbox();
        String path = Constants.DOWNDIR + "page.apk";
        // The URL answers with a page instead of an APK. While the task is tracked, its path
        // carries .tmp, and that is the path checkDownloadIng looks up.
        DownloadService.getDownloadManager(app).addNewDownload("https://webapp.example/", "page", path, "com.example.page", "", true, null, null);
        waitFor(() -> DownloadService.getDownloadManager(app).checkDownloadIng(path + ".tmp").getState() == HttpHandler.State.FAILURE, 10000);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}

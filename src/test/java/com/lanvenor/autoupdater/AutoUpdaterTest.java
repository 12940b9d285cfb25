/*
 * Runs the update checker under Robolectric against servers from StubServers, with a Wi-Fi
 * connection set in setUp. Dialogs and the installer appear only as started intents, which
 * nextActivity polls. Work queued for DownloadManagerService is replayed by runService on one
 * built service instance. check wraps a single AutoUpdater.update call and turns its callback into
 * a string, so a test can assert the sequence of outcomes over repeated checks. The last test
 * stops and restarts a download to see it resume from the size stored by DownloadInfoDao.
 */
package com.lanvenor.autoupdater;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.datakeeper.DownloadInfoDao;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.vallelia.autoupdate.AutoUpdateManager;
import com.zenvivel.weather.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServers;
import stubserver.UpdateServer;

import static com.zenvivel.weather.TestUtil.run;
import static com.zenvivel.weather.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check against the stand-in update server, its dialog, download and install. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;
    /**
     * One-element array so that the waitFor lambda can store the intent it took, which it could
     * not do with a local variable.
     */
    private final Intent[] started = new Intent[1];

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        shadowOf(app).clearStartedServices(); // App started the push service; the services below are this test's
        host = Robolectric.buildActivity(Activity.class).setup().get();
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        // Replaces the active network with a connected one of the given type, for example
        // TYPE_MOBILE for the off-Wi-Fi notice rule.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Intent nextActivity() throws Exception {
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // kept in started[0]. The longer wait covers a download that runs before the install
        // intent.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
        return started[0];
    }

    /** Hands the intents started for DownloadManagerService to one running service, as Android does. */
    private void runService(ServiceController<DownloadManagerService> service) {
        // Keeps taking queued starts until none is left, so an intent issued while a command runs
        // is delivered on a later pass of this loop.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(i).startCommand(0, 1);
        }
    }

    /** One check: "shown", "hidden", "upToDate" or the error code. */
    private String check(AutoUpdater updater) throws Exception {
        // Stays null until a callback fires, and that is what the wait below polls.
        final String[] outcome = new String[1];
        updater.update(host, new UpdateResultCallback() {
            public void returnError(int errorCode) { outcome[0] = "" + errorCode; }
            public void returnUnpublished() { outcome[0] = "unpublished"; }
            public void returnUpToDate() { outcome[0] = "upToDate"; }
            public void foundUpdateAndShowIt(VersionProfile profile) { outcome[0] = "shown"; }
            public void foundUpdateAndDontShowIt(VersionProfile profile) { outcome[0] = "hidden"; }
        });
        waitFor(() -> outcome[0] != null, 10000);
        return outcome[0];
    }

    @Test
    public void newerVersionOpensDialogWhoseUpdateIsDownloadedAndHandedToInstaller() throws Exception {
        AutoUpdateManager manager = new AutoUpdateManager();
        // With pre-auto-update set to false, the check is expected to start the dialog activity.
        manager.setPreAutoUpdate(host, false);
        manager.update(host);
        Intent dialog = nextActivity();
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class, dialog).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.update_content)).getText().toString().contains("2.0"));

        activity.findViewById(R.id.update_id_ok).performClick();
        runService(Robolectric.buildService(DownloadManagerService.class).create());
        Intent install = nextActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file behind the install intent must hold exactly the bytes that UpdateServer.apk
        // gives for this package at version code 2.
        assertArrayEquals(UpdateServer.apk(app.getPackageName(), 2, 0), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void sameVersionAsServerShowsNothing() throws Exception {
        int served = Integer.parseInt(UpdateServer.settings().getProperty("versionCode"));
        // Setting the installed versionCode to the server's value makes the check answer upToDate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = served;
        assertEquals("upToDate", check(AutoUpdater.getInstance(host, null)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Off Wi-Fi the notice comes on every second check after the first; an ignored version never. */
    @Test
    public void offWifiNoticeOnEverySecondCheckAndIgnoredVersionNotShown() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        AutoUpdater updater = AutoUpdater.getInstance(host, null);
        assertEquals("hidden", check(updater));
        assertEquals("hidden", check(updater));
        assertEquals("shown", check(updater));
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, nextActivity()).setup().get();
        dialog.findViewById(R.id.update_id_ignore).performClick();
        network(ConnectivityManager.TYPE_WIFI);
        // Back on Wi-Fi, the ignored version still comes back hidden.
        assertEquals("hidden", check(updater));
    }

    @Test
    public void stoppedUpdateDownloadResumesFromSavedSizeAfterRestart() throws Exception {
        Intent add = new Intent(app, DownloadManagerService.class).setAction("ADD_TASK").putExtra("BreakPointSupport", true)
                .putExtra("DownloadUrl", "https://update.example:30001/file/" + app.getPackageName() + "-2.apk?size=1000000");
        // The size query matches the 1000000 passed to UpdateServer.apk below, so the file is
        // large enough to be stopped after 50000 bytes.
        ServiceController<DownloadManagerService> first = Robolectric.buildService(DownloadManagerService.class, add).create().startCommand(0, 1);
        String task = first.get().getAllTaskId().get(0);
        waitFor(() -> first.get().getTaskInfo(task).getDownFileSize() > 50000, 10000);
        first.get().stopTask(task);
        // Gives the stopped task 300 ms to store its size before the service is destroyed.
        run(300);
        first.destroy();
        // This stored size is the offset the restarted task must request.
        long saved = new DownloadInfoDao(app).getAllDownLoadInfo().get(0).getDownloadSize();

        Robolectric.buildService(DownloadManagerService.class, add).create().startCommand(0, 1);
        Intent install = nextActivity();
        // A Range header of bytes=<saved>- shows that the second service resumed the download
        // instead of starting over.
        assertEquals("bytes=" + saved + "-", UpdateServer.lastRange);
        assertArrayEquals(UpdateServer.apk(app.getPackageName(), 2, 1000000), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}

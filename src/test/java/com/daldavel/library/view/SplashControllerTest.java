/*
 * Drives SplashController inside a bare Robolectric activity against servers started by
 * StubServers. Each callback's name is recorded in a shared list, so a test can assert the exact
 * callback sequence, duplicates included. setUp builds a fresh host and container before every
 * test. Any preference, installed package or network state a test needs must be set before
 * start(), because init() reads it. Tests wait on the results list or on the ad image's drawable,
 * then check the views, the rotation index kept in PrefsHelper, the started intents and the
 * download tasks.
 */
package com.daldavel.library.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import api.global.X5WebViewActivity;

import com.daldavel.library.R;
import com.daldavel.library.util.PrefsHelper;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.manager.DownloadService;
import com.zenvivel.weather.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad against the splash server stand-in, hosted in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashControllerTest {
    /**
     * Synchronized so that waitFor can poll the list while callbacks are appended, whichever
     * thread appends them; entries keep their arrival order.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private Activity host;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
    }

    /**
     * Passes the two position ids and empty strings for the other settings, and init() starts
     * loading. Each callback appends its own name, so a second report would show as an extra
     * entry.
     */
    private void start() {
        new SplashController(host, container, true, "", "YOUR_AD_APP_ID", "YOUR_SPLASH_POSITION_ID", "", "",
                new SplashController.SplashCallBack() {
                    public void onSuccess() { results.add("success"); }
                    public void onFailed() { results.add("failed"); }
                    public void onSkip() { results.add("skip"); }
                    public void onClick() { results.add("click"); }
                }).init();
    }

    @Test
    public void showsTheServersPictureThenReportsSuccessOnce() throws Exception {
        start();
        TestUtil.waitFor(() -> !results.isEmpty(), 10000);
        ImageView ad = container.findViewById(R.id.ggimage);
        assertNotNull(ad.getDrawable());
        assertEquals(View.GONE, container.findViewById(R.id.idoimg).getVisibility());
        // the first of the position's items was shown, so the next launch shows the second
        assertEquals(1, PrefsHelper.INSTANCE.getLunBoIndex(host));

        // a tap on skip as the splash ends reports nothing more
        container.findViewById(R.id.skipText).performClick();
        // Leaves 1.5 s for a late second callback to be recorded before the single-entry check.
        TestUtil.run(1500);
        assertEquals(Collections.singletonList("success"), results);
    }

    @Test
    public void tappingTheAdReportsClickAndOpensItsPage() throws Exception {
        start();
        ImageView ad = container.findViewById(R.id.ggimage);
        TestUtil.waitFor(() -> ad.getDrawable() != null, 10000);
        ad.performClick();
        assertEquals(Collections.singletonList("click"), results);
        Intent page = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://splash-server.example:18080/page/mtp_00000003/0", page.getStringExtra("h5Url"));
        assertEquals("mtp_00000003_0", page.getStringExtra("adCode"));
    }

    @Test
    public void tappingAnAppAdDownloadsItThroughTheDownloadManager() throws Exception {
        // the position's last item promotes an app that is not installed
        PrefsHelper.INSTANCE.setLunBoIndex(host, 2);
        start();
        ImageView ad = container.findViewById(R.id.ggimage);
        TestUtil.waitFor(() -> ad.getDrawable() != null, 10000);
        ad.performClick();
        assertEquals(Collections.singletonList("click"), results);
        DownloadInfo task = DownloadService.getDownloadManager(host).getDownloadInfo(0);
        assertEquals("com.zenvivel.weather.partner", task.getPkg());
        assertEquals("https://update.example:30001/file/com.zenvivel.weather.partner-1.apk", task.getDownloadUrl());
        // The task's save path carries the package and version code with a .tmp suffix while the
        // task is tracked.
        assertTrue(task.getFileSavePath().endsWith("IBOX/download/com.zenvivel.weather.partner_1.apk.tmp"));
        // Stops the task without reporting, so this download does not keep running into later
        // tests.
        DownloadService.getDownloadManager(host).stopAllDownloadSilent();
    }

    @Test
    public void anItemPromotingAnInstalledAppIsPassedOver() throws Exception {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.zenvivel.weather.partner";
        // With the partner package registered, item index 2 counts as installed and is passed
        // over. Success is still reported, and idoimg stays visible, unlike the first test, where
        // it is gone.
        shadowOf(host.getPackageManager()).installPackage(partner);
        PrefsHelper.INSTANCE.setLunBoIndex(host, 2);
        start();
        TestUtil.waitFor(() -> !results.isEmpty(), 10000);
        assertEquals(Collections.singletonList("success"), results);
        assertEquals(View.VISIBLE, container.findViewById(R.id.idoimg).getVisibility());
    }

    @Test
    public void withoutNetworkItFailsAtOnceAndShowsNothing() {
        ConnectivityManager cm = host.getSystemService(ConnectivityManager.class);
        // A null active network makes start() report failure synchronously, before any view is
        // added, so the test asserts without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(Collections.singletonList("failed"), results);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void skipBeforeTheAdReportsSkip() throws Exception {
        start();
        // The click comes right after start(), before any picture has loaded; the container keeps
        // its children.
        container.findViewById(R.id.skipText).performClick();
        TestUtil.run(1500);
        assertEquals(Collections.singletonList("skip"), results);
        assertTrue(container.getChildCount() > 0);
    }
}

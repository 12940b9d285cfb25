/*
 * Robolectric tests that drive the theme screen from a fresh ThemeActivity built in setUp and torn
 * down through pause, stop and destroy in tearDown. The activity is built after the stub servers
 * start, and the test keeps three things from it: its local-theme RecyclerView, its store WebView,
 * and the first URL that WebView loaded. Store downloads skip the page's script: storeDownload
 * fetches the store HTML again over HTTP and scrapes the six dlByWeb arguments, and download hands
 * them straight to the JavaScript interface object registered under "android_theme_itfc".
 * downloadFirstTheme waits until the local list grows from its four built-in themes to five.
 */
package com.zenvivel.themecenter;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.commons.theme.ThemeStorage;
import com.zenvivel.commons.base.StoragePaths;
import com.zenvivel.themecenter.manager.ThemeWebBridge;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.TestUtil;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.service.AppService;
import com.zenvivel.weather.service.WidgetServiceTest;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.theme_widget.ThemeDirectory;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.theme_widget.db.ThemeResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServers;

import static com.zenvivel.weather.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme center: local themes, the store page and its JS bridge, download, apply, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetServiceTest.ShadowWidgets.class)
public class ThemeCenterTest {
    /**
     * Captures the six single-quoted arguments of the first dlByWeb(...) call in the page; an
     * argument cannot itself contain a quote. The tests use index 2 as the theme id in file names,
     * index 3 as the key that setButton gets back, and index 5 as the checksum.
     */
    private static final Pattern DOWNLOAD = Pattern.compile(
            "dlByWeb\\('([^']*)','([^']*)','([^']*)','([^']*)','([^']*)','([^']*)'\\)");
    private App app;
    private ActivityController<ThemeActivity> controller;
    private ThemeActivity activity;
    private RecyclerView list;
    private WebView web;
    private String storeUrl;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        TestUtil.resetSingletons();
        app = App.getInstance();
        shadowOf(app).clearStartedServices(); // App started the push service; the services below are this test's
        controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.id_recyclerview);
        web = activity.findViewById(R.id.webview);
        // The store URL is read once here. storeDownload fetches it again, and the link test
        // appends "&page=2" to it, which only makes a valid link if this URL already has a query.
        storeUrl = shadowOf(web).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers wait
     * and run the looper before reading a name.
     */
    private String name(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_preview_name))
                .getText().toString();
    }

    /** The store page's download button for the first theme, as its dlByWeb arguments. */
    private String[] storeDownload() throws Exception {
        // assertTrue(m.find()) fails the test outright if the page offers no download button,
        // before any group is read.
        Matcher m = DOWNLOAD.matcher(ApiHelper.get(storeUrl));
        assertTrue(m.find());
        return new String[]{m.group(1), m.group(2), m.group(3), m.group(4), m.group(5), m.group(6)};
    }

    private void download(String[] args) {
        // The test calls the bridge method directly, exactly as the page's onclick would, so no
        // page script has to run.
        ThemeWebBridge bridge = (ThemeWebBridge) shadowOf(web).getJavascriptInterface("android_theme_itfc");
        bridge.dlByWeb(args[0], args[1], args[2], args[3], args[4], args[5]);
    }

    /** Downloads the store's first theme and waits until the local tab lists it. */
    private String downloadFirstTheme() throws Exception {
        String[] args = storeDownload();
        download(args);
        // Five rows means the four built-ins plus the new theme. run(100) then lets the list bind
        // that row before name() reads it. The method returns args[2], the id the theme is stored
        // under.
        waitFor(() -> list.getAdapter().getItemCount() == 5, 10000);
        TestUtil.run(100);
        return args[2];
    }

    @Test
    public void localTabListsTheBuiltInThemes() throws Exception {
        // Rows 1 and 2 are the default black and white themes, so the list has at least one row
        // ahead of them.
        waitFor(() -> list.getAdapter().getItemCount() == 4, 5000);
        TestUtil.run(100);
        assertEquals(app.getString(R.string.setting_theme_default_theme_black), name(1));
        assertEquals(app.getString(R.string.setting_theme_default_theme_white), name(2));
    }

    @Test
    public void storeDownloadIsCheckedThenStoredAndListed() throws Exception {
        String id = downloadFirstTheme();
        // A checked download ends as "<id>" plus the zip suffix under the theme root, with no
        // "<id>.apk" left in the download dir. It is listed at row 3 under the store's first theme
        // name.
        assertTrue(new File(ThemeStorage.themeRootDir, id + ThemeStorage.zipThemeSuffix).isFile());
        assertFalse(new File(StoragePaths.downloadDir, id + ".apk").exists());
        assertEquals("Ocean", name(3));
    }

    @Test
    public void wrongSha1IsRefused() throws Exception {
        String[] args = storeDownload();
        // Replaces only the checksum argument, so the downloaded file no longer matches it.
        // Refusal shows as the bridge loading a setButton URL that turns that theme's button back
        // to "download", with neither file kept.
        args[5] = "0000000000000000000000000000000000000000";
        download(args);
        String refused = "javascript:setButton('" + args[3] + "','download','theme')";
        waitFor(() -> refused.equals(shadowOf(web).getLastLoadedUrl()), 10000);
        assertFalse(new File(StoragePaths.downloadDir, args[2] + ".apk").exists());
        assertFalse(new File(ThemeStorage.themeRootDir, args[2] + ThemeStorage.zipThemeSuffix).exists());
    }

    @Test
    public void appliedThemeDrawsTheWidget() throws Exception {
        // A city with fetched weather, an installed provider and a four-by-two widget are needed
        // before the service can draw the widget at all.
        Location city = new Location();
        city.setCityKey("cn-hangzhou");
        city.setLocalizedName("杭州");
        app.getILocationStore().addLocation(city);
        app.getIWeather().rxGetWeather(ApiHelper.createWeatherRequest("cn-hangzhou"), true).blockingFirst();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(app, WeatherAppWidgetProvider.class);
        widgets.addInstalledProvider(provider);
        int widget = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.widget_four_two);
        // the system runs the service on what the widget started, and later on what the tap started
        ServiceController<AppService> service = Robolectric.buildService(AppService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The widget counts as drawn once its remote views contain the background view.
        waitFor(() -> widgets.getViewFor(widget).findViewById(R.id.widget_background) != null, 5000);
        String id = downloadFirstTheme();

        ShadowToast.reset();
        // Row 3 is the theme just downloaded. Clicking it starts AppService again, and that intent
        // is fed to the same controller with startId 2.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // Both conditions must hold: the success toast alone does not prove the config store
        // switched to this id.
        waitFor(() -> app.getString(R.string.apply_success).equals(ShadowToast.getTextOfLatestToast())
                && id.equals(ThemeConfigStore.getInstance(app).getCurrentThemePackageName()), 10000);
        ImageView background = widgets.getViewFor(widget).findViewById(R.id.widget_background);
        // The applied theme puts a bitmap into the background and unpacks its files, including the
        // weather icon checked below, under the theme directory.
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(ThemeDirectory.getThemeDir(), id + "/dttheme_weather_icon_99.png").isFile());
        assertTrue(ThemeResourceHelper.isExists(id));
        service.destroy();
    }

    @Test
    public void storeUseCalledOnTheBridgeThreadToastsOrShowsTheApplyingDialog() throws Exception {
        ThemeWebBridge bridge = (ThemeWebBridge) shadowOf(web).getJavascriptInterface("android_theme_itfc");
        String id = downloadFirstTheme();
        // the page calls the bridge on the WebView's own thread, which has no looper
        Throwable[] thrown = new Throwable[1];
        Runnable onBridgeThread = () -> {
            try {
                bridge.use("Ocean", id, id);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        };
        Thread page = new Thread(onBridgeThread);
        page.start();
        page.join();
        TestUtil.run(50);
        // The first call has no widget to apply to, so it must end in the no_widget toast rather
        // than an exception.
        assertEquals(null, thrown[0]);
        assertEquals(app.getString(R.string.no_widget), ShadowToast.getTextOfLatestToast());

        Location city = new Location();
        city.setCityKey("cn-hangzhou");
        app.getILocationStore().addLocation(city);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(app, WeatherAppWidgetProvider.class);
        widgets.addInstalledProvider(provider);
        widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.widget_four_two);
        // Clearing first makes getNextStartedService return only what the second use call started.
        shadowOf(app).clearStartedServices();
        page = new Thread(onBridgeThread);
        page.start();
        page.join();
        TestUtil.run(50);
        assertEquals(null, thrown[0]);
        // With a widget present the same call shows a ProgressDialog and starts the apply action.
        // thrown[0] is not reset, but it was already shown to be null.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("weather_action_apply_theme", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void storeLinksLoadInThePageAndOutsideLinksOpenInTheBrowser() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link under the store URL is loaded in the WebView itself.
        client.shouldOverrideUrlLoading(web, storeUrl + "&page=2");
        assertEquals(storeUrl + "&page=2", shadowOf(web).getLastLoadedUrl());
        // An outside link leaves the last loaded URL unchanged and instead starts an ACTION_VIEW
        // activity for that URL.
        client.shouldOverrideUrlLoading(web, "http://outside.example/");
        assertEquals(storeUrl + "&page=2", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://outside.example/", browser.getDataString());
    }

    @Test
    public void deleteRemovesTheDownloadedTheme() throws Exception {
        String id = downloadFirstTheme();

        // A long click enters selection mode, and the click after run(50) selects row 3 before the
        // delete button is pressed.
        list.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        TestUtil.run(50);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        activity.findViewById(R.id.setting_theme_local_delete_theme).performClick();
        TestUtil.run(100);
        assertFalse(new File(ThemeStorage.themeRootDir, id + ThemeStorage.zipThemeSuffix).exists());
        // Deleting removes the zip and shrinks the list back to the four built-ins.
        assertEquals(4, list.getAdapter().getItemCount());
    }
}

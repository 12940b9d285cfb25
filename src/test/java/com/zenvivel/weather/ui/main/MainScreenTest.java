/*
 * Robolectric tests of the main screen: launch through the splash, the city pages and their
 * titles, the list rows and the switches that shape them, pull to refresh, the back key and the
 * home key. The helpers city, waitFor and startMain are public static and are also used by
 * MainJoinsTest. startMain builds MainActivity and waits until its weather fragment holds data,
 * which every test needs before reading views. Tests that change a switch or the reported position
 * rely on tearDown to clear it, and setUp starts StubServers before anything goes to the network.
 */
package com.zenvivel.weather.ui.main;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.TestUtil;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.orm.WeatherDb;
import com.zenvivel.weather.ui.ViewHolder.LifeIndexViewHolder;
import com.zenvivel.weather.ui.other.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.bean.API_TX_NativeBean;
import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the app starts it, against the weather server and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    /**
     * The app's one location store: tests add cities here before the screen starts, and read it
     * back after locating has reordered it.
     */
    private ILocationStore store;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        store = App.getInstance().getILocationStore();
    }

    @After
    public void tearDown() {
        // The position and delay properties, along with the switches, are cleared so the next test
        // starts with the default position and the switches off.
        System.clearProperty("baidu.location");
        System.clearProperty("baidu.location.delay");
        System.clearProperty("kgs.WORD");
        System.clearProperty("kgs.GJX");
    }

    /**
     * Builds a Location that is not yet saved, with GMT offset "8"; the launch test's weekday
     * check uses the same +8 zone.
     */
    public static Location city(String key, String name) {
        Location location = new Location();
        location.setCityKey(key);
        location.setLocalizedName(name);
        location.setGmtOffset("8");
        return location;
    }

    /**
     * One 20-second limit for all screen waits, long enough for server round trips and locating.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        TestUtil.waitFor(done, 20000);
    }

    /**
     * setup takes the activity through create, start and resume; weather arrives asynchronously,
     * so returning earlier would leave weatherData null for the caller.
     */
    public static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.weatherFragment != null && main.weatherFragment.weatherData != null);
        return main;
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
     * id is absent under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void launchGoesThroughSplashToTheLocatedCitysWeather() throws Exception {
        // Sets the position reported while locating; the test expects it to resolve to
        // cn-shanghai.
        System.setProperty("baidu.location", "121.47,31.23"); // Shanghai
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Asks the package manager which activity answers the launcher intent, showing that the
        // manifest makes the splash the entry point.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcher);
        // The splash's start of the main screen is only recorded and never run, so the test waits
        // for that intent and then builds MainActivity itself.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = startMain();
        // Locating has stored the located city first.
        assertEquals("cn-shanghai", store.getLocations().get(0).getCityKey());
        assertEquals("Shanghai", main.locationText.getText().toString());
        assertFalse(main.locating);
        // The expected temperature is parsed from the same cached JSON the screen used, so the
        // test does not depend on fixed server values.
        String json = App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("cn-shanghai")).getJson();
        IWeatherData data = new WeatherDataImp(new Gson().fromJson(json, WeatherGson.class), "en");
        assertEquals(data.getTemperature(null), main.weatherFragment.mTemperature.getText().toString());
        // the header's weekday is the city's own (dayNames is indexed by Calendar.DAY_OF_WEEK)
        List<String> weekdays = Arrays.asList("周一", "周二", "周三", "周四", "周五", "周六", "周日");
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the list: on
        // a Wednesday in UTC+8, 3 - 1 = 2 picks the third entry. The +8 zone matches the city's
        // offset rather than the machine's.
        String weekday = weekdays.get(ZonedDateTime.now(ZoneOffset.ofHours(8)).getDayOfWeek().getValue() - 1);
        assertTrue(main.dateText.getText().toString(), main.dateText.getText().toString().endsWith(weekday));
    }

    @Test
    public void twoSavedCitiesGiveTwoPages() throws Exception {
        store.addLocation(city("cn-beijing", "Beijing")); // the located city (the default fix)
        store.addLocation(city("cn-shanghai", "Shanghai"));
        MainActivity main = startMain();
        // Locating can reorder or drop saved cities, so the page count is read only after it ends.
        waitFor(() -> !main.locating);
        assertEquals(2, main.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, main.circleIndicator.getVisibility());
        assertEquals("Beijing", main.locationText.getText().toString());

        // Switching page rebinds weatherFragment to that page's fragment; the argument key shows
        // which city the fragment holds.
        main.viewPager.setCurrentItem(1);
        waitFor(() -> "Shanghai".equals(main.locationText.getText().toString())
                && main.weatherFragment.getArguments().getString("com.zenvivel.weather.key_city_id").equals("cn-shanghai"));
        assertTrue(main.weatherFragment.mTemperature.getText().length() > 0);
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough to show the life rows
    public void aLocatedCitySavedFurtherDownTakesTheLocatedCitysPlace() throws Exception {
        store.addLocation(city("cn-shanghai", "Shanghai")); // located before
        store.addLocation(city("cn-beijing", "Beijing"));
        MainActivity main = startMain();
        // Locating reports cn-beijing: the saved Beijing entry moves to the top and the old
        // Shanghai entry at the top is removed, leaving one city.
        waitFor(() -> store.getLocations().get(0).getCityKey().equals("cn-beijing"));
        assertEquals(1, store.getLocations().size());
        waitFor(() -> main.pagerAdapter.getCount() == 1 && "Beijing".equals(main.locationText.getText().toString()));
        // the life rows show the weather server's values for the city shown now
        String json = App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("cn-beijing")).getJson();
        List<String> beijing = new ArrayList<>();
        // The expected details keep the order getLiving returns, which must equal the slot order
        // in which lifeDetails reads them.
        for (WeatherGson.WeatherEntity.NowEntity.LivingEntity index : new WeatherDataImp(new Gson().fromJson(json, WeatherGson.class), "en").getLiving()) {
            beijing.add(index.getDetail());
        }
        // The list may still show the earlier city's rows until it rebinds, hence the wait.
        waitFor(() -> beijing.equals(lifeDetails(main.recyclerView)));
    }

    /** the detail texts of the life rows that the list shows */
    private static List<String> lifeDetails(RecyclerView list) {
        List<String> details = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are missed; the tall
        // qualifier on the test keeps the life rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each life row has eight slots, and each slot adds its life_detail text in fixed slot
            // order.
            if (list.getChildViewHolder(row) instanceof LifeIndexViewHolder) {
                for (int id : new int[]{R.id.life_itemone, R.id.life_itemtwo, R.id.life_itemthree, R.id.life_itemfour,
                        R.id.life_itemfive, R.id.life_itemsix, R.id.life_itemseven, R.id.life_itemeight}) {
                    details.add(text(row.findViewById(id), R.id.life_detail));
                }
            }
        }
        return details;
    }

    @Test
    public void pullToRefreshReloadsTheShownCity() throws Exception {
        store.addLocation(city("cn-beijing", "Beijing"));
        MainActivity main = startMain();
        // Both must be idle, or the drag below would not start a new refresh.
        waitFor(() -> !main.locating && !main.weatherFragment.isRefreshing());
        // the cached copy is half an hour old, so the refresh asks the server again
        ContentValues old = new ContentValues();
        // Backdating last_update in weather_cache makes the cached copy half an hour old. The
        // later check needs the new time to be more than a minute past this value, which a refresh
        // served from the cache would fail.
        long halfHourAgo = System.currentTimeMillis() - 30 * 60 * 1000L;
        old.put("last_update", halfHourAgo);
        WeatherDb.get().update("weather_cache", old, "city_key = ?", new String[]{"cn-beijing"});

        View list = main.swipeLayout;
        long t = SystemClock.uptimeMillis();
        // Down at y=10, moves to 60 and then 400, up at 400: a 390-pixel downward drag at x=100,
        // far enough for the swipe layout to trigger.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // The refresh must be running right after the up event, before any wait.
        assertTrue(main.swipeLayout.isRefreshing());
        waitFor(() -> !main.swipeLayout.isRefreshing());
        long updated = App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("cn-beijing")).getLastUpdateTime();
        assertTrue(updated > halfHourAgo + 60000);
        // After a fresh update the last-update label is the string formatted with 0.
        assertEquals(main.getString(R.string.last_update, 0), main.weatherFragment.mLastUpdate.getText().toString());
    }

    @Test
    public void backCancelsRefreshThenLocatingBeforeItExits() throws Exception {
        store.addLocation(city("cn-beijing", "Beijing"));
        MainActivity main = startMain();
        // Set after startMain, so the first locating ended normally and only the locating started
        // below waits 600000 ms.
        System.setProperty("baidu.location.delay", "600000"); // locating again takes long
        main.startLocating();
        // Starts a refresh of the shown city, so both jobs are running when back is pressed.
        main.weatherFragment.weatherRefresh("cn-beijing", "en", true);
        assertTrue(main.locating);
        assertTrue(main.weatherFragment.isRefreshing());

        // Each back press stops one job and returns true: the refresh goes first, then locating.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.weatherFragment.isRefreshing());
        assertTrue(main.locating);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.locating);
        assertEquals(View.INVISIBLE, main.locatingView.getVisibility());
        // then once more within a second to leave
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withWordOnTheAdTextAndAdRowsShowTheAdServicesItems() throws Exception {
        // With WORD on, the description shows ad text and the list gains ad and news rows.
        System.setProperty("kgs.WORD", "true");
        store.addLocation(city("cn-beijing", "Beijing"));
        MainActivity main = startMain();
        waitFor(() -> main.weatherFragment.mDescription.getText().length() > 0);
        assertEquals(View.VISIBLE, main.weatherFragment.mDescription.getVisibility());
        boolean fromAnAd = false;
        // The description must equal the desc of one loaded ad in MainActivity.adDataList, a
        // static list.
        for (API_TX_NativeBean ad : MainActivity.adDataList) {
            fromAnAd |= ad.getDesc().equals(main.weatherFragment.mDescription.getText().toString());
        }
        assertTrue(fromAnAd);
        assertEquals(View.VISIBLE, main.boxImage.getVisibility());
        // a tap on the ad text opens that ad in the ad dialog
        String shown = main.weatherFragment.mDescription.getText().toString();
        main.weatherFragment.mDescription.performClick();
        // The ad dialog's text_desc is read from its decor view and must repeat the tapped text.
        assertEquals(shown, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_desc));
        // Dismissed so the ad dialog does not stay the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView list = main.recyclerView;
        assertEquals(10, list.getAdapter().getItemCount()); // header, ad, weather, news, life, news, ad, news, ad, news
        list.scrollToPosition(1);
        // Binding is asynchronous, so the wait covers both the view holder being created and the
        // ad name being filled in.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && text(list.findViewHolderForAdapterPosition(1).itemView, R.id.main_gdt_name).length() > 0);
        // The expected ad name and news line are the texts the server returns for these rows.
        assertEquals("广告 1", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.main_gdt_name));
        list.scrollToPosition(3);
        waitFor(() -> list.findViewHolderForAdapterPosition(3) != null
                && text(list.findViewHolderForAdapterPosition(3).itemView, R.id.news_title).length() > 0);
        View news = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("推荐", text(news, R.id.news_title));
        assertEquals("频道 98 第 1 页 第 1 条", text(news.findViewById(R.id.news_itemone), R.id.news_detail));
    }

    private static int[] rowTypes(WeatherListAdapter adapter) {
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return types;
    }

    @Test
    public void listRowsFollowTheSwitches() throws Exception {
        // Fetches Beijing's weather directly and blocks on the first emission, so the adapter can
        // be driven with no activity.
        String json = App.getInstance().getIWeather().rxGetWeather(ApiHelper.createWeatherRequest("cn-beijing"), true).blockingFirst();
        IWeatherData data = new WeatherDataImp(new Gson().fromJson(json, WeatherGson.class), "en");
        WeatherListAdapter adapter = new WeatherListAdapter(app, new View(app));
        assertEquals(1, adapter.getItemCount()); // the header until there is weather
        // types: 0 header, 1-3 ads, 4 forecast, 5 life index, 6 news, 7 the "more" footer
        adapter.setData(data);
        // With both switches off: header, forecast, life index.
        assertTrue(Arrays.equals(new int[]{0, 4, 5}, rowTypes(adapter)));
        System.setProperty("kgs.GJX", "true");
        // GJX takes effect without another setData, so item count and view types read the switch
        // on every call; the footer, type 7, is appended.
        assertTrue(Arrays.equals(new int[]{0, 4, 5, 7}, rowTypes(adapter)));
        System.setProperty("kgs.WORD", "true");
        // WORD needs a fresh setData before ad and news rows appear. Ad 1 comes after the header,
        // news after the forecast and after the life index, then ads 2 and 3 each followed by
        // news, and the footer last.
        adapter.setData(data);
        assertTrue(Arrays.toString(rowTypes(adapter)),
                Arrays.equals(new int[]{0, 1, 4, 6, 5, 6, 2, 6, 3, 6, 7}, rowTypes(adapter)));
    }

    @Test
    public void aHomePressSendsTheScreenBackThroughTheSplash() throws Exception {
        store.addLocation(city("cn-beijing", "Beijing"));
        // setup leaves the activity resumed, so the controller can later pause, stop and restart
        // it, as a return from the home screen would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A close-system-dialogs broadcast with reason "homekey" is how a home press is reported.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Gives the receiver time to handle the broadcast before the activity is moved.
        TestUtil.run(50);
        // Cleared so the only intent left after restart is the one the restart causes.
        shadowOf(app).clearNextStartedActivities();
        controller.pause().stop().restart();
        // On restart the screen sends the user to the splash and finishes itself.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}

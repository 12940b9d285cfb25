/*
 * Tests the data layer through App's singletons, against servers started by StubServers. It covers
 * city search and its conversion to ILocation, the ILocationStore's order and first-city
 * replacement, the hot-city list, and IWeather's cache rules. setUp starts the servers before
 * taking the store and API objects from App. The helpers search and keys turn raw JSON and stored
 * locations into plain lists, so assertions can compare whole orders.
 */
package com.zenvivel.weather;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.hotlocation.HotLocationApi;
import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationStoreImp;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.orm.WeatherDb;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleUtils;
import com.zenvivel.weather.util.LocationConverter;
import com.zenvivel.weather.util.WeatherIconUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Saved cities, city search and cached weather, through App and the stand-in weather server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
    private final Gson gson = new Gson();
    private App app;
    private ILocationStore store;

    @Before
    public void setUp() throws IOException {
        // Started first so every request the test makes, through any App API object, reaches them.
        StubServers.start();
        app = App.getInstance();
        store = app.getILocationStore();
    }

    /** As the search screen does: the keyword's language, then the unfiltered list. */
    private List<ILocation> search(String keyword) {
        // judgeLanguageCode derives the language from the keyword itself, so "杭州" and "Tokyo" are
        // searched in different languages. blockingFirst makes the call synchronous.
        String json = app.getLocationApi().searchByKeyword(keyword, AppUtils.judgeLanguageCode(keyword)).blockingFirst();
        // This overload takes no language flag, unlike the located-city path in
        // locatedCityReplacesTheFirst.
        return LocationConverter.transformToList(gson.fromJson(json, CitySearchResultGson.class));
    }

    /**
     * Keeps the store's order, so the assertions check ordering as well as membership.
     */
    private static List<String> keys(ILocationStore store) {
        List<String> keys = new ArrayList<>();
        for (ILocation l : store.getLocations()) {
            keys.add(l.getCityKey());
        }
        return keys;
    }

    @Test
    public void searchedCityIsStoredAndItsWeatherReadBackFromTheCache() {
        ILocation hangzhou = search("杭州").get(0);
        assertEquals("cn-hangzhou", hangzhou.getCityKey());
        assertEquals("浙江省", hangzhou.getProvince());
        store.addLocation(hangzhou);
        assertTrue(store.isLocationExists(hangzhou));

        IWeather weather = app.getIWeather();
        ApiHelper.WeatherRequest request = ApiHelper.createWeatherRequest(hangzhou.getCityKey());
        // With false, a fresh cache would answer; none exists yet, so the server answers and the
        // result is cached, which the next call reads back.
        String json = weather.rxGetWeather(request, false).blockingFirst();
        WeatherCache cache = weather.rxGetCachedWeather(request).blockingFirst();
        assertEquals(json, cache.getJson());

        // Parsing the cached JSON rather than the fetched string shows that the cache holds the
        // complete payload.
        IWeatherData data = new WeatherDataImp(gson.fromJson(cache.getJson(), WeatherGson.class), AppUtils.selectLanguage(app));
        int now = Integer.parseInt(data.getTemperature(null));
        // The current temperature must fall between the day's low and high, for example 18 within
        // 15 to 22.
        assertTrue(Integer.parseInt(data.getLowTemperature(null)) <= now && now <= Integer.parseInt(data.getHighTemperature(null)));
        assertNotEquals(99, WeatherIconUtils.getMapperCode(WeatherIconUtils.weatherCodeStr2Int(data.getWeatherCode(null))));
        assertTrue(data.getAqi(null).matches("\\d+"));
        assertEquals(6, data.getForecast().size());
        // Forecast entry 1 must carry today's date at UTC+8, formatted in English as in "Jan 7".
        assertEquals(LocalDate.now(ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH)),
                data.getForecast().get(1).getDate(null));
        assertEquals(8, data.getLiving().size());
        // the main screen's page builds its own store: it sees the same cities
        assertEquals("杭州", new LocationStoreImp().getLocationFromKey("cn-hangzhou").getLocalizedName());
    }

    @Test
    public void noCacheGivesNoData() {
        ApiHelper.WeatherRequest request = ApiHelper.createWeatherRequest("cn-beijing");
        assertNull(app.getIWeather().getCachedWeather(request));
        // The two getters differ on a miss: the plain one returns null, while the Rx one signals
        // an error whose message is exactly "NO DATA" instead of completing empty.
        app.getIWeather().rxGetCachedWeather(request).test().assertError(e -> "NO DATA".equals(e.getMessage()));
    }

    @Test
    public void unknownKeywordGivesNoResult() {
        assertTrue(search("Atlantis").isEmpty());
    }

    @Test
    public void locatedCityReplacesTheFirst() {
        store.addLocation(search("Tokyo").get(0));
        store.addLocation(search("London").get(0));
        // as MainActivity: "lng,lat" of the fix, the device language picks the name
        String json = app.getLocationApi().searchByGpsCo("116.41,39.91".split(","), null).blockingFirst();
        // The flag is true unless the device language is zh_cn. The expected "Beijing" shows the
        // English name is chosen under the test's default locale.
        ILocation here = LocationConverter.transformToList(!LocaleUtils.getLanguageCountry(app).equalsIgnoreCase("zh_cn"),
                gson.fromJson(json, CitySearchResultGson.class)).get(0);
        assertEquals("Beijing", here.getLocalizedName());
        // Tokyo, the first entry, is replaced rather than joined: the list stays two long, with
        // London still second.
        store.updateFirstLocation(here);
        assertEquals(Arrays.asList("cn-beijing", "gb-london"), keys(store));
    }

    @Test
    public void hotCitiesOfTheCountry() {
        String json = new HotLocationApi().getHotLocation(3, "CN").blockingFirst();
        List<HotLocationResultGson.HotsListEntity> hots = gson.fromJson(json, HotLocationResultGson.class).getHots_list();
        assertEquals(3, hots.size());
        ILocation first = LocationConverter.transformFromHotLocation(hots.get(0), false);
        assertEquals(Arrays.asList("cn-beijing", "北京", "中国", "8"),
                Arrays.asList(first.getCityKey(), first.getCity(), first.getCountry(), first.getGmtOffset()));
    }

    @Test
    public void orderFollowsAddsAndDeletes() {
        for (String city : new String[]{"Paris", "Berlin", "Moscow", "Sydney"}) {
            store.addLocation(search(city).get(0));
        }
        // Deleting from the middle closes the gap, and Seoul is appended at the end.
        store.deleteLocation("de-berlin");
        store.addLocation(search("Seoul").get(0));
        assertEquals(Arrays.asList("fr-paris", "ru-moscow", "au-sydney", "kr-seoul"), keys(store));
        ILocation sydney = store.getLocationFromKey("au-sydney");
        // Positions are zero-based, so Sydney, the third city, is at index 2.
        assertEquals(2, store.getLocationPosition(sydney));
        assertEquals(Arrays.asList("Sydney", "New South Wales", "Australia", "10"),
                Arrays.asList(sydney.getCity(), sydney.getProvince(), sydney.getCountry(), sydney.getGmtOffset()));
        // deleting the first city makes the next one first
        store.deleteLocation("fr-paris");
        assertEquals("ru-moscow", store.getLocations().get(0).getCityKey());
        // keys builds a new list, so deleting inside this loop does not change what it iterates.
        for (String key : keys(store)) {
            store.deleteLocation(key);
        }
        assertFalse(store.isLocationExists(sydney));
        // with no city saved, the located one is added
        store.updateFirstLocation(sydney);
        assertEquals(Arrays.asList("au-sydney"), keys(store));
    }

    @Test
    public void freshCacheServesUnforcedCallsAndOnlyAnswersAreCached() throws Exception {
        IWeather weather = app.getIWeather();
        ApiHelper.WeatherRequest request = ApiHelper.createWeatherRequest("jp-osaka");
        weather.rxGetWeather(request, false).blockingFirst();
        long stored = weather.getCachedWeather(request).getLastUpdateTime();
        // The pause ensures that the forced fetch below gets a strictly later timestamp than the
        // first one.
        Thread.sleep(5);
        // An unforced call within the freshness window is served from the cache and leaves
        // last_update unchanged, as the next assertion checks.
        weather.rxGetWeather(request, false).blockingFirst();
        assertEquals(stored, weather.getCachedWeather(request).getLastUpdateTime());
        weather.rxGetWeather(request, true).blockingFirst();
        assertTrue(weather.getCachedWeather(request).getLastUpdateTime() > stored);

        // a cache older than ten minutes is fetched anew
        ContentValues old = new ContentValues();
        // Overwrites Osaka's row directly with json "{}" stamped eleven minutes ago. That is past
        // the ten-minute window, so the unforced call must refetch and return the server's
        // payload.
        old.put("city_key", "jp-osaka");
        old.put("json", "{}");
        old.put("last_update", System.currentTimeMillis() - 11 * 60000L);
        WeatherDb.get().insertWithOnConflict("weather_cache", null, old, SQLiteDatabase.CONFLICT_REPLACE);
        assertNotEquals("{}", weather.rxGetWeather(request, false).blockingFirst());

        ApiHelper.WeatherRequest unknown = ApiHelper.createWeatherRequest("xx-nowhere");
        // The server has nothing for this key, so the forced fetch fails with IOException, and the
        // failure leaves no cache row behind.
        weather.rxGetWeather(unknown, true).test().assertError(IOException.class);
        assertNull(weather.getCachedWeather(unknown));
    }
}

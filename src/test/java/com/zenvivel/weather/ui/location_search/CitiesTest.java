/*
 * Robolectric tests for adding cities by search and managing saved ones, reusing city, startMain
 * and waitFor from MainScreenTest. Robolectric only records activity starts, so next() reads the
 * recorded intent, checks its target class and builds that activity from it. Drawer taps, the
 * locating-error dialog and the manage screen's add button all pass through next(). search() types
 * a keyword and fires the keyboard's search action, and tapResult clicks a row in the result
 * dialog fragment tagged "dialog". Assertions check the shared App location store together with
 * MainActivity's pager, which holds one page per saved city.
 */
package com.zenvivel.weather.ui.location_search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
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
import com.zenvivel.weather.ui.location_manage.LocationManageActivity;
import com.zenvivel.weather.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

import static com.zenvivel.weather.ui.main.MainScreenTest.city;
import static com.zenvivel.weather.ui.main.MainScreenTest.startMain;
import static com.zenvivel.weather.ui.main.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Adding a city by search and managing the saved ones, reached from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {
    /**
     * The App's location store is shared with MainActivity, so a city added or deleted through it
     * shows up as a pager page.
     */
    private ILocationStore store;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        store = App.getInstance().getILocationStore();
    }

    private static int pages(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount();
    }

    /** Taps a drawer item and starts the screen it asks for. */
    private <T extends Activity> T drawer(MainActivity main, int item, Class<T> screen) throws Exception {
        // Drawer item 0 opens the search screen and item 1 the manage screen, as used in these
        // tests.
        RecyclerView menu = main.findViewById(R.id.navigation_holders).findViewById(R.id.recycler_view);
        menu.findViewHolderForAdapterPosition(item).itemView.performClick();
        return next(screen);
    }

    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() drives the screen through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String label(MainActivity main) {
        return ((TextView) main.findViewById(R.id.location_text)).getText().toString();
    }

    private static void search(SettingLocationSearchActivity search, String keyword) {
        EditText input = search.findViewById(R.id.city_input);
        input.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH stands for pressing the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void tapResult(SettingLocationSearchActivity search, int row) throws Exception {
        // Results arrive asynchronously in the "dialog" fragment. run(50) lets its list bind rows
        // before a view holder is looked up.
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        TestUtil.run(50);
        DialogFragment dialog = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView results = dialog.getDialog().findViewById(R.id.location_result_list);
        results.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCityFoundByKeywordIsAddedAsASecondPageAndASecondTimeOnlyToasts() throws Exception {
        // With one city there is one page. Adding Shanghai puts it at index 1, caches its weather
        // and moves the pager to that new page.
        store.addLocation(city("cn-beijing", "Beijing"));
        MainActivity main = startMain();
        assertEquals(1, pages(main));
        SettingLocationSearchActivity search = drawer(main, 0, SettingLocationSearchActivity.class);
        search(search, "shanghai");
        tapResult(search, 0);
        waitFor(search::isFinishing);
        assertEquals("cn-shanghai", store.getLocations().get(1).getCityKey());
        assertNotNull(App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("cn-shanghai")));
        assertEquals(2, pages(main));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // Picking the same city again only toasts location_already_added: the search stays open
        // and the store keeps two cities.
        SettingLocationSearchActivity again = drawer(main, 0, SettingLocationSearchActivity.class);
        search(again, "shanghai");
        tapResult(again, 0);
        assertEquals(again.getString(R.string.location_already_added), toast());
        assertFalse(again.isFinishing());
        assertEquals(2, store.getLocations().size());
    }

    @Test
    public void theResultDialogKeepsItsCitiesWhenTheScreenIsRecreated() throws Exception {
        ActivityController<SettingLocationSearchActivity> controller = Robolectric.buildActivity(SettingLocationSearchActivity.class).setup();
        search(controller.get(), "shanghai");
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // The activity is recreated while the result dialog is up. tapResult then finds the
        // restored dialog on the new instance with its results still there.
        controller.recreate();
        tapResult(controller.get(), 0);
        waitFor(controller.get()::isFinishing);
        assertEquals("cn-shanghai", store.getLocations().get(0).getCityKey());
    }

    @Test
    public void whenLocatingFailsAHotCityOfTheDeviceCountryIsAdded() throws Exception {
        // This system property makes locating fail, which brings up the locating_error_fragment.
        // The finally block clears it so later tests locate normally.
        System.setProperty("baidu.location", "none");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("locating_error_fragment") != null);
            TestUtil.run(50);
            DialogFragment error = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("locating_error_fragment");
            error.getDialog().findViewById(R.id.add_location).performClick();
            SettingLocationSearchActivity search = next(SettingLocationSearchActivity.class);
            GridView hot = search.findViewById(R.id.city_grid);
            waitFor(() -> hot.getVisibility() == View.VISIBLE);
            // the device is en_US: the hot cities are those of the US, named in English
            assertEquals(3, hot.getCount());
            assertEquals("New York", ((TextView) hot.getAdapter().getView(0, null, hot)).getText().toString());
            // Position 1 is the second hot city. Choosing it saves us-losangeles as the only city,
            // so main shows one page labelled "Los Angeles".
            hot.performItemClick(null, 1, 0);
            waitFor(search::isFinishing);
            assertEquals("us-losangeles", store.getLocations().get(0).getCityKey());
            assertEquals(1, pages(main));
            assertEquals("Los Angeles", label(main));
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    @Config(qualifiers = "de-rAT")
    public void noHotCitiesAnUnknownOrEmptyKeywordFindNothingAndLeaveNoProgressUp() throws Exception {
        SettingLocationSearchActivity search = Robolectric.buildActivity(SettingLocationSearchActivity.class).setup().get();
        // the server knows no city of Austria: the no-data text, which retries when tapped
        TextView error = search.findViewById(R.id.fetch_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.no_data), error.getText().toString());
        // Tapping the no-data text retries: the progress bar shows at once, and the error text
        // comes back once the retry also finds nothing.
        error.performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.progress_bar).getVisibility());
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        search(search, "atlantis");
        // An unknown keyword ends in the no_result toast, with the progress dialog closed and no
        // result fragment added.
        waitFor(() -> search.getString(R.string.no_result).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(search.getSupportFragmentManager().findFragmentByTag("dialog"));
        // The empty keyword is checked without waiting, so its enter_keyword toast comes
        // synchronously, and no progress stays up.
        search(search, "");
        assertEquals(search.getString(R.string.enter_keyword), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDeletedCityLeavesTheMainScreenTheFirstStaysAndAnAddedOneJoinsTheGrid() throws Exception {
        store.addLocation(city("cn-beijing", "Beijing"));
        store.addLocation(city("cn-shanghai", "Shanghai"));
        store.addLocation(city("cn-guangzhou", "Guangzhou"));
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        LocationManageActivity manage = drawer(main, 1, LocationManageActivity.class);
        GridView grid = manage.findViewById(R.id.grid_view);
        waitFor(() -> grid.getChildCount() == 3);
        // the main screen cached the first city's weather: its row shows condition and high/low
        String json = App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("cn-beijing")).getJson();
        // The expected row text is rebuilt from the cached JSON with the same WeatherDataImp
        // parsing and the "en" language.
        IWeatherData data = new WeatherDataImp(new Gson().fromJson(json, WeatherGson.class), "en");
        assertEquals(manage.getString(R.string.weather_detail, data.getWeatherText(null), data.getHighTemperature(null), data.getLowTemperature(null)),
                ((TextView) grid.getChildAt(0).findViewById(R.id.location_weather_info)).getText().toString());

        Toolbar toolbar = manage.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.delete) != null);
        toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
        TestUtil.run(50);
        // In delete mode the first city's delete button stays INVISIBLE, so the first city cannot
        // be removed, while later rows show theirs.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.delete_location).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.delete_location).getVisibility());
        // Row 1 is Shanghai. Deleting it updates the store and the main pager at once, without
        // waiting.
        grid.getChildAt(1).findViewById(R.id.delete_location).performClick();
        assertEquals(2, store.getLocations().size());
        assertEquals(2, pages(main));
        assertEquals("Guangzhou", label(main));
        TestUtil.run(50);
        // Row 1 is now Guangzhou, which leaves only Beijing.
        grid.getChildAt(1).findViewById(R.id.delete_location).performClick();
        TestUtil.run(50);
        // with one city left delete mode ends and the delete item goes
        assertEquals("cn-beijing", store.getLocations().get(0).getCityKey());
        assertEquals(1, store.getLocations().size());
        assertEquals(1, pages(main));
        assertNull(toolbar.getMenu().findItem(R.id.delete));
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.delete_location).getVisibility());

        // the add button opens the search; the added city joins the grid
        manage.findViewById(R.id.add_location_holder).performClick();
        SettingLocationSearchActivity search = next(SettingLocationSearchActivity.class);
        search(search, "tokyo");
        tapResult(search, 0);
        // The city added through search appears as row 1 of the grid.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Tokyo", ((TextView) grid.getChildAt(1).findViewById(R.id.location_name)).getText().toString());
    }
}

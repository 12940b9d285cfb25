/*
 * Screen for viewing, adding and deleting saved locations in a grid. onCreate reads the store and
 * loads all models off the main thread through LocationListSubscriber into LoadLocationsConsumer,
 * and each LocationHolder event adds one model through SingleLocationSubscriber into
 * AddLocationConsumer. Those helper classes write the package-private fields locationModels,
 * adapter and hasMultipleLocations directly, and hasMultipleLocations decides in
 * onCreateOptionsMenu whether the delete menu appears. Delete mode is toggled from that menu and
 * left with the back key, and the add-location holder is hidden while it is on.
 */
package com.zenvivel.weather.ui.location_manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.LocationHolders;
import com.zenvivel.weather.ui.SettingBaseActivity;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.google.gson.Gson;

import com.vallelia.geshulibrary.StatsManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationManageActivity extends SettingBaseActivity implements View.OnClickListener {
    @BindView(R.id.grid_view)
    GridView mGridView;
    @BindView(R.id.add_location_holder)
    FrameLayout mAddLocationHolder;

    /**
     * Same list object the adapter renders; null until the initial load completes.
     */
    List<LocationUiModel> locationModels;
    LocationAdapter adapter;
    /**
     * Read in onCreateOptionsMenu; each writer follows its change with invalidateOptionsMenu.
     */
    boolean hasMultipleLocations = false;
    private Gson gson;
    ILocationStore locationStore;
    private LocationDataSource helper;
    private App app;
    private IWeather weather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_manage);
        // Fills mGridView and mAddLocationHolder and attaches the add-location click handler
        // through LocationManageActivity_ViewBinding.
        ButterKnife.bind(this);

        gson = new Gson();
        app = (App) getApplication();
        weather = app.getIWeather();
        locationStore = app.getILocationStore();
        helper = new LocationDataSource(this, weather);
        // Unit type 1 is treated as Fahrenheit; any other value leaves temperatures unconverted.
        boolean fahrenheit = SettingPreferences.getInstance(this).getTemperatureUnitType() == 1;
        List<ILocation> locations = locationStore.getLocations();
        // Building models reads the weather cache and parses JSON on an io thread; the consumer
        // runs on the main thread because it touches the grid.
        Observable.create(new LocationListSubscriber(helper, locations, fahrenheit)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadLocationsConsumer(this));
        // Registered for the activity's whole lifetime, so events posted while the search screen
        // is in front still arrive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalyticsHelper.INSTANCE.onActivityResume(this);
        StatsManager.getInstance().onPageResume("LocationManageActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalyticsHelper.INSTANCE.onActivityPause(this);
        StatsManager.getInstance().onPagePause("LocationManageActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // adapter is null until the initial load arrives, so back presses before then fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && adapter != null && adapter.isDeleteMode()) {
            adapter.setDeleteMode(false);
            // Rebuilding the menu also drops the done icon set in onOptionsItemSelected.
            invalidateOptionsMenu();
            mAddLocationHolder.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasMultipleLocations) {
            getMenuInflater().inflate(R.menu.menu_location_manage, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @OnClick(R.id.add_location_holder)
    public void onClick(View v) {
        Intent intent = new Intent(this, SettingLocationSearchActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(LocationHolders.LocationHolder event) {
        App.logger.d("EventBus", "LocationManageActivity add location");
        boolean fahrenheit = SettingPreferences.getInstance(this).getTemperatureUnitType() == 1;
        ILocation location = event.getLocation();
        // Result reaches AddLocationConsumer on the main thread whatever thread posted the event;
        // if the new location has no cached weather the stream ends in an error and nothing is
        // added.
        Observable.create(new SingleLocationSubscriber(helper, location, fahrenheit)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddLocationConsumer(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                if (adapter != null) {
                    // Each press flips the mode; the icon and the add holder follow the new state.
                    adapter.setDeleteMode(!adapter.isDeleteMode());
                    item.setIcon(adapter.isDeleteMode() ? R.drawable.bg_done : R.drawable.ic_delete);
                    mAddLocationHolder.setVisibility(adapter.isDeleteMode() ? View.GONE : View.VISIBLE);
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

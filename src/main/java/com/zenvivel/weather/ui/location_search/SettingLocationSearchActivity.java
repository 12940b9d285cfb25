/*
 * Lets the user add a city. On creation it loads a grid of hot locations for the device's country,
 * and searchByKeyword looks up typed keywords whose matches showSearchResult presents in a
 * LocationResultDialog. Hot-location loading switches between three views: the progress bar, the
 * error text and the grid. Tapping the error text reloads. Searches and weather fetches run off
 * the main thread and report back through small handler classes that call the static helpers here,
 * which write into this activity's fields. Choosing a result either warns that the city already
 * exists or fetches its weather and hands that to AddLocationHandler.
 */
package com.zenvivel.weather.ui.location_search;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.hotlocation.HotLocationApi;
import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.ui.SettingBaseActivity;
import com.zenvivel.weather.util.LocaleUtils;
import com.zenvivel.weather.util.ScreenUtils;
import com.vallelia.geshulibrary.StatsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Implements LocationSelectionListener so the result dialog can hand the chosen ILocation back to
 * onLocationSelected.
 */
public class SettingLocationSearchActivity extends SettingBaseActivity implements View.OnClickListener, LocationResultDialog.LocationSelectionListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.city_input)
    EditText mCityInput;
    @BindView(R.id.city_grid)
    GridView mGridView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.fetch_error)
    TextView mFetchLocationError;

    HotLocationAdapter adapter;
    LocationApi locationApi;
    com.google.gson.Gson gson;
    private HotLocationApi hotLocationApi;
    ILocationStore locationStore;
    private IWeather weather;

    private ProgressDialog progressDialog;

    /**
     * Written by the keyword search pipeline and read together by showSearchResult;
     * searchByKeyword resets both to null before each search so matches from an earlier keyword
     * are not reused.
     */
    List<ILocation> keywordMatches;
    List<ILocation> fuzzyMatches;

    /**
     * Held so cancelSearch can dispose an in-flight keyword search; null when no search is
     * pending.
     */
    Disposable searchSubscription;
    private Disposable hotLocationSubscription;


    /**
     * Error kinds passed to showError to choose its message: typeNoData for an empty hot list,
     * typeError for a failed fetch.
     */
    private final int typeNoData = 0;
    private final int typeError = 1;

    /**
     * Static entry point so listener classes can route a hot-location failure to showError with
     * the generic fetch-error text.
     */
    static void handleHotLocationError(SettingLocationSearchActivity activity, Throwable e) {
        activity.showError(e, activity.typeError);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        mTitle.setText(R.string.add_location);
        mCityInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        adapter = new HotLocationAdapter(this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new SearchListItemClickListener(this));

        // The App instance supplies the location API, store and weather service; only the Gson and
        // HotLocationApi instances are created here.
        App application = (App) getApplication();
        locationApi = application.getLocationApi();
        gson = new com.google.gson.Gson();
        hotLocationApi = new HotLocationApi();
        locationStore = application.getILocationStore();
        weather = application.getIWeather();
        // Called only after hotLocationApi and adapter are set, since the load uses the first and
        // its result handler fills the second.
        loadHotLocations();
        // A transparent selector removes the grid's default pressed highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalyticsHelper.INSTANCE.onActivityResume(this);
        StatsManager.getInstance().onPageResume("SettingLocationSearchActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalyticsHelper.INSTANCE.onActivityPause(this);
        StatsManager.getInstance().onPagePause("SettingLocationSearchActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any keyword search and closes the progress dialog so neither outlives the
        // activity.
        cancelSearch();

        if (hotLocationSubscription != null) {
            hotLocationSubscription.dispose();
            hotLocationSubscription = null;
        }
    }

    /**
     * Shows only the progress bar, then requests hot locations with 50 and the locale's country
     * code. HotLocationJsonParser maps the response on the io scheduler, and
     * HotLocationResultHandler or SearchErrorHandler receive the outcome on the main thread.
     */
    private void loadHotLocations() {
        mFetchLocationError.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        App.logger.d("hotlocation", "country_code " + getResources().getConfiguration().locale.getCountry());
        hotLocationSubscription = hotLocationApi.getHotLocation(50, getResources().getConfiguration().locale.getCountry())
                .map(new HotLocationJsonParser(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HotLocationResultHandler(this),
                        new SearchErrorHandler(this)
                );
    }

    /**
     * The view binding also routes taps on the error text here, so tapping it retries the
     * hot-location load; other ids fall through the switch and are ignored.
     */
    @OnClick({R.id.fetch_error})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fetch_error:
                loadHotLocations();
                break;
        }
    }

    /**
     * The throwable is only logged; errorType picks the text, and an unrecognised type keeps the
     * previous text while still showing the error view and hiding progress and grid.
     */
    final void showError(Throwable e, int errorType) {
        mFetchLocationError.setVisibility(View.VISIBLE);
        if (errorType == typeError) {
            mFetchLocationError.setText(getString(R.string.fetch_hot_location_error));
        } else if (errorType == typeNoData) {
            mFetchLocationError.setText(getString(R.string.no_data));
        }
        mProgressBar.setVisibility(View.INVISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        App.logger.d("hotlocation", e.toString());
    }


    /**
     * One non-cancelable, indeterminate dialog is created lazily and reused for searches and adds;
     * a null message clears any earlier text.
     */
    final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage(null);
        }
        progressDialog.show();
    }

    /**
     * Does nothing if showProgress has never run.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Repeatable: a second call finds searchSubscription null and only dismisses the dialog again.
     */
    final void cancelSearch() {
        if (searchSubscription != null) {
            searchSubscription.dispose();
            searchSubscription = null;
        }
        dismissProgress();
    }

    @Override
    public void onLocationSelected(ILocation location) {
        App.logger.d("location_select", "mLocation selected " + location
                + " key: " + location.getCityKey());
        // Duplicates are rejected before any network call, so an existing city is never refetched.
        if (locationStore.isLocationExists(location)) {
            ScreenUtils.toast(this,
                    getString(R.string.location_already_added), Toast.LENGTH_SHORT);
        } else {
            showProgress(getString(R.string.adding_location));
            // Fetches weather for the city key with false as the second argument;
            // AddLocationHandler receives both the response and the chosen location, and
            // AddLocationErrorHandler gets any failure on the main thread.
            weather.rxGetWeather(ApiHelper.createWeatherRequest(location.getCityKey()), false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AddLocationHandler(this, location),
                            new AddLocationErrorHandler(this)
                    );
        }
    }

    /**
     * Shows the searching dialog and clears old matches, then queries keyword in language on a new
     * thread. KeywordSearchMapper also receives the keyword, and the outcome reaches
     * KeywordSearchResultHandler or KeywordSearchErrorHandler on the main thread.
     */
    static void searchByKeyword(SettingLocationSearchActivity activity, String keyword, String language) {
        activity.showProgress(activity.getString(R.string.searching));
        activity.fuzzyMatches = null;
        activity.keywordMatches = null;
        activity.searchSubscription = activity.locationApi.searchByKeyword(keyword, language)
                .map(new KeywordSearchMapper(activity, keyword))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KeywordSearchResultHandler(activity),
                        new KeywordSearchErrorHandler(activity)
                );
    }

    /**
     * An empty hots list is reported as the no-data error rather than shown as an empty grid;
     * otherwise the grid replaces the progress and error views.
     */
    static void showHotLocations(SettingLocationSearchActivity activity, HotLocationResultGson result) {
        if (result.getHots_list().size() == 0) {
            activity.showError(new RuntimeException("no data"), activity.typeNoData);
            return;
        }
        String languageCountry = LocaleUtils.getLanguageCountry(activity);
        activity.mFetchLocationError.setVisibility(View.INVISIBLE);
        activity.mProgressBar.setVisibility(View.INVISIBLE);
        activity.mGridView.setVisibility(View.VISIBLE);
        // names are shown localized unless the device language is simplified Chinese
        activity.adapter.setLocations(result, !languageCountry.equalsIgnoreCase("zh_cn"));
    }

    /**
     * Expects both match lists to be set by the search pipeline. An empty fuzzy list only toasts
     * no_result; otherwise both lists open a LocationResultDialog tagged "dialog". The progress
     * dialog is dismissed in either case.
     */
    static void showSearchResult(SettingLocationSearchActivity activity) {
        List<ILocation> keywordList = activity.keywordMatches;
        List<ILocation> fuzzyList = activity.fuzzyMatches;
        if (fuzzyList.size() == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.no_result, Toast.LENGTH_SHORT).show();
        } else {
            LocationResultDialog.newInstance(keywordList, fuzzyList).show(activity.getSupportFragmentManager(), "dialog");
        }
        activity.dismissProgress();
    }

    /**
     * cancelSearch runs first, so the subscription is dropped and the progress dialog closed
     * before the error toast appears.
     */
    static void handleSearchError(SettingLocationSearchActivity activity, Throwable e) {
        activity.cancelSearch();
        ScreenUtils.toast(activity.getApplicationContext(), activity.getString(R.string.search_error), Toast.LENGTH_SHORT);
        App.logger.e("mLocation", "search error", e);
    }
}

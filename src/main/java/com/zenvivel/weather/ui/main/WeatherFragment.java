/*
 * Fragment that shows one city's weather and reports refresh state to its host activity. When the
 * view is created, it reads the cached weather for the city id from its arguments. When it becomes
 * visible to the user after that, it forces a network refresh. Requests run on background
 * schedulers and land on the main thread in helper consumers, which call back into showWeather,
 * nextFrame and finishRefresh. The two Disposable fields mark which request is in flight. The host
 * must implement WeatherCallback, since onAttach casts the context to it.
 */
package com.zenvivel.weather.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.weather.App;
import com.zenvivel.weather.LocationHolders;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationStoreImp;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.ui.other.ConfigValues;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.WeatherIconUtils;
import com.dtbus.ggs.KGSManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("WrongConstant")
public class WeatherFragment extends Fragment implements View.OnClickListener, ShareCallback {
    @BindView(R.id.weather_icon) ImageView mWeatherIcon;
    @BindView(R.id.temperature) TextView mTemperature;
    @BindView(R.id.weather_detail) TextView mWeatherDetail;
    @BindView(R.id.pm25_detail) TextView mPm25Detail;
    @BindView(R.id.pm25img) ImageView mPm25Img;
    @BindView(R.id.humidity_detail) TextView mHumidityDetail;
    @BindView(R.id.comfortable_detail) TextView mComfortableDetail;
    @BindView(R.id.sunrise_detail) TextView mSunriseDetail;
    @BindView(R.id.wind_detail) TextView mWindDetail;
    @BindView(R.id.uv_detail) TextView mUVDetail;
    @BindView(R.id.sunset_detail) TextView mSunsetDetail;
    @BindView(R.id.last_update) TextView mLastUpdate;
    @BindView(R.id.weather_sub_detail_holder) RelativeLayout mWeatherSubDetailHolder;
    @BindView(R.id.temperature_token) ImageView mTemperatureToken;
    @BindView(R.id.description) TextView mDescription;
    /**
     * Weather data kept for redrawing. A RadarTag event reshows it only when it is non-null.
     */
    IWeatherData weatherData;
    private ILocation location;
    private String cityId;
    /**
     * Mapped weather code reported to the host. It keeps ConfigValues.VALUE_101 until showWeather
     * maps a real code.
     */
    private int weatherCodeValue = ConfigValues.VALUE_101;
    private String language;
    /**
     * Each Disposable is non-null only while its request is in flight. weatherDisposable also
     * serves as the refresh flag read by isRefreshing and as the guard in weatherRefresh.
     */
    Disposable cacheDisposable;
    Disposable weatherDisposable;
    /**
     * The host activity, valid only between onAttach and onDetach.
     */
    WeatherCallback callback;
    private ILocationStore locationStore;
    /**
     * Reported to the host on every visible showWeather, but only updated while a refresh is in
     * flight.
     */
    private String mobileLink;

    interface WeatherCallback {
        void onBusy(boolean busy);
        void onRefreshFinish(int what, IWeatherData data);
        void onWeatherCodeChange(int weatherCodeValue);
        void onShare(ShareCallback shareCallback);
        void onMobileLinkChange(String mobileLink);
        void onFragmentChange(WeatherFragment weatherFragment);
        void onAdClicked();
    }

    /**
     * All values go into the arguments bundle so they survive recreation. This class reads back
     * only the city id and language in onCreate, and the position only for logging.
     */
    public static WeatherFragment newInstance(int position, final String mLocation,
                                              final String cityId, final String language, String simCountry) {
        App.logger.d("mLocation " + mLocation);
        Bundle args = new Bundle();
        args.putInt("com.zenvivel.weather.key_position", position);
        args.putString("com.zenvivel.weather.key_location", mLocation);
        args.putString("com.zenvivel.weather.key_city_id", cityId);
        args.putString("com.zenvivel.weather.key_language", language);
        args.putString("com.zenvivel.weather.key_sim_country", simCountry);
        final WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement WeatherCallback.
        callback = (WeatherCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        cityId = bundle.getString("com.zenvivel.weather.key_city_id");
        language = bundle.getString("com.zenvivel.weather.key_language");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.logger.d("onDestroy " + getArguments().getInt("com.zenvivel.weather.key_position"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_weather, container, false);
        ButterKnife.bind(this, root);
        // Pairs with the unregister in onDestroyView, so the event handlers run only while the
        // view exists.
        EventBus.getDefault().register(this);
        /*
        load  LocationStore
         */
        locationStore = new LocationStoreImp();
        location = locationStore.getLocationFromKey(cityId);
        setHasOptionsMenu(true);
        mDescription.setOnClickListener(this);
        final String cityId = this.cityId;
        final String language = this.language;
        // The cached weather is read on the IO scheduler, mapped from cache to Gson to
        // IWeatherData, and delivered on the main thread. The Disposable is kept so weatherRefresh
        // and onStop can cancel the read.
        cacheDisposable = App.getInstance().getIWeather().rxGetCachedWeather(ApiHelper.createWeatherRequest(cityId))
                .map(new CacheToGsonFunction(this))
                .map(new WeatherGsonToDataFunction(this, language))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WeatherDataConsumer(this, cityId, language), new RefreshOnNoDataConsumer(this, cityId, language));
        // The description link keeps its layout visibility unless this KGSManager status is true.
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getWORD(), getContext())) {
            mDescription.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as ready. Before this, setUserVisibleHint only records the flag and
        // starts no refresh.
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the last-update and description views, then hands this fragment to the host as the
        // share callback. onShareDone shows them again.
        if (item.getItemId() == R.id.share) {
            mLastUpdate.setVisibility(View.INVISIBLE);
            mDescription.setVisibility(View.INVISIBLE);
            callback.onShare(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == mDescription) {
            callback.onAdClicked();
        }
    }

    public void weatherRefresh(final String locationKey, final String language, final boolean force) {
        // Only one refresh runs at a time. A call made while weatherDisposable is set is ignored,
        // including its force flag.
        if (weatherDisposable == null) {
            callback.onBusy(true);
            // Cancels any pending cache read, whose result would otherwise still be delivered
            // after this refresh starts.
            disposeCacheRequest();
            // Builds a new IWeather rather than using the App instance that served the cache read.
            // force is passed through to rxGetWeather.
            weatherDisposable = new IWeather.Builder().build()
                    .rxGetWeather(ApiHelper.createWeatherRequest(locationKey), force)
                    .map(new JsonToGsonFunction(this))
                    .map(new GsonToWeatherDataFunction(this, language))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WeatherDataLoadConsumer(this, locationKey),
                            new WeatherLoadErrorConsumer(this));
        }
    }

    private boolean userVisible = false;
    private boolean viewCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // A refresh needs both flags. A hint that arrives before the view exists is only
        // remembered, and the forced refresh fires on the first hint after onViewCreated.
        if (viewCreated && userVisible) {
            weatherRefresh(cityId, language, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        App.logger.d("onStop " + getArguments().getInt("com.zenvivel.weather.key_position"));
        // Both tracked requests are cancelled and their fields cleared, so the next visible hint
        // can start a new refresh.
        disposeWeatherRequest();
        disposeCacheRequest();
    }

    @SuppressLint("SetTextI18n")
    final void showWeather(@NonNull IWeatherData weatherData) {
        // Fragments not visible to the user still fill their views but send nothing to the host.
        if (userVisible) {
            // The mobile link is read only from data delivered while a refresh is in flight. With
            // cached data, the previous link is reported again.
            if (weatherDisposable != null) {
                mobileLink = weatherData.getMobileLink(null);
            }
            // The code string falls back to 99, is converted to an int, and is then mapped to the
            // value passed to onWeatherCodeChange.
            weatherCodeValue = WeatherIconUtils.getMapperCode(WeatherIconUtils.weatherCodeStr2Int(weatherData.getWeatherCode("99")));
            callback.onWeatherCodeChange(weatherCodeValue);
            callback.onMobileLinkChange(mobileLink);
            callback.onFragmentChange(this);
            callback.onRefreshFinish(0, weatherData);
        }
        final String undefine = getString(R.string.unknow);
        final String temperature = weatherData.getTemperature(undefine);
        // Unit type 1 selects Fahrenheit. The current, high and low temperatures then go through
        // c2f, and the unit icon switches to the Fahrenheit drawable.
        boolean useFarenHigh = SettingPreferences.getInstance(getContext()).getTemperatureUnitType() == 1;
        //should useFaren
        String tem = useFarenHigh
                ? WeatherIconUtils.c2f(temperature)
                : weatherData.getTemperature(undefine);
        //change bg
        mTemperatureToken.setBackgroundResource(useFarenHigh ? R.drawable.ic_f_degree : R.drawable.ic_c_degree);
        mTemperature.setText(tem);
        mTemperature.setVisibility(View.VISIBLE);

        mHumidityDetail.setText(getString(R.string.humidity, weatherData.getHumidity(undefine)));

        mComfortableDetail.setText(getString(R.string.comfortable) + weatherData.getComfort(undefine));

        // Direction and scale are joined with a fixed 级 suffix rather than a string resource.
        mWindDetail.setText(weatherData.getWinddirection(undefine) + ": " + weatherData.getWindscale(undefine) + "级");

        mUVDetail.setText(getString(R.string.uv) + weatherData.getUltraviolet(undefine));

        mSunriseDetail.setText(getString(R.string.sunrise, weatherData.getSunrise(undefine)));

        mSunsetDetail.setText(getString(R.string.sunset, weatherData.getSunset(undefine)));
        // A second cache read, on a new thread, is mapped by MinutesSinceUpdateFunction, and the
        // result goes to AirQualityConsumer along with this data and the unknown text. This read
        // is not tracked by cacheDisposable.
        new IWeather.Builder().build()
                .rxGetCachedWeather(ApiHelper.createWeatherRequest(cityId))
                .map(new MinutesSinceUpdateFunction(this))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AirQualityConsumer(this, weatherData, undefine),
                        new CachedWeatherErrorConsumer(this));
        // Missing values fall back to the unknown text, and with Fahrenheit on, that text also
        // goes through c2f.
        String bottomTem = weatherData.getLowTemperature(undefine);
        String topTem = weatherData.getHighTemperature(undefine);
        if (useFarenHigh) {
            bottomTem = WeatherIconUtils.c2f(bottomTem);
            topTem = WeatherIconUtils.c2f(topTem);
        }
        mWeatherDetail.setText(getString(R.string.weather_detail,
                weatherData.getWeatherText(undefine),
                topTem,
                bottomTem));
        mWeatherDetail.setVisibility(View.VISIBLE);
        // The same code string, with its fallback of 99, selects the small icon drawable.
        final int smallWeatherIcon = WeatherIconUtils.getSmallWeatherIcon(getContext(), WeatherIconUtils.weatherCodeStr2Int(weatherData.getWeatherCode("99")));
        mWeatherIcon.setBackgroundResource(smallWeatherIcon);//need small weather icon
        mWeatherIcon.setVisibility(View.VISIBLE);
        mWeatherSubDetailHolder.setVisibility(View.VISIBLE);
        mTemperatureToken.setVisibility(View.VISIBLE);
    }

    /**
     * Setting the field to null after dispose makes a repeated call do nothing and clears the
     * in-flight mark.
     */
    private void disposeCacheRequest() {
        if (cacheDisposable != null) {
            cacheDisposable.dispose();
            cacheDisposable = null;
        }
    }

    private void disposeWeatherRequest() {
        if (weatherDisposable != null) {
            weatherDisposable.dispose();
            weatherDisposable = null;
        }
    }

    /**
     * The cached copy has been read (or there was none): the cache request is over.
     */
    final void nextFrame() {
        cacheDisposable = null;
    }

    /**
     * The refresh request has answered: it is cleared, so isRefreshing is false and the next
     * weatherRefresh runs.
     */
    final void finishRefresh() {
        disposeWeatherRequest();
    }

    /**
     * True while a refresh is held. finishRefresh, cancelRefreshing and onStop clear it.
     */
    public boolean isRefreshing() {
        return weatherDisposable != null;
    }

    /**
     * Unlike finishRefresh, this also tells the host it is no longer busy.
     */
    public void cancelRefreshing() {
        disposeWeatherRequest();
        callback.onBusy(false);
    }

    @Subscribe
    public void onEventMainThread(LocationHolders.RadarTag tag) {
        if (weatherData != null) {
            showWeather(weatherData);
        }
    }

    /**
     * Because the subscription is sticky, the latest TextHolder posted before registration is
     * delivered as soon as this fragment registers. The text is shown underlined via HTML.
     */
    @Subscribe(sticky = true)
    public void onEventMainThread(LocationHolders.TextHolder textHolder) {
        mDescription.setText(Html.fromHtml("<u>" + textHolder.text + "</u>"));
    }

    @Override
    public void onShareDone() {
        mLastUpdate.setVisibility(View.VISIBLE);
        mDescription.setVisibility(View.VISIBLE);
    }
}

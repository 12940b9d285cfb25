/*
 * Runs the main weather screen: a drawer, a toolbar showing the city name and local date, and a
 * pull-to-refresh list whose header holds a pager with one weather page per stored city. Pager
 * fragments report back through the WeatherCallback methods (weather code, refresh result, share,
 * busy), which update the background, list data and the touch-blocking overlay, while drawer
 * entries arrive through NavigationListener. Locating starts in onCreate via initLocation and is
 * bounded by a 30 second timeout task on a Handler. The static helpers at the bottom act on a
 * passed-in activity instance to finish locating, look up the city and restore the screen after
 * sharing. EventBus events about added, deleted or changed locations rebuild the pager, and the
 * static ad list is rotated by getShowAdData to choose the ad text posted to subscribers.
 */
package com.zenvivel.weather.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.bean.API_TX_NativeBean;
import api.weather.TX_weather;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.weather.App;
import com.zenvivel.weather.AppConfigPrefs;
import com.zenvivel.weather.LocationHolders;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.anim.AnimView;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.service.AppService;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.ui.BaseActivity;
import com.zenvivel.weather.ui.location_manage.LocationManageActivity;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;
import com.zenvivel.weather.ui.other.ConfigValues;
import com.zenvivel.weather.ui.other.FeedbackActivity;
import com.zenvivel.weather.ui.other.SettingActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AdDialogManager;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleTimeUtils;
import com.zenvivel.weather.util.ScreenUtils;
import com.zenvivel.weather.widget.CircleIndicator;
import com.zenvivel.weather.widget.EvilEatAllTouchView;
import com.zenvivel.weather.widget.LocatingView;
import com.dtbus.ggs.KGSManager;
import com.dtbus.ggs.MtkMgr;
import com.pelverix.body.About;
import com.pelverix.body.GlobalConfigMgr;
import com.vallelia.autoupdate.AutoUpdateManager;
import com.vallelia.geshulibrary.StatsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面<br/>
 */
@SuppressLint("WrongConstant")
public class MainActivity extends BaseActivity implements LocatingErrorDialogFragment.LocatingErrorListener,
        NavigationFragment.NavigationListener, WeatherFragment.WeatherCallback {

    // 侧滑菜单控件
    private DrawerLayout drawerLayout;
    /**
     * Ties the drawer to the toolbar's home button; onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected forward to it so the icon state and taps stay in step with the drawer.
     */
    ActionBarDrawerToggle drawerToggle;
    /**
     * Drawer content container; on a fresh start its width is set to 75% of the screen width and a
     * NavigationFragment is added into it.
     */
    private FrameLayout navigationHolder;

    /**
     * Holds the inflated mainlist_item layout, in which the swipe-to-refresh layout and the list
     * live.
     */
    private RelativeLayout mainItemLayout;
    // top天气信息展示控件
    Toolbar toolbar;
    /**
     * Tappable area around the city name; it has a click listener only while
     * setTopLocationVisible(true) is in effect.
     */
    private LinearLayout topLocationLayout;
    private ImageView topLocationImage;
    TextView locationText;
    TextView dateText;
    /**
     * Copies of the city and date texts inside the share layout, looked up when onShare first
     * inflates shareViewStub.
     */
    private TextView fakeLocationText;
    private TextView fakeDateText;
    // 加载中图标
    LocatingView locatingView;
    // 触摸屏蔽层
    EvilEatAllTouchView evilTouchView;
    /**
     * Gift-box icon, made visible by showGiftBox; onShare hides it and restoreAfterShare brings it
     * back only if shareHidBox says onShare hid it.
     */
    ImageView boxImage;

    ImageButton topButton;

    /**
     * Last weather code applied to the background, starting at ConfigValues.VALUE_99, so
     * onWeatherCodeChange can skip a repeat of the same code.
     */
    int weatherCode = ConfigValues.VALUE_99;
    /**
     * While false, onKeyDown swallows every key; onWeatherCodeChange sets it back to true.
     */
    boolean canHandleKeys = true;
    
    // 背景图片控件
    RelativeLayout mainBgLayout;
    // 下拉刷新
    SwipeToLoadLayout swipeLayout;

    // 列表数据控件
    RecyclerView recyclerView;
    /**
     * List adapter with headView as its header; onRefreshFinish replaces its data.
     */
    private WeatherListAdapter mainAdapter;

    // 首页背景viewpager和页签
    ViewPager viewPager;
    /**
     * Builds one page per location in locationStore; the EventBus handlers call
     * notifyDataSetChanged when the store changes.
     */
    LocationPagerAdapter pagerAdapter;
    CircleIndicator circleIndicator;

    /**
     * Inflated only on the first share; later shares just make fakeShareLayout visible again.
     */
    private ViewStub shareViewStub;

    // 是否显示工具箱图标
    boolean toolboxVisible = false;
    /**
     * Captured in onCreateOptionsMenu, where it is made visible only if toolboxVisible is already
     * true.
     */
    MenuItem toolboxMenuItem;

    /**
     * Shared static list of loaded native ads; getShowAdData reads it and returns null while it is
     * null or empty.
     */
    public static List<API_TX_NativeBean> adDataList;

    /**
     * Static rotation cursor into adDataList used by getShowAdData; being static, it persists
     * across activity instances.
     */
    private static int adRotateIndex = 0;

    /**
     * List header inflated against the content view without attaching; the pager, page indicator,
     * touch blocker and animation view are looked up inside it.
     */
    private View headView;

    /**
     * Ad whose description was last posted as a TextHolder; onAdClicked shows the ad dialog only
     * while this is set.
     */
    private API_TX_NativeBean adBean;

    // 动画视图
    AnimView animView;

    /**
     * Null until the first onShare inflates shareViewStub, so restoreAfterShare, which
     * dereferences it, must only run after onShare.
     */
    RelativeLayout fakeShareLayout;
    ImageView guideImage;
    /**
     * True only when onShare hid a visible gift box, so restoreAfterShare shows the box again only
     * in that case.
     */
    boolean shareHidBox = false;
    /**
     * Latest link reported by a weather fragment through onMobileLinkChange.
     */
    private String mobileLink;

    /**
     * Undoes the forced non-full-screen mode that startPage applies before opening another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ScreenUtils.clearForceNotFullScreen(MainActivity.this);
    }

    App app = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Needed for the @Subscribe handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));

        app = (App) getApplication();
        // locationStore must be set before LocationPagerAdapter and the statistics blocks below
        // read it.
        locationStore = app.getILocationStore();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainBgLayout = (RelativeLayout) findViewById(R.id.mainbg_layout);
        mainItemLayout = (RelativeLayout) findViewById(R.id.mainitem_layout);
        // Must run before the lookups below, because the list and the swipe layout are inside this
        // inflated view.
        mainItemLayout.addView(LayoutInflater.from(this).inflate(R.layout.mainlist_item,null));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        topLocationLayout = (LinearLayout) findViewById(R.id.top_location);
        topLocationImage = (ImageView) findViewById(R.id.top_location_img);
        locationText = (TextView) findViewById(R.id.location_text);
        dateText = (TextView) findViewById(R.id.date);
        locatingView = (LocatingView) findViewById(R.id.locating_view);
        shareViewStub = (ViewStub) findViewById(R.id.share_view_stub);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        boxImage = (ImageView) findViewById(R.id.boximg);

        topButton = (ImageButton) findViewById(R.id.topbtn);
        topButton.setOnClickListener(new ScrollToTopClickListener(MainActivity.this));

        // The content view is passed only for layout params (attach is false); the adapter places
        // this view as the list header.
        headView = LayoutInflater.from(this).inflate(R.layout.main_head_item, (ViewGroup) findViewById(android.R.id.content), false);
        swipeLayout = (SwipeToLoadLayout) mainItemLayout.findViewById(R.id.swipeToLoadLayout);
        viewPager = (ViewPager) headView.findViewById(R.id.viewpager);
        circleIndicator = (CircleIndicator) headView.findViewById(R.id.circl_indicator);

        evilTouchView = (EvilEatAllTouchView) headView.findViewById(R.id.evil);
        guideImage = (ImageView) findViewById(R.id.guide);
        navigationHolder = (FrameLayout)findViewById(R.id.navigation_holders);
        animView = (AnimView) headView.findViewById(R.id.animview);

        viewPager.addOnPageChangeListener(new PageChangeListener(MainActivity.this));
        setSupportActionBar(toolbar);
        // Removes the default title text from the toolbar.
        toolbar.setTitle(null);

        drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.setDrawerListener(new DrawerStateListener(MainActivity.this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mainAdapter = new WeatherListAdapter(this, headView);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setAdapter(mainAdapter);

        swipeLayout.setOnRefreshListener(new RefreshListener(MainActivity.this));
        // Pull-up loading is turned off; scroll changes are watched by LoadMoreScrollListener
        // instead.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        // Only on a fresh start: after recreation the fragment manager restores the
        // NavigationFragment itself, so adding it again would duplicate it. Width example: a 1080
        // px wide screen gives 1080 * 0.75 = 810 px.
        if (savedInstanceState == null) {
            // 添加侧滑菜单
            NavigationFragment mNavigationFragment = new NavigationFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.navigation_holders, mNavigationFragment).commit();
            int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationHolder.getLayoutParams();
            params.width = w;
            navigationHolder.setLayoutParams(params);
        }

        pagerAdapter = new LocationPagerAdapter(this, getSupportFragmentManager(), locationStore);
        viewPager.setAdapter(pagerAdapter);
        circleIndicator.setViewPager(viewPager);
        // locationButtonShown starts false, so this call takes effect and attaches the location
        // click listener.
        setTopLocationVisible(true);
        boxImage.setOnClickListener(new H5BoxClickListener(MainActivity.this));

        // From Android 4.4 the status and navigation bars are made translucent so the background
        // draws behind them; onFragmentChange adds the same flags again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Sets up the location client and immediately begins locating.
        initLocation(app);
        // 统计城市个数
        if (StatisticsHelper.shouldDoStatistics(this,"new_everyday_location_num")) {
            Map<String, String> map = new HashMap<>();
            map.put("count", String.valueOf(locationStore.getLocations().size()));
            StatisticsHelper.onEvent(this, "new_everyday_location_num", map);
            StatisticsHelper.setHasDoneStatisticsNow(this,"new_everyday_location_num");
        }
        // 毎天统计桌面小部件个数
        if (StatisticsHelper.shouldDoStatistics(this,"new_everyday_widget_num")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName appWidget = new ComponentName(this, WeatherAppWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
            Map<String, String> map = new HashMap<>();
            map.put("count", String.valueOf(appWidgetIds.length));
            StatisticsHelper.onEvent(this, "new_everyday_widget_num", map);
            StatisticsHelper.setHasDoneStatisticsNow(this,"new_everyday_widget_num");
        }

        if (StatisticsHelper.shouldDoStatistics(this,"new_everyday_widget_theme")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName appWidget = new ComponentName(this, WeatherAppWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
            // The widget theme is reported only when at least one widget of this provider exists.
            if (appWidgetIds.length != 0) {
                ThemeConfigStore instance = ThemeConfigStore.getInstance(this);
                String currentThemePackageName = instance.getCurrentThemePackageName();
                Map<String, String> statisticsMap = new HashMap<>();
                statisticsMap.put("packageName", currentThemePackageName);
                StatisticsHelper.onEvent(this, "new_everyday_widget_theme", statisticsMap);
            }
        }

        //开关广告-----
        new KGSManager(this, getPackageName(), MtkMgr.getUmengChannel(this),
                PackageUtils2.getVersionCode(this)).initSwitchState(new KgsSwitchStateListener(MainActivity.this));

        //初始化广点通轮播大图
        if (TX_weather.getInstance() != null) {
            // Requests 10 native ads; GdtNativeAdListener receives the result.
            TX_weather.getInstance().loadGDT(this, 10, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID",
                    new GdtNativeAdListener(MainActivity.this));
        }

        // lastTime is -1 when no update time was stored yet; then only the current time is saved
        // and no update starts.
        long lastTime = SettingPreferences.getInstance(this).getLastTime();
        Date date = new Date();
        if (lastTime != -1) {
            // 天数
            long d = (date.getTime() - lastTime) / (1000 * 60 * 60 * 24);
            // 小时
            long h = (date.getTime() - lastTime - d * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            // Example: the last update 26 hours ago gives d = 1, so an update starts; 3 hours ago
            // gives d = 0 and h = 3, which updates only if the interval is 3 or less. A lastTime
            // in the future (clock moved back) makes h negative and also forces an update.
            if (d > 0 || h >= SettingPreferences.getInstance(this).getUpdateInterval() || h < 0) {
                startService(AppService.createUpdateWeatherIntent(this.getApplicationContext()));
                SettingPreferences.getInstance(this).setLastTime(date.getTime());
            }
        } else {
            SettingPreferences.getInstance(this).setLastTime(date.getTime());
        }

        // 进行版本更新
        AutoUpdateManager autoUpdata = new AutoUpdateManager();// 声明对象
        autoUpdata.setPreAutoUpdate(this,GlobalConfigMgr.getWifiAutoDownload(this));// 传入对象和默认开关状态
        autoUpdata.update(this);// 启用自动更新
    }

    /**
     * Stops the background animation while the screen is hidden; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        animView.stopRunning();
        UmengAnalyticsHelper.INSTANCE.onActivityPause(this);
        StatsManager.getInstance().onPagePause("MainActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        animView.startRunning();
        // Page dots appear only with two or more cities; INVISIBLE keeps their space in the
        // layout.
        if (locationStore.getLocations().size() > 1) {
            circleIndicator.setVisibility(View.VISIBLE);
        } else {
            circleIndicator.setVisibility(View.INVISIBLE);
        }
        UmengAnalyticsHelper.INSTANCE.onActivityResume(this);
        StatsManager.getInstance().onPageResume("MainActivity");
    }

    /**
     * Fills the toolbar with the city name and that city's own date and weekday, computed from its
     * GMT offset instead of the device zone. index must be a valid position in the store, and
     * R.array.dayNames must cover every weekday value returned.
     */
    void showLocation(int index) {
        ILocation location = locationStore.getLocations().get(index);
        int gmtOffset = AppUtils.safeStr2Integer(location.getGmtOffset());
        String fmt = getString(R.string.date_format);

        String date = LocaleTimeUtils.getLocaleDateForGmtOffset(fmt, gmtOffset);
        String[] strings = getResources().getStringArray(R.array.dayNames);
        int day = LocaleTimeUtils.getLocaleWeekdayForGmtOffset(gmtOffset);
        String dateDisplay = getString(R.string.main_date, date, strings[day]);

        String displayName = LocaleTimeUtils.generateDisplayName(location);
        locationText.setText(displayName);
        dateText.setText(dateDisplay);
        // Compared by city key, so the location icon is shown only for a page whose city matches
        // the first stored entry.
        if (locationStore.getLocations().get(0).getCityKey().equals(location.getCityKey())) {
            setTopLocationVisible(true);
        } else {
            setTopLocationVisible(false);
        }
    }

    /**
     * Mirrors whether the location icon is shown, letting setTopLocationVisible skip calls that
     * would change nothing.
     */
    private boolean locationButtonShown;

    /**
     * Shows the icon and attaches a click listener to the area, or removes both; the early return
     * keeps a new listener from being created on every call with the same value.
     */
    private void setTopLocationVisible(boolean shown) {
        if (shown == locationButtonShown) {
            return;
        }

        if (shown) {
            locationButtonShown = true;
            topLocationImage.setVisibility(View.VISIBLE);
            topLocationLayout.setOnClickListener(new MainActivityClickListener(MainActivity.this));
        } else {
            locationButtonShown = false;
            topLocationLayout.setOnClickListener(null);
            topLocationImage.setVisibility(View.GONE);
        }
    }

    // -------------HOME定位------------------
    LocationClient locationClient;
    /**
     * Pending city lookup started after a fix; Back disposes it when cancelling locating, and
     * onDestroy does so too.
     */
    io.reactivex.disposables.Disposable locationDisposable;
    private BDAbstractLocationListener locationListener;
    LocationApi locationApi;
    ILocationStore locationStore;
    /**
     * Configures the location client with a 1000 ms scan span, GPS on, location notify on and a 5
     * * 60 * 1000 ms (5 minute) Wi-Fi cache timeout, and registers GpsLocationListener for
     * results. It also creates the Handler and Gson, so it must run before startLocating.
     */
    @SuppressLint("NewApi")
    private void initLocation(App app) {
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();

        option.setScanSpan(1000);
        option.setOpenGps(true); //是否打开gps进行定位
        option.setLocationNotify(true);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        locationClient.setLocOption(option);
        locationListener = new GpsLocationListener(this);
        locationClient.registerLocationListener(locationListener);

        locationApi = app.getLocationApi();
        handler = new Handler();
        gson = new com.google.gson.Gson();
        startLocating();
    }

    /**
     * Created in initLocation on the main thread; it runs the locating timeout.
     */
    Handler handler;
    LocatingTimeoutTask locatingTimeoutTask;
    com.google.gson.Gson gson;
    /**
     * True from startLocating until onLocatingSuccess, onLocatingError or a Back-press cancel;
     * onKeyDown uses it to decide whether Back cancels locating.
     */
    boolean locating;

    /**
     * Reuses one timeout task and removes any pending instance before posting it again, so a retry
     * restarts the 30 second window instead of stacking timeouts. Shows the locating view and the
     * touch-blocking overlay until success or error clears them.
     */
    void startLocating() {
        locating = true;
        if (locatingTimeoutTask == null)
            locatingTimeoutTask = new LocatingTimeoutTask();
        handler.removeCallbacks(locatingTimeoutTask);
        // 定位超时30秒
        handler.postDelayed(locatingTimeoutTask, 1000 * 30);
        locatingView.setVisibility(View.VISIBLE);
        locatingView.setRefreshing(getString(R.string.locating));
        locationClient.start();
        evilTouchView.setVisibility(View.VISIBLE);

    }

    private LocatingErrorDialogFragment locatingErrorDialog;

    /**
     * Clears the locating view, overlay and refresh spinner and shows a toast. Only when no city
     * is stored yet does it show the error dialog, whose listener offers retry or adding a city.
     * The isAdded check keeps the same fragment from being added twice, and committing can throw,
     * for example after the state has been saved, hence the catch.
     */
    void onLocatingError(Throwable throwable) {
        locating = false;
        App.logger.e("gps", "locating error", throwable);
        locatingView.setVisibility(View.INVISIBLE);
        evilTouchView.setVisibility(View.INVISIBLE);
        swipeLayout.setRefreshing(false);
        ScreenUtils.toast(this, getString(R.string.locating_error), Toast.LENGTH_SHORT);
        try {
            if (locationStore.getLocations().size() == 0) {
                if (locatingErrorDialog == null) {
                    locatingErrorDialog = new LocatingErrorDialogFragment();
                }
                if (!locatingErrorDialog.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(locatingErrorDialog, "locating_error_fragment");
                    transaction.commit();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRetry() {
        if (locatingErrorDialog != null) {
            locatingErrorDialog.dismiss();
        }
        startLocating();
    }

    @Override
    public void onAddLocation() {
        startActivity(new Intent(this, SettingLocationSearchActivity.class));
    }

    @Override
    public void onLocationClick() {
        startPage(LocationManageActivity.class);
    }

    @Override
    public void onSettingClick() {
        startPage(SettingActivity.class);
    }

    @Override
    public void onFeedbackClick() {
        startPage(FeedbackActivity.class);
    }

    @Override
    public void onAboutClick() {
        About.getInstance(this).jumpAboutActivity();
    }

    @Override
    public void onAddLocationClick() {
        startPage(SettingLocationSearchActivity.class);
    }


    /**
     * Closes the drawer and leaves full-screen mode before opening the screen; onStart clears that
     * mode again when this screen returns.
     */
    private void startPage(Class t) {
        drawerLayout.closeDrawers();
        ScreenUtils.forceNotFullScreen(MainActivity.this);
        Intent intent = new Intent(this, t);
        startActivity(intent);
    }

    /**
     * Fragment last reported through onFragmentChange; Back uses it to cancel a running refresh.
     */
    WeatherFragment weatherFragment;

    @Override
    public void onFragmentChange(WeatherFragment fragment) {
        if (weatherFragment == null)
            showLocation(0);
        weatherFragment = fragment;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onBusy(boolean busy) {
        // A busy fragment makes the overlay visible, which blocks touches until it reports not
        // busy.
        evilTouchView.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onWeatherCodeChange(int weatherCode) {
        // 如果此处接收到新的weatherCode会变成可以响应点击事件(如果点击刷新按钮)
        canHandleKeys = true;

        if (this.weatherCode == weatherCode || weatherCode == ConfigValues.VALUE_101)
            return;
        this.weatherCode = weatherCode;

        mainBgLayout.setBackgroundResource(AppUtils.getDrawableIdentifier(this, "bg_anim" + weatherCode));
        mainBgLayout.post(new WeatherCodeRunnable(MainActivity.this));
    }

    @Override
    public void onMobileLinkChange(String link) {
        this.mobileLink = link;
    }

    @Override
    public void onRefreshFinish(int changeCodeResult, IWeatherData data) {
        swipeLayout.setRefreshing(false);

        if (changeCodeResult == 0 && data != null) {
            mainAdapter.setData(data);
            mainAdapter.notifyDataSetChanged();
            if (!AppConfigPrefs.getInstance(MainActivity.this).isHasShowMainCover()) {
                if (SettingPreferences.getInstance(this).getNewVersion() == -1) {
                    guideImage.setOnClickListener(new HideViewClickListener(MainActivity.this));
                    guideImage.setVisibility(View.VISIBLE);
                    SettingPreferences.getInstance(this).setNewVersion(0);
                }
                AppConfigPrefs.getInstance(MainActivity.this).setHasShowMainCover(true);
            }
        } else {
            Toast.makeText(this, "刷新出错 请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onShare(ShareCallback callback) {
        // 分享时屏蔽点击事件
        UmengAnalyticsHelper.INSTANCE.onEvent(getApplicationContext(), "new_share_click");
        StatsManager.getInstance().onEvent("new_share_click");

        evilTouchView.setVisibility(View.VISIBLE);
        if (fakeShareLayout == null) {
            fakeShareLayout = (RelativeLayout) shareViewStub.inflate();
            fakeLocationText = (TextView) fakeShareLayout.findViewById(R.id.fake_location_text);
            fakeDateText = (TextView) fakeShareLayout.findViewById(R.id.fake_date);
            fakeLocationText.setText(locationText.getText());
            fakeDateText.setText(dateText.getText());
        } else {
            fakeShareLayout.setVisibility(View.VISIBLE);
        }
        fakeLocationText.setText(locationText.getText());
        fakeDateText.setText(dateText.getText());

        ScreenUtils.toast(this, getString(R.string.creating_share_wait), Toast.LENGTH_SHORT);

        evilTouchView.setVisibility(View.VISIBLE);
        locationText.setVisibility(View.INVISIBLE);
        setTopLocationVisible(false);
        dateText.setVisibility(View.INVISIBLE);
        toolbar.setVisibility(View.INVISIBLE);
        circleIndicator.setVisibility(View.INVISIBLE);

        // Records that the box was visible, so restoreAfterShare does not show a box that was
        // already hidden before sharing.
        if (boxImage.getVisibility() == View.VISIBLE) {
            shareHidBox = true;
            boxImage.setVisibility(View.GONE);
        }

        io.reactivex.Observable.create(new ShareImageSubscriber(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ShareSuccessConsumer(this, callback), new ShareErrorConsumer(this, callback));

    }

    @Override
    public void onAdClicked() {
        if(TX_weather.getInstance()!=null && adBean!=null){
            UmengAnalyticsHelper.INSTANCE.onEvent(getApplicationContext(), "new_gdt_more_to_box");
            StatsManager.getInstance().onEvent("new_gdt_more_to_box");

            AdDialogManager manager = new AdDialogManager();
            manager.setAdBackgrand(R.drawable.gdt_dialog_bg);
            manager.setCancleImgRes(R.drawable.gdt_dialog_close);
            manager.setDownloadBtnRes(R.drawable.gdt_dialog_download);
            manager.showWordLinkDialog(MainActivity.this, adBean, new H5BoxClickListener2(MainActivity.this));
            }
          loadAd();
        if(adBean!=null)
            loadAd();
    }

    @Subscribe
    public void onEventMainThread(LocationHolders.LocationHolder event) {
        pagerAdapter.notifyDataSetChanged();
        App.logger.d("EventBus", "main add location");
        circleIndicator.requestLayout();
        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
    }

    @Subscribe
    public void onEventMainThread(LocationHolders.ForecastTag event){
        App.logger.d("EventBus", "main delete location");
        pagerAdapter.notifyDataSetChanged();
        showLocation(viewPager.getCurrentItem());
        circleIndicator.requestLayout();

    }

    @Subscribe
    public void onEventMainThread(LocationHolders.DailyTag event) {
        App.logger.d("EventBus", "main location change");
        showLocation(0);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * The native ads have loaded: the gift box appears and the first ad's text is taken.
     */
    void showGiftBox() {
        boxImage.setVisibility(View.VISIBLE);
        loadAd();
    }

    /**
     * Takes one ad from the rotation and posts its description as a sticky TextHolder, so
     * subscribers that register later still receive the latest text. With no ads loaded it returns
     * early and keeps the previous adBean.
     */
    final void loadAd() {
        List<API_TX_NativeBean> ads = getShowAdData(1);
        if(ads==null ||ads.size()<=0){
            return;
        }
        adBean = ads.get(0);
        if(adBean!=null)
          EventBus.getDefault().postSticky(new LocationHolders.TextHolder(adBean.getDesc()));
    }

    // 轮流取出广告数据
    public static List<API_TX_NativeBean> getShowAdData(int pageSize) {
        List<API_TX_NativeBean> list = new ArrayList<API_TX_NativeBean>();
        if(adDataList!=null && adDataList.size()>0){
            if(adDataList.size() > pageSize){
                for(int i=0;i<pageSize;i++){
                    if(adDataList.size()>adRotateIndex ){
                        adRotateIndex = (adRotateIndex+1)%adDataList.size();
                        list.add(adDataList.get(adRotateIndex));
                    }else{
                        adRotateIndex = 1;
                        list.add(adDataList.get(0));
                    }
                }
                return list;
            }else{
                return adDataList;
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        toolboxMenuItem = menu.findItem(R.id.toolbox);

        if (toolboxVisible)
            toolboxMenuItem.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.plugin) {
            UmengAnalyticsHelper.INSTANCE.onEvent(getApplicationContext(), "new_theme_center_click");
            StatsManager.getInstance().onEvent("new_theme_center_click");
            startPage(ThemeActivity.class);
        } else if (item.getItemId() == R.id.toolbox) {
            // the toolbox that switch GJX shows with the gift box: the same H5 box
            new H5BoxClickListener(this).onClick(boxImage);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!canHandleKeys) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canHandleKeys) {
                // 没有完全加载完成 所有按键终止
                return true;
            }
            if (weatherFragment != null && weatherFragment.isRefreshing()) {
                // 有任务停止任务
                weatherFragment.cancelRefreshing();
                return true;
            }
            if (locating) {
                // 有任务停止任务
                if (locatingTimeoutTask != null)
                    handler.removeCallbacks(locatingTimeoutTask);
                locationClient.stop();
                if (locationDisposable != null) {
                    locationDisposable.dispose();
                }
                locating = false;
                locatingView.setVisibility(View.INVISIBLE);
                evilTouchView.setVisibility(View.INVISIBLE);
                return true;
            }
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                // 关闭菜单
                drawerLayout.closeDrawers();
                return true;
            }

            if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                ScreenUtils.toast(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT);
                lastBackPressTime = System.currentTimeMillis();

                drawerLayout.closeDrawers();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted by startLocating; if still pending after 30 s it stops the client, logs a statistic
     * and takes the normal onLocatingError path. Any exception is swallowed, since it would
     * otherwise escape from a main-thread Handler callback.
     */
    final class LocatingTimeoutTask implements Runnable {
        @Override
        public final void run() {
            try {
                App.logger.st(MainActivity.this, "locating timeout");
                locationClient.stop();
                StatisticsHelper.onEvent(MainActivity.this, "new_gps_timeout");
                onLocatingError(new RuntimeException("time out"));
            } catch (Exception e) {
                // 忽略异常
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 888){
            if(resultCode == Activity.RESULT_OK){
                UmengAnalyticsHelper.INSTANCE.onEvent(getApplicationContext(), "dl_install_ok");
                StatsManager.getInstance().onEvent("dl_install_ok");
            }else if(resultCode==1){
                UmengAnalyticsHelper.INSTANCE.onEvent(getApplicationContext(), "dl_install_cannel");
                StatsManager.getInstance().onEvent("dl_install_cannel");
            }else{
                UmengAnalyticsHelper.INSTANCE.onEvent(getApplicationContext(), "dl_install_failed");
                StatsManager.getInstance().onEvent("dl_install_failed");
            }
        }
    }

    /**
     * Time of the last Back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (locationDisposable != null) {
            locationDisposable.dispose();
            locationDisposable = null;
        }
        if (locatingTimeoutTask != null)
            handler.removeCallbacks(locatingTimeoutTask);
        locationClient.stop();
        locatingView.setVisibility(View.INVISIBLE);
        evilTouchView.setVisibility(View.INVISIBLE);
        locationClient.unRegisterLocationListener(locationListener);
    }

    /**
     * Runs DelayedRefreshRunnable one second later on the swipe layout's message queue.
     */
    static void postRefreshDelayed(MainActivity activity) {
        activity.swipeLayout.postDelayed(new DelayedRefreshRunnable(activity), 1000L);
    }

    // 定位结束
    static void onLocatingSuccess(MainActivity activity) {
        activity.locating = false;
    }

    // 定位成功后根据gps坐标查找城市
    static void searchLocationByGps(MainActivity activity, String coordinates) {
        activity.locatingView.setResult(activity.getString(R.string.locating_success_now_searching_location));
        activity.locationDisposable = activity.locationApi.searchByGpsCo(coordinates.split(","), null)
                .map(new LocationResultMapper(activity))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LocationFoundConsumer(activity), new LocationSearchErrorConsumer(activity));
    }

    // 分享结束后恢复界面
    static void restoreAfterShare(MainActivity activity) {
        activity.evilTouchView.setVisibility(View.GONE);
        activity.locationText.setVisibility(View.VISIBLE);
        int currentItem = activity.viewPager.getCurrentItem();
        ILocation location = activity.locationStore.getLocations().get(currentItem);
        if (activity.locationStore.getLocations().get(0).getCityKey().equals(location.getCityKey())) {
            activity.setTopLocationVisible(true);
        } else {
            activity.setTopLocationVisible(false);
        }
        activity.dateText.setVisibility(View.VISIBLE);
        activity.fakeShareLayout.setVisibility(View.GONE);
        activity.evilTouchView.setVisibility(View.INVISIBLE);
        activity.toolbar.setVisibility(View.VISIBLE);
        if (activity.pagerAdapter.getCount() > 1) {
            activity.circleIndicator.setVisibility(View.VISIBLE);
        }
        if (activity.shareHidBox) {
            activity.boxImage.setVisibility(View.VISIBLE);
            activity.shareHidBox = false;
        }
    }
}

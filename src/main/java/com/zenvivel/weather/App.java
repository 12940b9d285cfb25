/*
 * Sets up the whole app once per process in onCreate: the shared environment, preferences, thread
 * pools, file logging with an uncaught-exception handler, storage and theme folders, the database,
 * two analytics services and push messaging. It then builds the location store, the weather client
 * and the city-search API that the rest of the app reaches through getInstance().
 */
package com.zenvivel.weather;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.my.getuilibrary.GeTuiIntentService;
import com.my.getuilibrary.GeTuiService;
import com.orm.SugarContext;
import com.vallelia.geshulibrary.StatsManager;
import com.zenvivel.commons.base.StoragePaths;
import com.zenvivel.commons.debug.DebugLog;
import com.zenvivel.commons.preferences.SharedPrefs;
import com.zenvivel.commons.utils.AppEnvironment;
import com.zenvivel.themecenter.constance.ThemeConstants;
import com.zenvivel.thread.ThreadPools;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.api.location.LocationStoreImp;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.theme_widget.ThemeDirectory;
import com.zenvivel.weather.util.TagLogger;

/**
 * The application: starts the bundled libraries that nothing else starts.
 */
public class App extends Application {
    public static TagLogger logger = new TagLogger("weather");
    /**
     * Set at the start of onCreate; null before it runs.
     */
    private static App instance;
    private ILocationStore locationStore;
    private IWeather weather;
    private LocationApi locationApi;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run later in this method can already reach the instance through
        // getInstance().
        instance = this;
        AppEnvironment.initEnvironment(this, getString(R.string.app_name), getPackageName());
        SharedPrefs.init();
        ThreadPools.startup();
        DebugLog.logTag = getPackageName();
        DebugLog.fileLogEnabled(true);
        DebugLog.setupUncaughtExceptionHandler();
        AppEnvironment.runBackgroundInitializer();
        StoragePaths.initPath();
        ThemeConstants.init();
        ThemeDirectory.init(this);
        SugarContext.init(this);
        UmengAnalyticsHelper.INSTANCE.init(this);
        StatsManager.getInstance().init(this);
        PushManager.getInstance().initialize(this, GeTuiService.class);
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
        // These three are built last, so their getters return null until onCreate has finished.
        locationStore = new LocationStoreImp();
        weather = new IWeather.Builder().build();
        locationApi = new LocationApi();
    }

    public ILocationStore getILocationStore() {
        return locationStore;
    }

    public IWeather getIWeather() {
        return weather;
    }

    public LocationApi getLocationApi() {
        return locationApi;
    }
}

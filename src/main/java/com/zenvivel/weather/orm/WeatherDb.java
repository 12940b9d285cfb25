/*
 * Opens the app's SQLite file, weather.db, through one shared helper tied to the current App
 * instance. On first open it creates the location and weather_cache tables. Callers use the static
 * get() and receive a writable database.
 */
package com.zenvivel.weather.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvivel.weather.App;

/** The app's database: the saved cities in order and the cached weather of each city. */
public final class WeatherDb extends SQLiteOpenHelper {
    /**
     * Shared across threads; get() is synchronized, so only one thread at a time can replace it.
     */
    private static WeatherDb helper;
    private final Context context;

    private WeatherDb(Context context) {
        super(context, "weather.db", null, 1);
        this.context = context;
    }

    public static synchronized SQLiteDatabase get() {
        // The helper is rebuilt when the App instance differs from the one it was made with.
        if (helper == null || helper.context != App.getInstance()) {
            helper = new WeatherDb(App.getInstance());
        }
        // The first call creates the file and runs onCreate; later calls reuse the open database.
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE location (city_key TEXT PRIMARY KEY, position INTEGER, localized_name TEXT,"
                + " district TEXT, city TEXT, province TEXT, country TEXT, gmt_offset TEXT)");
        // city_key is the primary key, which is what lets WeatherImp replace a city's row.
        db.execSQL("CREATE TABLE weather_cache (city_key TEXT PRIMARY KEY, json TEXT, last_update INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Builds URLs on the weather server and performs plain GET requests. Every API class passes a path
 * and query to url and wraps the builder with rxGet; the GET then runs blocking through one shared
 * OkHttp client. createWeatherRequest adds the city key and the app's language.
 */
package com.zenvivel.weather.api;

import com.zenvivel.weather.App;
import com.zenvivel.weather.util.AppUtils;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The weather and city server: its base URL, the weather request of a city and the plain GET that
 * every API call makes.
 */
public final class ApiHelper {
    public static final String BASE_URL = "http://weather.example:16090/";
    /**
     * One client for all calls, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** The weather of one city, asked for in the app's language; the cache is kept by city key. */
    public static final class WeatherRequest {
        public final String cityKey;
        public final String url;

        WeatherRequest(String cityKey, String url) {
            this.cityKey = cityKey;
            this.url = url;
        }
    }

    public static WeatherRequest createWeatherRequest(String cityKey) {
        return new WeatherRequest(cityKey, url("weather")
                .addQueryParameter("key", cityKey)
                .addQueryParameter("lang", AppUtils.selectLanguage(App.getInstance()))
                .build().toString());
    }

    public static HttpUrl.Builder url(String path) {
        // The base ends with a slash and addPathSegments splits the path on slashes, so
        // "locations/hot" becomes two segments after the base.
        return HttpUrl.get(BASE_URL).newBuilder().addPathSegments(path);
    }

    /** Runs the GET when subscribed; a reply other than 2xx is an error. */
    public static Observable<String> rxGet(final HttpUrl.Builder url) {
        // fromCallable defers the call, so nothing is sent until subscription and every
        // subscription sends a new request; an IOException reaches the subscriber as onError.
        return Observable.fromCallable(() -> get(url.build().toString()));
    }

    public static String get(String url) throws IOException {
        // execute blocks, so this must run off the main thread; try-with-resources closes the
        // response after the whole body is read into a string.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }
}

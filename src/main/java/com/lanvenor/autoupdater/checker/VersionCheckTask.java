/*
 * Runs an update check off the UI thread and reports its outcome as an integer code.
 * doInBackground calls performCheck, which posts the locale, package name, channel and version
 * code as JSON and turns the response or failure into a code. onPostExecute then runs on the UI
 * thread and passes that code to one of four CheckListener methods. The parsed VersionProfile is
 * handed from the background step to the UI step through a field.
 */
package com.lanvenor.autoupdater.checker;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.utils.HttpClient;
import com.lanvenor.autoupdater.utils.HttpUtils;
import com.lanvenor.autoupdater.utils.Logger;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.zenvivel.commons.utils.NetworkUtils;
import com.zenvivel.utils.PackageUtils2;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

public final class VersionCheckTask extends AsyncTask<Void, Void, Integer> {

    private final Activity activity;
    private final CheckListener listener;
    private final UpdateResultCallback resultCallback;
    /**
     * Assigned only on the success path of performCheck, so it stays null for every other result
     * code.
     */
    private VersionProfile versionProfile;

    @Override
    protected final Integer doInBackground(Void... unused) {
        return performCheck();
    }

    @Override
    protected final void onPostExecute(Integer resultCode) {
        // 1: version received, 2: up to date, 3: unpublished, anything else: error code
        if (resultCode == 1) {
            // versionProfile is non-null here because code 1 is returned only after it has been
            // assigned.
            listener.versionReady(activity, versionProfile, resultCallback);
        } else if (resultCode == 2) {
            listener.versionUpToDate(activity, resultCallback);
        } else if (resultCode == 3) {
            listener.unpublished(activity, resultCallback);
        } else {
            // Receives the raw code, for example 259 when there is no network or 258 on an
            // IOException.
            listener.error(activity, resultCode, resultCallback);
        }
    }

    public VersionCheckTask(Activity activity, CheckListener checkListener, UpdateResultCallback updateResultCallback) {
        this.activity = activity;
        this.listener = checkListener;
        this.resultCallback = updateResultCallback;
    }

    private Integer performCheck() {
        // network unavailable
        if (!NetworkUtils.isNetworkAvailable(activity))
            return 259;

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String packageName = activity.getPackageName();
        String channelName = PackageUtils2.getUmengChannel(activity);
        int versionCode = PackageUtils2.getVersionCode(activity);
        try {
            // The event is recorded before the request, so it is logged even when the request then
            // fails.
            EventsCache.appendEvent(activity.getApplicationContext(), "VersionUpdateCheck", null);
            String response = HttpUtils.commonPost(
                    activity, "https://update.example:30001/config",
                    new CheckRequestBody(this, language, country, packageName, channelName, versionCode).toString(),
                    new JsonHeaders(this));
            Logger.d("AutoUpdater", "Check version response: " + response);
            // A JSONException thrown in this try block returns 257 instead of 1 and leaves
            // versionProfile unset.
            versionProfile = new VersionProfile(response);
            return 1;
        } catch (HttpClient.HttpStatusException e) {
            // For example, a 204 status is mapped to 2, while any status not listed here, such as
            // 403, falls through to 261.
            if (e.getStatusCode() == 204) {
                return 2;
            } else if (e.getStatusCode() == 404) {
                return 3;
            } else if (e.getStatusCode() == 500) {
                // service unavailable
                return 260;
            } else {
                // unknown error
                return 261;
            }
        } catch (JSONException e) {
            // data parse error
            return 257;
        } catch (IOException e) {
            // connection error
            return 258;
        }
    }

}

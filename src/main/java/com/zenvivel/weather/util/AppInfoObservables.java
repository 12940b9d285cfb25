/*
 * Wraps the installed-application query in an RxJava Observable; the package manager is queried
 * afresh on every subscription, not when the Observable is created.
 */
package com.zenvivel.weather.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import io.reactivex.Observable;

import java.util.List;

public final class AppInfoObservables {
    public static Observable<List<ApplicationInfo>> createFetchApplicationInfo(Context context) {
        return Observable.create(new InstalledAppsSubscriber(context));
    }
}

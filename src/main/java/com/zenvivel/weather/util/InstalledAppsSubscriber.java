/*
 * Emits the installed applications once, as a single list, and then completes; if the package
 * manager returns null, only completion is signalled.
 */
package com.zenvivel.weather.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class InstalledAppsSubscriber implements ObservableOnSubscribe<List<ApplicationInfo>> {
    final Context context;

    InstalledAppsSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<ApplicationInfo>> emitter) {
        // Runs on the subscribing thread, so the caller chooses the scheduler; flag 0 asks for no
        // extra metadata.
        List<ApplicationInfo> applications = this.context.getPackageManager().getInstalledApplications(0);
        if (applications != null) {
            emitter.onNext(applications);
        }
        emitter.onComplete();
    }
}

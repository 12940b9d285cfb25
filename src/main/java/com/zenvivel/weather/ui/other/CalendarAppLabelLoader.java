/*
 * Turns the stored calendar package name into its display label and emits it once. If the package
 * is not installed, the stream fails instead, and CalendarAppResetConsumer uses that failure to
 * clear the setting.
 */
package com.zenvivel.weather.ui.other;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

final class CalendarAppLabelLoader implements io.reactivex.ObservableOnSubscribe<String> {
    final SettingActivity activity;

    CalendarAppLabelLoader(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.settings.getCalendarAppPackageName();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            emitter.onNext(info.loadLabel(pm).toString());
            emitter.onComplete();
        } catch (PackageManager.NameNotFoundException e) {
            // tryOnError does not throw if the subscriber has already gone away.
            emitter.tryOnError(e);
        }
    }
}

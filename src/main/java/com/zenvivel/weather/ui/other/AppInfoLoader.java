/*
 * Finds the display label and icon of the fragment's target package and stores both on the
 * fragment. It then emits a single 0 as a done signal and completes. AppLoadSuccessConsumer reads
 * those fields, so they must be written before onNext.
 */
package com.zenvivel.weather.ui.other;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

final class AppInfoLoader implements io.reactivex.ObservableOnSubscribe<Integer> {
    final BaseTargetSetDialogFragment fragment;


    AppInfoLoader(BaseTargetSetDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter<Integer> emitter) {
        try {
            PackageManager pm = fragment.getContext().getPackageManager();
            // A null package name ends the stream with this error before getApplicationInfo is
            // ever called.
            if (fragment.getPackageName() == null) {
                emitter.tryOnError(new RuntimeException("package have removed!"));
                return;
            }
            ApplicationInfo info = fragment.getContext().getPackageManager().getApplicationInfo(fragment.getPackageName(), 0);
            fragment.selectedAppLabel = info.loadLabel(pm).toString();
            fragment.icon = info.loadIcon(pm);
            emitter.onNext(0);
            emitter.onComplete();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            emitter.tryOnError(e);
        }
    }
}

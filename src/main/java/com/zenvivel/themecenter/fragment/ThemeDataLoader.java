package com.zenvivel.themecenter.fragment;

import com.zenvivel.themecenter.manager.ThemeManager;
import com.zenvivel.weather.App;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runs on the io scheduler and refills the fragment's lists in place. It holds the fragment lock
 * that initData also takes.
 */
final class ThemeDataLoader implements ObservableOnSubscribe<Integer> {
    final ThemeLocalFragment fragment;

    ThemeDataLoader(ThemeLocalFragment themeLocalFragment) {
        this.fragment = themeLocalFragment;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> e) {
        synchronized (this.fragment) {
            if (!this.fragment.downloadedThemes.isEmpty()) {
                this.fragment.downloadedThemes.clear();
            }
            // Default themes go first, followed by downloaded ones. deleteThemeFolder relies on
            // this order when it marks the first kept entry as current.
            this.fragment.downloadedThemes.addAll(ThemeManager.createThemeDefault());
            this.fragment.downloadedThemes.addAll(ThemeManager.getThemeData());
            if (!this.fragment.installedThemes.isEmpty()) {
                this.fragment.installedThemes.clear();
            }
            this.fragment.installedThemes.addAll(ThemeManager.getLocalInstalledBeans(App.getInstance()));
            // The emitted 0 only signals that the lists are ready.
            e.onNext(Integer.valueOf(0));
            e.onComplete();
        }
    }
}

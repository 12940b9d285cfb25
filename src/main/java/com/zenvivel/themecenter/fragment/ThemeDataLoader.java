package com.zenvivel.themecenter.fragment;

import com.zenvivel.themecenter.bean.ThemeBean;
import com.zenvivel.themecenter.manager.ThemeManager;
import com.zenvivel.weather.App;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runs on the io scheduler and gives the fragment new lists. It holds the fragment lock that
 * initData also takes.
 */
final class ThemeDataLoader implements ObservableOnSubscribe<Integer> {
    final ThemeLocalFragment fragment;

    ThemeDataLoader(ThemeLocalFragment themeLocalFragment) {
        this.fragment = themeLocalFragment;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> e) {
        synchronized (this.fragment) {
            // New lists, so that the ones the adapter shows on the main thread do not change
            // under it; ThemeDataConsumer hands these to the adapter.
            ArrayList<ThemeBean> downloadedThemes = new ArrayList<>();
            // Default themes go first, followed by downloaded ones. deleteThemeFolder relies on
            // this order when it marks the first kept entry as current.
            downloadedThemes.addAll(ThemeManager.createThemeDefault());
            downloadedThemes.addAll(ThemeManager.getThemeData());
            this.fragment.downloadedThemes = downloadedThemes;
            this.fragment.installedThemes = new ArrayList<>(ThemeManager.getLocalInstalledBeans(App.getInstance()));
            // The emitted 0 only signals that the lists are ready.
            e.onNext(0);
            e.onComplete();
        }
    }
}

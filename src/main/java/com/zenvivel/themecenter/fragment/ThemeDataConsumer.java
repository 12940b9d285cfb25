/*
 * Main-thread end of a load started by initData. It passes the lists that ThemeDataLoader just
 * built to the adapter and redraws them, but only once onCreateView has made the adapter.
 */
package com.zenvivel.themecenter.fragment;

import io.reactivex.functions.Consumer;

final class ThemeDataConsumer implements Consumer<Integer> {
    final ThemeLocalFragment fragment;

    ThemeDataConsumer(ThemeLocalFragment themeLocalFragment) {
        this.fragment = themeLocalFragment;
    }

    @Override
    public final void accept(Integer t) throws Exception {
        if (this.fragment.adapter != null) {
            System.out.println("weather_size mLocalInstalledBeans" + this.fragment.installedThemes.size());
            System.out.println("weather_size localBeans" + this.fragment.downloadedThemes.size());
            this.fragment.adapter.setInstalledDatas(this.fragment.installedThemes);
            this.fragment.adapter.setDownloadedDatas(this.fragment.downloadedThemes);
            this.fragment.adapter.notifyDataSetChanged();
        }
        // This runs even with no adapter; clearing it is what lets the next initData start a new
        // load.
        this.fragment.loadDisposable = null;
    }
}

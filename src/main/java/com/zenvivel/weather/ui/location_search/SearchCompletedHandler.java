package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.App;

import io.reactivex.functions.Consumer;

final class SearchCompletedHandler implements Consumer<Integer> {

    final SettingLocationSearchActivity activity;

    SearchCompletedHandler(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Integer value) throws Exception {
        activity.onSearchCompleted();
        App.logger.d("mLocation", "keyword搜索完成");
    }
}

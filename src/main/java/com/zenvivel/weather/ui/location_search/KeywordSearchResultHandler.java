/*
 * Final step of the keyword search. After the mapper has filled the activity's match fields, it
 * tells the activity to show them.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.App;

import io.reactivex.functions.Consumer;

final class KeywordSearchResultHandler implements Consumer<Integer> {

    final SettingLocationSearchActivity activity;

    KeywordSearchResultHandler(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Integer value) throws Exception {
        // The Integer value is ignored; the results come from the activity's fields.
        SettingLocationSearchActivity.showSearchResult(activity);
        App.logger.d("mLocation", "keyword搜索完成");
    }
}

/*
 * Error consumer for keyword searches: prints the stack trace and writes a debug log under the
 * mLocation tag. It then passes the activity and the error to
 * SettingLocationSearchActivity.handleSearchError.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.App;

import io.reactivex.functions.Consumer;

final class KeywordSearchErrorHandler implements Consumer<Throwable> {

    final SettingLocationSearchActivity activity;

    KeywordSearchErrorHandler(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        App.logger.d("mLocation", "keyword搜索错误");
        SettingLocationSearchActivity.handleSearchError(activity, throwable);
    }
}

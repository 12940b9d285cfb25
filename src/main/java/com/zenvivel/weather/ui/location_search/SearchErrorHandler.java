/*
 * Error consumer that passes the activity and the error to
 * SettingLocationSearchActivity.handleHotLocationError and does nothing else itself.
 */
package com.zenvivel.weather.ui.location_search;

import io.reactivex.functions.Consumer;

final class SearchErrorHandler implements Consumer<Throwable> {

    final SettingLocationSearchActivity activity;

    SearchErrorHandler(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        SettingLocationSearchActivity.handleHotLocationError(activity, throwable);
    }
}

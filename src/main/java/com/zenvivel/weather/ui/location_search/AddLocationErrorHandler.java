/*
 * Handles a failed add-location request: prints the stack trace, shows a short add-location-error
 * toast and dismisses the activity's progress indicator. It does not finish the activity, so the
 * search screen stays open.
 */
package com.zenvivel.weather.ui.location_search;

import android.widget.Toast;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ScreenUtils;

import io.reactivex.functions.Consumer;

final class AddLocationErrorHandler implements Consumer<Throwable> {

    final SettingLocationSearchActivity activity;

    AddLocationErrorHandler(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ScreenUtils.toast(activity.getApplicationContext(), activity.getString(R.string.add_location_error),
                Toast.LENGTH_SHORT);
        activity.dismissProgress();
    }
}

/*
 * Error handler for the share flow: shows a short share-error toast, restores the activity after
 * sharing, then tells the callback the share is done.
 */
package com.zenvivel.weather.ui.main;

import android.widget.Toast;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ScreenUtils;

import io.reactivex.functions.Consumer;

final class ShareErrorConsumer implements Consumer<Throwable> {
    final MainActivity activity;
    final ShareCallback listener;

    ShareErrorConsumer(MainActivity activity, ShareCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void accept(Throwable throwable) {
        ScreenUtils.toast(activity, activity.getString(R.string.share_error), Toast.LENGTH_SHORT);
        // Restoring comes before onShareDone, the same order as the success path.
        MainActivity.restoreAfterShare(activity);
        listener.onShareDone();
    }
}

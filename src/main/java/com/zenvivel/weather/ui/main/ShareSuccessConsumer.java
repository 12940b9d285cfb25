/*
 * For a written share image, restores the activity after sharing, shows a share dialog for the
 * path under the tag "share", then signals the callback.
 */
package com.zenvivel.weather.ui.main;

import io.reactivex.functions.Consumer;

final class ShareSuccessConsumer implements Consumer<String> {
    final MainActivity activity;
    final ShareCallback listener;

    ShareSuccessConsumer(MainActivity activity, ShareCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void accept(String path) {
        MainActivity.restoreAfterShare(activity);
        ShareFragmentDialog.getInstance(path).show(activity.getSupportFragmentManager(), "share");
        listener.onShareDone();
    }
}

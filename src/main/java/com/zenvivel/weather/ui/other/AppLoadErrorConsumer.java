/*
 * Handles a failed app-info load by switching the fragment to app state 1. The throwable itself is
 * ignored.
 */
package com.zenvivel.weather.ui.other;

final class AppLoadErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
    final BaseTargetSetDialogFragment fragment;

    AppLoadErrorConsumer(BaseTargetSetDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Throwable throwable) {
        fragment.showAppState(1);
    }
}

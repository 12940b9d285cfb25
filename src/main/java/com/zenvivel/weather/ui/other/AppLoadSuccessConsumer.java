/*
 * Runs after AppInfoLoader emits. It copies the label and icon stored on the fragment into the
 * current-app views and switches to app state 2.
 */
package com.zenvivel.weather.ui.other;

final class AppLoadSuccessConsumer implements io.reactivex.functions.Consumer<Integer> {
    final BaseTargetSetDialogFragment fragment;

    AppLoadSuccessConsumer(BaseTargetSetDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Integer integer) {
        fragment.mCurrentApp.setText(fragment.selectedAppLabel);
        fragment.mCurrentAppIcon.setImageDrawable(fragment.icon);
        fragment.showAppState(2);
    }
}

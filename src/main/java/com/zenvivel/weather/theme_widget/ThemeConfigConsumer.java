/*
 * Final step of the theme setup flow: when ThemeInitSubscriber signals that data is loaded, this
 * calls ThemeConfigureActivity.initView, so the view is built only after initData has run.
 */
package com.zenvivel.weather.theme_widget;

import io.reactivex.functions.Consumer;

final class ThemeConfigConsumer implements Consumer<Integer> {
    final ThemeConfigureActivity activity;

    ThemeConfigConsumer(ThemeConfigureActivity themeConfigureActivity) {
        this.activity = themeConfigureActivity;
    }

    @Override
    public final void accept(Integer result) {
        ThemeConfigureActivity.initView(this.activity);
    }
}

/*
 * First step of the theme setup flow: on subscription it runs the activity's initData, then emits
 * one 0 and completes. The emitted value carries no data and only tells ThemeConfigConsumer to
 * build the view.
 */
package com.zenvivel.weather.theme_widget;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ThemeInitSubscriber implements ObservableOnSubscribe<Integer> {
    final ThemeConfigureActivity activity;

    ThemeInitSubscriber(ThemeConfigureActivity themeConfigureActivity) {
        this.activity = themeConfigureActivity;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        this.activity.initData();
        emitter.onNext(0);
        emitter.onComplete();
    }
}

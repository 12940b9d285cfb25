/*
 * Wraps the activity's buildAppMap call in an Observable. The letter-keyed app map is built only
 * when subscribed, with iconDir passed along, and is emitted once before completion. Any exception
 * thrown by buildAppMap reaches the subscriber as an RxJava error.
 */
package com.zenvivel.weather.ui.other;

import java.io.File;
import java.util.List;
import java.util.Map;

final class AppMapLoader implements io.reactivex.ObservableOnSubscribe<Map<Character, List<AppItem>>> {
    final PickApplicationActivity activity;
    final File iconDir;

    AppMapLoader(PickApplicationActivity activity, File iconDir) {
        this.activity = activity;
        this.iconDir = iconDir;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter<Map<Character, List<AppItem>>> emitter) {
        emitter.onNext(PickApplicationActivity.buildAppMap(activity, activity.packageManager, iconDir));
        emitter.onComplete();
    }
}

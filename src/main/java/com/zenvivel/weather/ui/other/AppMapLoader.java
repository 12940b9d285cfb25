package com.zenvivel.weather.ui.other;

import java.io.File;
import java.util.List;
import java.util.Map;

final class AppMapLoader implements io.reactivex.ObservableOnSubscribe<Map<Character, List<AppItem>>> {
    final PickApplicationActivity activity;
    final File file;

    AppMapLoader(PickApplicationActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter<Map<Character, List<AppItem>>> emitter) {
        emitter.onNext(PickApplicationActivity.buildAppMap(activity, activity.packageManager, file));
        emitter.onComplete();
    }
}

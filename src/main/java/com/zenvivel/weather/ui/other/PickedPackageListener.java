package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.content.Intent;

/**
 * Forwards the picked package back to whoever started the picker, then closes it.
 */
final class PickedPackageListener implements AppGroupAdapter.OnPackageClickListener {
    final AppListLoadedConsumer consumer;

    PickedPackageListener(AppListLoadedConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void onPackageClicked(String packageName) {
        Intent intent = new Intent();
        intent.putExtra("package_name", packageName);
        // setResult must come before finish(), or the result never reaches the caller.
        consumer.activity.setResult(Activity.RESULT_OK, intent);
        consumer.activity.finish();
    }
}

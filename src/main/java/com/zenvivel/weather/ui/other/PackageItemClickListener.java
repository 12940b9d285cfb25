/*
 * Bound to one app row, this listener reports that row's package name to the adapter's listener
 * when the row is clicked.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

final class PackageItemClickListener implements View.OnClickListener {
    final AppGroupAdapter adapter;
    final AppItem item;

    PackageItemClickListener(AppGroupAdapter adapter, AppItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onPackageClicked(item.packageName);
    }
}

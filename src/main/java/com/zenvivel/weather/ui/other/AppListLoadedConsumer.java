/*
 * Receives the letter-grouped app map and puts an AppGroupAdapter over it on the activity's list
 * view, with a listener for package clicks. It then releases the load subscription and closes the
 * progress dialog.
 */
package com.zenvivel.weather.ui.other;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppListLoadedConsumer implements io.reactivex.functions.Consumer<java.util.Map<Character, java.util.List<AppItem>>> {
    final PickApplicationActivity activity;

    AppListLoadedConsumer(PickApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Map<Character, List<AppItem>> appMap) {
        Set<Map.Entry<Character, List<AppItem>>> set = appMap.entrySet();
        for (Map.Entry<Character, List<AppItem>> entry : set) {
            List<AppItem> value = entry.getValue();
            for (AppItem item : value) {
                // The adapter is set only inside these loops, so a map with no items installs no
                // new adapter. The cleanup after the loops still runs in that case.
                activity.appAdapter = new AppGroupAdapter(activity, appMap);
                activity.appAdapter.setOnPackageClickListener(new PickedPackageListener(this));
                activity.mListView.setAdapter(activity.appAdapter);
            }
        }
        PickApplicationActivity.clearSubscription(activity);
        activity.progressDialog.dismiss();
    }
}

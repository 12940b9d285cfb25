/*
 * Turns a tap on a row in the activity's list into a selection. The adapter's item at that
 * position is cast to ILocation, so getItem must return one. That location is passed to
 * activity.onLocationSelected.
 */
package com.zenvivel.weather.ui.location_search;

import android.view.View;
import android.widget.AdapterView;

import com.zenvivel.weather.api.location.ILocation;

final class SearchListItemClickListener implements AdapterView.OnItemClickListener {

    final SettingLocationSearchActivity activity;

    SearchListItemClickListener(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ILocation location = (ILocation) activity.adapter.getItem(position);
        activity.onLocationSelected(location);
    }
}

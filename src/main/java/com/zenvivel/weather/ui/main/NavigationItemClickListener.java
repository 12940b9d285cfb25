/*
 * Maps a tapped drawer row to the fragment's listener: positions 0 to 4 call add location,
 * location, setting, feedback and about, in that order.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

final class NavigationItemClickListener implements NavigationAdapter.OnItemClickListener {
    final NavigationFragment fragment;

    NavigationItemClickListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, int position) {
        switch (position) {
            case 0:
                fragment.listener.onAddLocationClick();
                break;
            case 1:
                fragment.listener.onLocationClick();
                break;
            case 2:
                fragment.listener.onSettingClick();
                break;
            case 3:
                fragment.listener.onFeedbackClick();
                break;
            case 4:
                fragment.listener.onAboutClick();
                break;
            // Any other position, such as -1 when the row is no longer in the adapter, does
            // nothing.
            default:
                break;
        }
    }
}

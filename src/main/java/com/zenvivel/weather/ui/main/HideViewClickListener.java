/*
 * Hides the activity's guide image on any click; GONE also frees the space it took in the layout.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener {
    final MainActivity activity;

    HideViewClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.guideImage.setVisibility(View.GONE);
    }
}

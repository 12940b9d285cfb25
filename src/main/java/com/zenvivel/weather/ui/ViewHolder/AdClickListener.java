/*
 * On a tap on the ad image, logs a click event (type 2) for the slot, then passes the click to the
 * bound ad entry.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    final AdViewHolder holder;
    AdClickListener(AdViewHolder holder){
        this.holder=holder;
    }
    @Override
    public final void onClick(View view) {
        holder.reportEvent(holder.posId, 2);
        holder.adData.onClicked(holder.adView);
    }
}

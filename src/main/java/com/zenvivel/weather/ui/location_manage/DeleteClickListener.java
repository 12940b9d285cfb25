/*
 * Click handler for one grid cell's delete button that passes the cell's position to the adapter's
 * delete listener and stops the cell's shake animation.
 */
package com.zenvivel.weather.ui.location_manage;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final int position;
    final View itemView;

    DeleteClickListener(LocationAdapter adapter, int position, View itemView) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens until a listener has been set on the adapter.
        if (adapter.deleteListener != null) {
            adapter.deleteListener.onItemDelete(position);
            itemView.clearAnimation();
        }
    }
}

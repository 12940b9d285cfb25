/*
 * Forwards a clicked result row to the dialog's selection listener, which is set when the dialog
 * attaches, and then dismisses the dialog.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.api.location.ILocation;

final class DialogItemClickHandler implements LocationResultAdapter.ItemClickListener {

    final LocationResultDialog dialog;

    DialogItemClickHandler(LocationResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClicked(ILocation location) {
        dialog.listener.onLocationSelected(location);
        dialog.dismiss();
    }
}

/*
 * Passes a tapped option's position and the dialog's type to the host listener, then closes the
 * dialog. If the listener has been cleared, the click does nothing and the dialog stays open.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;
import android.widget.AdapterView;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final OptionDialogFragment dialog;

    OptionItemClickListener(OptionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog.listener != null) {
            dialog.listener.onOptionClicked(dialog.type, position);
            dialog.dismiss();
        }
    }
}

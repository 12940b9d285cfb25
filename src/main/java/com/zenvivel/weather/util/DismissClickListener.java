/*
 * Close-button click handler that calls dismissDialog on its owning NativeAdDialog, which releases
 * that dialog and its references.
 */
package com.zenvivel.weather.util;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final NativeAdDialog owner;

    DismissClickListener(NativeAdDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismissDialog();
    }
}

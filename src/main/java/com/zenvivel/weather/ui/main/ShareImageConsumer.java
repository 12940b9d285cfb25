/*
 * Main-thread consumer that puts the loaded share bitmap into the dialog's image view. It relies
 * on the dialog's views having been bound already.
 */
package com.zenvivel.weather.ui.main;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

final class ShareImageConsumer implements Consumer<Bitmap> {
    final ShareFragmentDialog dialog;

    ShareImageConsumer(ShareFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        dialog.mShareImage.setImageBitmap(bitmap);
    }
}

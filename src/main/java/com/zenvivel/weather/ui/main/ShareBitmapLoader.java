/*
 * Emits one Bitmap decoded from the dialog's imagePath and then completes. An exception during
 * decoding is reported through tryOnError, which does not throw if the subscriber is already
 * disposed.
 */
package com.zenvivel.weather.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class ShareBitmapLoader implements ObservableOnSubscribe<Bitmap> {

  final ShareFragmentDialog dialog;

  ShareBitmapLoader(ShareFragmentDialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void subscribe(final ObservableEmitter<Bitmap> emitter) {
    try {
      Bitmap bitmap = BitmapFactory.decodeFile(dialog.imagePath);
      emitter.onNext(bitmap);
      emitter.onComplete();
    } catch (Exception e) {
      emitter.tryOnError(e);
    }
  }
}

package com.zenvivel.weather.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.O000o00;
import io.reactivex.O000o000;

final class ShareBitmapLoader implements O000o00<Bitmap> {

  final ShareFragmentDialog dialog;

  ShareBitmapLoader(ShareFragmentDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * On subscription, decodes the file at dialog.imagePath and emits it once, then completes.
   * Exceptions are passed to tryOnError.
   */
  @Override public final void subscribe(final O000o000<Bitmap> emitter) {
    try {
      Bitmap bitmap = BitmapFactory.decodeFile(dialog.imagePath);
      emitter.onNext(bitmap);
      emitter.onComplete();
    } catch (Exception e) {
      emitter.tryOnError(e);
    }
  }
}

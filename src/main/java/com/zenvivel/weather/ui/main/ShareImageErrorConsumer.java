/*
 * Reacts to a failed image fetch for the share dialog by showing a short fetch_image_error toast
 * through the application context. The throwable is also logged under the ShareFragmentDialog tag.
 */
package com.zenvivel.weather.ui.main;

import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ScreenUtils;

import io.reactivex.functions.Consumer;

final class ShareImageErrorConsumer implements Consumer<Throwable> {

  final ShareFragmentDialog dialog;

  ShareImageErrorConsumer(ShareFragmentDialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void accept(final Throwable throwable) {
    ScreenUtils.toast(dialog.getContext().getApplicationContext(),
        dialog.getString(R.string.fetch_image_error), Toast.LENGTH_SHORT);
    App.logger.e("ShareFragmentDialog", "fetch image error", throwable);
  }
}

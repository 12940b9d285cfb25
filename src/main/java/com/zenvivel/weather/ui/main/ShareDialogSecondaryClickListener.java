/*
 * Forwards a debounced click to ShareFragmentDialog.onClick with the tapped view.
 * DebouncingOnClickListener drops further taps until the next frame, so a rapid double tap runs
 * the handler once.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ShareDialogSecondaryClickListener extends DebouncingOnClickListener {

  final ShareFragmentDialog_ViewBinding binding;

  final ShareFragmentDialog dialog;

  ShareDialogSecondaryClickListener(final ShareFragmentDialog_ViewBinding binding,
      final ShareFragmentDialog dialog) {
    this.binding = binding;
    this.dialog = dialog;
  }

  @Override public final void doClick(final View view) {
    dialog.onClick(view);
  }
}

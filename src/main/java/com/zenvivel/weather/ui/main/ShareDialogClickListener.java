/*
 * Passes a click on to the share dialog's onClick with the tapped view. ButterKnife's
 * DebouncingOnClickListener lets the click through only once, so a second tap in the same frame is
 * ignored.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ShareDialogClickListener extends DebouncingOnClickListener {

  final ShareFragmentDialog_ViewBinding binding;

  final ShareFragmentDialog dialog;

  ShareDialogClickListener(final ShareFragmentDialog_ViewBinding binding,
      final ShareFragmentDialog dialog) {
    this.binding = binding;
    this.dialog = dialog;
  }

  @Override public final void doClick(final View view) {
    dialog.onClick(view);
  }
}

/*
 * Hands a click to the share dialog's onClick with the view that was tapped. The
 * DebouncingOnClickListener base drops repeat taps within the same frame, so the dialog sees a
 * single click.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ShareDialogTertiaryClickListener extends DebouncingOnClickListener {

  final ShareFragmentDialog_ViewBinding binding;

  final ShareFragmentDialog dialog;

  ShareDialogTertiaryClickListener(final ShareFragmentDialog_ViewBinding binding,
      final ShareFragmentDialog dialog) {
    this.binding = binding;
    this.dialog = dialog;
  }

  @Override public final void doClick(final View view) {
    dialog.onClick(view);
  }
}

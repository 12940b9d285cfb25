/*
 * Forwards a debounced click on the retry view to LocatingErrorDialogFragment.onClick, which calls
 * the listener's onRetry and dismisses the dialog.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RetryClickListener extends DebouncingOnClickListener {
  final LocatingErrorDialogFragment_ViewBinding binding;

  final LocatingErrorDialogFragment fragment;

  RetryClickListener(LocatingErrorDialogFragment_ViewBinding binding, LocatingErrorDialogFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  public final void doClick(View view) {
    this.fragment.onClick(view);
  }
}

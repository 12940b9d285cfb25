/*
 * Wires the fragment's retry and add-location views to debounced listeners that call its onClick.
 * It also copies the two dimension resources into mWidth and mHeight as pixel sizes. unbind
 * removes both click listeners and drops the references, and it throws if called twice.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class LocatingErrorDialogFragment_ViewBinding implements Unbinder {
  private LocatingErrorDialogFragment target;

  /**
   * Both views are kept so unbind can clear their listeners.
   */
  private View retryView;

  private View addLocationView;

  @UiThread
  public LocatingErrorDialogFragment_ViewBinding(final LocatingErrorDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.retry_locating, "method 'onClick'");
    retryView = view;
    view.setOnClickListener(new RetryClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.add_location, "method 'onClick'");
    addLocationView = view;
    view.setOnClickListener(new AddLocationClickListener(this, target));
    // getDimensionPixelSize converts to whole pixels using the root's context, e.g. 280dp at
    // density 2.0 gives 560.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mWidth = res.getDimensionPixelSize(R.dimen.locating_error_holder_width);
    target.mHeight = res.getDimensionPixelSize(R.dimen.locating_error_holder_height);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocatingErrorDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    retryView.setOnClickListener(null);
    retryView = null;
    addLocationView.setOnClickListener(null);
    addLocationView = null;
  }
}

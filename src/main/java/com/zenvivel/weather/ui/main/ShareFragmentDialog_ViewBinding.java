/*
 * Wires ShareFragmentDialog to its layout. The constructor finds the image view and the three
 * share buttons in the source view, stores them in the dialog's fields, and routes each button
 * click to the dialog's onClick through a debouncing listener. unbind reverses this once, clearing
 * the fields and removing the listeners.
 */
package com.zenvivel.weather.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ShareFragmentDialog_ViewBinding implements Unbinder {
  private ShareFragmentDialog target;

  /**
   * The button views are kept here so unbind can still remove their listeners after the dialog's
   * fields are cleared.
   */
  private View viewShareFirst;

  private View viewShareSecond;

  private View viewShareThird;

  @UiThread
  public ShareFragmentDialog_ViewBinding(final ShareFragmentDialog target, View source) {
    this.target = target;

    View view;
    target.mShareImage = Utils.findRequiredViewAsType(source, R.id.iv_share_image, "field 'mShareImage'", ImageView.class);
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.bt_share_first, "field 'mShareFirst' and method 'onClick'");
    target.mShareFirst = Utils.castView(view, R.id.bt_share_first, "field 'mShareFirst'", RoundedImageView.class);
    viewShareFirst = view;
    // The debouncing listener ignores a click that follows another too quickly, so a fast double
    // tap does not launch the share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_share_second, "field 'mShareSecond' and method 'onClick'");
    target.mShareSecond = Utils.castView(view, R.id.bt_share_second, "field 'mShareSecond'", RoundedImageView.class);
    viewShareSecond = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_share_third, "field 'mShareThird' and method 'onClick'");
    target.mShareThird = Utils.castView(view, R.id.bt_share_third, "field 'mShareThird'", RoundedImageView.class);
    viewShareThird = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFragmentDialog target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareImage = null;
    target.mShareFirst = null;
    target.mShareSecond = null;
    target.mShareThird = null;

    viewShareFirst.setOnClickListener(null);
    viewShareFirst = null;
    viewShareSecond.setOnClickListener(null);
    viewShareSecond = null;
    viewShareThird.setOnClickListener(null);
    viewShareThird = null;
  }
}

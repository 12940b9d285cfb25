/*
 * Finds the section title text view in a title row and stores it on its holder; unbind releases it
 * and refuses to run twice.
 */
package com.zenvivel.themecenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.im.R;

public class ThemeManageAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private ThemeManageAdapter.TitleViewHolder target;

  @UiThread
  public ThemeManageAdapter$TitleViewHolder_ViewBinding(ThemeManageAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeManageAdapter.TitleViewHolder target = this.target;
    // Throwing here marks a second unbind, since the first sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}

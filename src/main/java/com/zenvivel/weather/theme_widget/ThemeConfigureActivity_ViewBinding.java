/*
 * Finds the activity's RecyclerView by id, stores it in mRecyclerView, and clears the field on
 * unbind. The one-argument constructor searches from the window's decor view, so the content view
 * must already be set.
 */
package com.zenvivel.weather.theme_widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class ThemeConfigureActivity_ViewBinding implements Unbinder {
  private ThemeConfigureActivity target;

  @UiThread
  public ThemeConfigureActivity_ViewBinding(ThemeConfigureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeConfigureActivity_ViewBinding(ThemeConfigureActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeConfigureActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

/*
 * Looks up the preview image, selection mark and name label of one theme item by id and stores
 * them into the holder's fields, then clears those fields on unbind. The constructor has to run
 * before the holder's views are read.
 */
package com.zenvivel.weather.theme_widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class ThemeAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private ThemeAdapter.ContentViewHolder target;

  @UiThread
  public ThemeAdapter$ContentViewHolder_ViewBinding(ThemeAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.preview = Utils.findRequiredViewAsType(source, R.id.iv_preview_image, "field 'preview'", ImageView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'selected'", ImageView.class);
    target.previewName = Utils.findRequiredViewAsType(source, R.id.tv_preview_name, "field 'previewName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeAdapter.ContentViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.selected = null;
    target.previewName = null;
  }
}

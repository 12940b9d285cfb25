/*
 * Looks up the preview image, selection marker and name views inside a theme row and stores them
 * on its holder, failing at once if any required view is absent.
 */
package com.zenvivel.themecenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.im.R;

public class ThemeManageAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private ThemeManageAdapter.ContentViewHolder target;

  @UiThread
  public ThemeManageAdapter$ContentViewHolder_ViewBinding(ThemeManageAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.preview = Utils.findRequiredViewAsType(source, R.id.iv_preview_image, "field 'preview'", ImageView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'selected'", ImageView.class);
    target.previewName = Utils.findRequiredViewAsType(source, R.id.tv_preview_name, "field 'previewName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeManageAdapter.ContentViewHolder target = this.target;
    // Unbinding twice is an error; the first call drops the holder reference, so a second one
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the holder's fields releases its views.
    target.preview = null;
    target.selected = null;
    target.previewName = null;
  }
}

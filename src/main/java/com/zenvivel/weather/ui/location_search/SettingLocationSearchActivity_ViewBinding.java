/*
 * Connects SettingLocationSearchActivity to its layout. The constructor finds each required view
 * by id and assigns it to the matching field, failing if a view is absent or of the wrong type.
 * The error text also gets a click listener that forwards to the activity's onClick, and unbind
 * clears the fields and that listener again.
 */
package com.zenvivel.weather.ui.location_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class SettingLocationSearchActivity_ViewBinding implements Unbinder {
  private SettingLocationSearchActivity target;

  /**
   * Kept so unbind can detach the click listener from the error view.
   */
  private View fetchErrorView;

  @UiThread
  public SettingLocationSearchActivity_ViewBinding(SettingLocationSearchActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingLocationSearchActivity_ViewBinding(final SettingLocationSearchActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCityInput = Utils.findRequiredViewAsType(source, R.id.city_input, "field 'mCityInput'", EditText.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.city_grid, "field 'mGridView'", GridView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The error view is both a field and a click target, so it is found once, cast to TextView and
    // given a ViewBindingClickListener.
    view = Utils.findRequiredView(source, R.id.fetch_error, "field 'mFetchLocationError' and method 'onClick'");
    target.mFetchLocationError = Utils.castView(view, R.id.fetch_error, "field 'mFetchLocationError'", TextView.class);
    fetchErrorView = view;
    view.setOnClickListener(new ViewBindingClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLocationSearchActivity target = this.target;
    // Clearing target on the first call makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCityInput = null;
    target.mGridView = null;
    target.mTitle = null;
    target.mProgressBar = null;
    target.mFetchLocationError = null;

    fetchErrorView.setOnClickListener(null);
    fetchErrorView = null;
  }
}

/*
 * Finds a title TextView and a ToggleButton under a source view and stores them in a
 * SettingItemToggleView's mTitle and mToggleButton, then sets both back to null on unbind. Passing
 * only the target binds against the target's own views.
 */
package com.zenvivel.weather.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class SettingItemToggleView_ViewBinding implements Unbinder {
    private SettingItemToggleView target;

    @UiThread
    public SettingItemToggleView_ViewBinding(SettingItemToggleView target) {
        this(target, target);
    }

    @UiThread
    public SettingItemToggleView_ViewBinding(SettingItemToggleView target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // Throws with the field named in the message if the toggle_button view is absent or is not
        // a ToggleButton.
        target.mToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button, "field 'mToggleButton'", ToggleButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingItemToggleView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Unbinding works only once: with target already null, a repeat call throws
        // IllegalStateException.
        this.target = null;

        target.mTitle = null;
        target.mToggleButton = null;
    }
}

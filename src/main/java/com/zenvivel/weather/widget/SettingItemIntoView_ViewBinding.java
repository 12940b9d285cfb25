/*
 * Finds the title and subtitle TextViews under a source view and stores them in a
 * SettingItemIntoView's fields, then clears them again on unbind. The one-argument constructor
 * uses the target itself as the source.
 */
package com.zenvivel.weather.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class SettingItemIntoView_ViewBinding implements Unbinder {
    private SettingItemIntoView target;

    @UiThread
    public SettingItemIntoView_ViewBinding(SettingItemIntoView target) {
        this(target, target);
    }

    @UiThread
    public SettingItemIntoView_ViewBinding(SettingItemIntoView target, View source) {
        this.target = target;

        // A missing view, or one of another type, makes this throw with the field named in the
        // message.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingItemIntoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call fail the check above.
        this.target = null;

        target.mTitle = null;
        target.mSubtitle = null;
    }
}

package com.zenvivel.weather.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class PickApplicationActivity_ViewBinding implements Unbinder {
    private PickApplicationActivity target;

    @UiThread
    public PickApplicationActivity_ViewBinding(PickApplicationActivity target) {
        // Binds against the whole window, so R.id.listView must be somewhere in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PickApplicationActivity_ViewBinding(PickApplicationActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PickApplicationActivity target = this.target;
        // A second unbind() throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the view reference so the activity no longer holds the destroyed list view.
        target.mListView = null;
    }
}

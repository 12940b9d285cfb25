/*
 * ButterKnife Unbinder for LocationManageActivity: the constructor finds the grid and the
 * add-location holder under the given root view, stores them in the activity's fields and routes
 * clicks on the holder to activity.onClick. unbind clears those fields and the click listener and
 * may run only once.
 */
package com.zenvivel.weather.ui.location_manage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class LocationManageActivity_ViewBinding implements Unbinder {
    private LocationManageActivity target;

    private View addHolderView;

    @UiThread
    public LocationManageActivity_ViewBinding(LocationManageActivity target) {
        // Uses the window's decor view as the root, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocationManageActivity_ViewBinding(final LocationManageActivity target, View source) {
        this.target = target;

        View view;
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'",
                GridView.class);
        // findRequiredView throws if the view is missing, using this description in the message.
        view = Utils.findRequiredView(source, R.id.add_location_holder,
                "field 'mAddLocationHolder' and method 'onClick'");
        target.mAddLocationHolder = Utils.castView(view, R.id.add_location_holder,
                "field 'mAddLocationHolder'", FrameLayout.class);
        // Kept so unbind can detach the click listener.
        addHolderView = view;
        view.setOnClickListener(new AddLocationClickListener(this, target));
    }

    @CallSuper
    @Override
    public void unbind() {
        LocationManageActivity target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
        target.mAddLocationHolder = null;

        addHolderView.setOnClickListener(null);
        addHolderView = null;
    }
}

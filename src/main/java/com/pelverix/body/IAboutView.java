/*
 * Builds the about panel in code instead of from a layout: a vertical, centred column of the app
 * icon, the name with its version, and a clickable agreement line. The icon, label and version
 * come from the app's own package info at construction. Colours are set afterwards through the two
 * setters, which touch only the views kept in fields.
 */
package com.pelverix.body;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.utils.PackageUtils2;

/**
 * The about panel: the app's icon, its name and version, and the link to the user agreement.
 */
public class IAboutView extends LinearLayout {

    private final TextView appName;
    private final TextView agreement;

    public IAboutView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels with the screen density, e.g. 72 px at density 3.0.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        String pkg = context.getPackageName();
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        addView(icon);

        appName = new TextView(context);
        // The label is followed by the version name from PackageUtils2 for this package, separated
        // by one space.
        appName.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()) + " "
                + PackageUtils2.getVersionName(context, pkg));
        // Half the padding above the name and the full padding below it separates it from the icon
        // and the agreement line.
        appName.setPadding(0, pad / 2, 0, pad);
        addView(appName);

        agreement = new TextView(context);
        agreement.setText(R.string.about_user_project);
        agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement screen is started from the context the view was built with, not
                // from the view.
                context.startActivity(new Intent(context, UserProjectActivity.class));
            }
        });
        addView(agreement);
    }

    /** colour of the panel's lines of text other than the app name */
    public void setLayoutColor(int color) {
        agreement.setTextColor(color);
    }

    public void setAppNameTextColor(int color) {
        appName.setTextColor(color);
    }
}

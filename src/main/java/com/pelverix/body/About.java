/*
 * Opens AboutActivity from any Context. getInstance builds a fresh wrapper on every call, so
 * nothing is shared between callers.
 */
package com.pelverix.body;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Entry to the about screen.
 */
public class About {

    private final Context context;

    private About(Context context) {
        this.context = context;
    }

    public static About getInstance(Context context) {
        return new About(context);
    }

    public void jumpAboutActivity() {
        Intent intent = new Intent(context, AboutActivity.class);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

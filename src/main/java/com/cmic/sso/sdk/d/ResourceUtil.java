/*
 * Resolves resources at run time through getIdentifier against the host package, so layouts and
 * ids are looked up by name instead of by compiled R constants.
 */
package com.cmic.sso.sdk.d;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Finds the SDK's resources by name in the host app's package.
 */
public final class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, String name) {
        // A missing name gives id 0 and so a null view. The cast is unchecked, so a wrong T fails
        // only where the caller uses the result.
        return (T) activity.findViewById(getViewId(activity, name));
    }
}

/*
 * Builds an explicit intent to KWebvActivity by class name, carrying jumpType as an extra.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;

/** The toolbox behind the notification's toolbox button: the H5 box page. */
public class IBoxManager {
	public static Intent getBoxIntent(int jumpType, Context context) {
		Intent intent = new Intent().setClassName(context, "com.dt.h5toolbox.KWebvActivity");
		intent.putExtra("jumpType", jumpType);
		// NEW_TASK lets a context that is not an Activity, such as a receiver, start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}

/*
 * Each instance reports one event when started as a thread; calling run() directly would report on
 * the caller's thread instead.
 */
package com.dt.idobox.analysis;

import android.content.Context;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;

/** Counts one toolbox event, off the caller's thread. */
public class AnalysisMgr extends Thread {
	private final String eventId;
	private final Context context;

	public AnalysisMgr(String eventId, Context context) {
		this.eventId = eventId;
		// Only the application context is kept, so an Activity passed in is not held by the
		// thread.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		UmengAnalyticsHelper.INSTANCE.onEvent(context, eventId);
	}
}

/*
 * Wraps the GsManager analytics SDK in a lazily created singleton. init sets a 30-second session
 * timeout and then initializes the SDK; after that each call is forwarded directly. Page resume
 * and pause are sent as begin and end events named after the page, with no properties.
 */
package com.vallelia.geshulibrary;

import android.content.Context;

import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;

import java.util.Properties;

public final class StatsManager {
	private static StatsManager sInstance;

	public static StatsManager getInstance() {
		if (sInstance == null) {
			sInstance = new StatsManager();
		}
		return sInstance;
	}

	public final void init(Context context) {
		// The timeout, 30 * 1000 ms, is set before GsManager init.
		GsConfig.setSessionTimoutMillis(30 * 1000);

		GsManager.getInstance().init(context);
	}

	public final void onEvent(String eventId) {
		onEventMap(eventId, null);
	}

	public final void onEventMap(String eventId, Properties properties) {
		GsManager.getInstance().onEvent(eventId, properties);
	}

	public final void onPageResume(String pageName) {
		GsManager.getInstance().onBeginEvent(pageName, null);
	}

	public final void onPagePause(String pageName) {
		GsManager.getInstance().onEndEvent(pageName, null);
	}

	public final void startEvent(String eventId, Properties props) {
		GsManager.getInstance().onBeginEvent(eventId, props);
	}

	public final void stopEvent(String eventId, Properties props) {
		GsManager.getInstance().onEndEvent(eventId, props);
	}

}

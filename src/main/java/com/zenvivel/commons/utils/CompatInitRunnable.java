/*
 * Runnable that calls MissedApiCompat.init, submitted to the pool by
 * AppEnvironment.runBackgroundInitializer.
 */
package com.zenvivel.commons.utils;

import com.zenvivel.commons.compat.MissedApiCompat;

final class CompatInitRunnable implements Runnable {

	@Override
	public final void run() {
		MissedApiCompat.init();
	}
}

/*
 * Runnable that calls DeviceInfo.getPhysicalMemoryKBs and discards the result, run on a pool
 * thread by AppEnvironment.runBackgroundInitializer.
 */
package com.zenvivel.commons.utils;

final class PhysicalMemoryPrefetcher implements Runnable {

	@Override
	public final void run() {
		DeviceInfo.getPhysicalMemoryKBs();
	}
}

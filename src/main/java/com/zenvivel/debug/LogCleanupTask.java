/*
 * Runnable that lets the scheduler call Logger.cleanOldLogs periodically.
 */
package com.zenvivel.debug;

final class LogCleanupTask implements Runnable {
	@Override
	public final void run() {
		Logger.cleanOldLogs();
	}
}

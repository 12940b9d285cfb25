/*
 * Runnable that lets ThreadPools.schedule call DebugLog.cleanOldLogs.
 */
package com.zenvivel.commons.debug;

final class LogCleanTask implements Runnable {

	@Override
	public final void run() {
		DebugLog.cleanOldLogs();
	}

}

/*
 * Uncaught-exception handler installed on the UI thread. It writes a crash banner with DebugLog's
 * crash header and device details at error level, then hands the exception to the handler it
 * replaced.
 */
package com.zenvivel.commons.debug;

import com.zenvivel.commons.utils.DeviceInfo;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	final Thread.UncaughtExceptionHandler defaultHandler;

	CrashHandler(Thread.UncaughtExceptionHandler next) {
		defaultHandler = next;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.logE("############# [BEGIN] ####################################");
		DebugLog.logE(DebugLog.crashHeader);
		DebugLog.logE("----------------------------------------------------------"
				+ DeviceInfo.getDeviceDescription());
		DebugLog.logE("----------------------------------------------------------");
		DebugLog.logE("!!!!!! Uncaught Exception from main thread: " + ex.getClass().getName(), ex);
		DebugLog.logE("############# [END] ######################################");
		// Writes the queued crash lines to the log file before the previous handler runs.
		if (DebugLog.flushTask != null) {
			DebugLog.flushTask.run();
		}
		defaultHandler.uncaughtException(thread, ex);
	}
}

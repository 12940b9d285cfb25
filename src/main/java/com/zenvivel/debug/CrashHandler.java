/*
 * Writes the uncaught exception to the error log as a delimited block with the crash header,
 * device description and stack trace, then runs Logger.flushTask if one is set. Only after that
 * does it pass the exception to the wrapped handler.
 */
package com.zenvivel.debug;

import com.zenvivel.utils.DeviceInfo;

final class CrashHandler implements Thread.UncaughtExceptionHandler
{
	final Thread.UncaughtExceptionHandler	defaultHandler;

	CrashHandler(Thread.UncaughtExceptionHandler defaultHandler)
	{
		this.defaultHandler = defaultHandler;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex)
	{
		Logger.logE("############# [BEGIN] ####################################");
		Logger.logE(Logger.crashHeader);
		Logger.logE("----------------------------------------------------------" + DeviceInfo.getDeviceDescription());
		Logger.logE("----------------------------------------------------------");
		Logger.logE("!!!!!! Uncaught Exception from main thread: " + ex.getClass().getName(), ex);
		Logger.logE("############# [END] ######################################");
		// run the registered crash hook, if any, before passing the exception on
		if (Logger.flushTask != null)
			Logger.flushTask.run();
		// Delegation comes last so logging and the hook finish first; the constructor argument
		// must be non-null, since it is used unconditionally.
		defaultHandler.uncaughtException(thread, ex);
	}
}

/*
 * Central logging facade. The levelled calls are filtered by logLevel, formatted with a running
 * sequence number, sent to Android's log and, while file logging is on, appended to a shared
 * queue. The queue and writer are package fields shared with the opener, flush and closer tasks.
 * fileLogEnabled starts the opener or the closer; the flush task drains the queue to the file
 * every 15 seconds; a scheduled cleanup deletes old log files. It also installs a crash handler on
 * the UI thread and offers stack, trace and field dumps.
 */
package com.zenvivel.debug;

import android.os.Environment;
import android.util.Log;

import com.zenvivel.thread.ThreadPools;

import java.io.File;
import java.lang.reflect.Field;

@SuppressWarnings("PMD")
public final class Logger {

	/** Levels: 0 info, 1 debug, 2 error (-1 logs everything); 3 is file only. */
	public static int logLevel = 2;
	public static String logPrefix;

	/**
	 * Set by the opener and cleared by the closer; null means no file is open.
	 */
	static java.io.PrintWriter logWriter;
	/**
	 * Non-null only while file logging is on. writeLog appends to it and the flush task drains it,
	 * both under its own lock.
	 */
	static java.util.LinkedList<String> pendingLines;
	/**
	 * Switched off for the rest of the process once a cleanup run finds nothing old enough to
	 * delete.
	 */
	static boolean cleanupEnabled = true;

	static Runnable flushTask = new LogFlushTask();

	static String crashHeader = "unknown";

	/**
	 * Stamped into each line's prefix and incremented once per writeLog call.
	 */
	private static int logSequence = 0;

	/**
	 * Builds the line in the calling thread's reusable buffer; for example, prefix app and
	 * sequence 7 give [app.7][N/A.N/A] msg. Level 3 skips logcat, but any level is queued for the
	 * file with an extra [N/A] prefix whenever the queue exists.
	 */
	private static void writeLog(int level, String msg) {
		String txt;
		StringBuffer s = threadBuffer.get();
		if (s == null) {
			s = new StringBuffer();
			threadBuffer.set(s);
		}
		synchronized (s) {
			s.setLength(0);
			s.append("[");
			s.append(logPrefix);
			s.append(".");
			s.append(logSequence);
			s.append("][");
			s.append("N/A");
			s.append(".");
			s.append("N/A");
			s.append("] ");
			s.append(msg);
			txt = s.toString();
			logSequence++;
		}
	
		switch (level) {
			case 0:
				Log.i("N/A", txt);
				
				break;
			case 1:
				Log.d("N/A", txt);
				
				break;
			case 2:
				Log.e("N/A", txt);
				break;
			default:
				break;
		}
		// Copied to a local so that a concurrent close nulling the field cannot cause a null
		// dereference here.
		java.util.LinkedList<String> lines = pendingLines;
		if (lines != null) {
			try {
				String fileOut;
				synchronized (s) {
					s.setLength(0);
					s.append("[");
					s.append("N/A");
					s.append("]");
					s.append(txt);
					fileOut = s.toString();
				}
				synchronized (lines) {
					lines.addLast(fileOut);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Only levels -1 and 0 let info through; the default 2 drops it.
	 */
	public static void logI(String msg) {
		switch (logLevel) {
			case -1:
			case 0:
				writeLog(0, msg);
				break;
		}
	}

	public static void logD(String msg) {
		switch (logLevel) {
			case -1:
			case 0:
			case 1:
				writeLog(1, msg);
				break;
		}
	}

	/**
	 * Passes for every level from -1 to 2; level 3 or any other value drops even errors, leaving
	 * logF as the only output.
	 */
	public static void logE(String msg) {
		switch (logLevel) {
			case -1:
			case 0:
			case 1:
			case 2:
				writeLog(2, msg);
				break;
		}
	}

	/**
	 * Ignores logLevel and writes only to the file queue, so it is silent whenever file logging is
	 * off.
	 */
	public static void logF(String msg) {
		if (pendingLines != null) {
			writeLog(3, msg);
		}
	}

	public static void logI(String msg, Throwable e) {
		switch (logLevel) {
			case -1:
			case 0:
				writeLog(0, msg + "\n" + getStackTraceString(e));
				break;
		}
	}

	public static void logD(String msg, Throwable e) {
		switch (logLevel) {
			case -1:
			case 0:
			case 1:
				writeLog(1, msg + "\n" + getStackTraceString(e));
				break;
		}
	}

	public static void logE(String msg, Throwable e) {
		switch (logLevel) {
			case -1:
			case 0:
			case 1:
			case 2:
				writeLog(2, msg + "\n" + getStackTraceString(e));
				break;
		}
	}

	public static void logF(String msg, Throwable e) {
		if (pendingLines != null) {
			writeLog(3, msg + "\n" + getStackTraceString(e));
		}
	}

	/**
	 * Returns an empty string for null, or when any exception in the cause chain is an
	 * UnknownHostException, so such failures log only the message.
	 */
	public static String getStackTraceString(Throwable tr) {
		if (tr == null)
			return "";

		for (Throwable t = tr; t != null; t = t.getCause()) {
			if (t instanceof java.net.UnknownHostException) {
				return "";
			}
		}

		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	}

	static ThreadLocal<StringBuffer> threadBuffer = new ThreadLocal<StringBuffer>();

	public static void fileLogEnabled(boolean enabled) {
		fileLogEnabled(enabled, false);
	}

	/**
	 * Enabling is refused when external storage is not mounted, and the call then takes the
	 * closing path. Every successful enable schedules another cleanup task, first after 5 minutes
	 * and then every 10. forceStartInCurrentThread runs the opener or closer synchronously instead
	 * of on a worker.
	 */
	public static void fileLogEnabled(boolean enabled, boolean forceStartInCurrentThread) {
		String status = Environment.getExternalStorageState();
		if (enabled && !Environment.MEDIA_MOUNTED.equals(status)) {
			enabled = false;
			Log.e("LOG", "ERROR: sdcard not available, could not create log file -- disable it");
		}
		if (enabled) {
			Log.e("LOG", " ");
			Log.e("LOG", "#######################################################################################");
			Log.e("LOG", "#  WARNING! WARNING! enabling file based log - this would degrade app performance!!!  #");
			Log.e("LOG", "#######################################################################################");
			Log.e("LOG", " ");
			Runnable fileOpener = new LogFileOpener();
			ThreadPools.schedule(new LogCleanupTask(), 5 * 60, 10 * 60, java.util.concurrent.TimeUnit.SECONDS);
			if (forceStartInCurrentThread) {
				fileOpener.run();
			} else {
				ThreadPools.runOnWorker(fileOpener);
			}
		} else {
			Runnable fileCloser = new LogFileCloser();
			if (forceStartInCurrentThread) {
				fileCloser.run();
			} else {
				ThreadPools.runOnWorker(fileCloser);
			}
		}
	}

	/**
	 * Deletes the files OldLogFilter picks, at most 20 per run, and logs how long the pass took.
	 */
	static void cleanOldLogs() {
		if (!cleanupEnabled)
			return;

		EventTimer timer = new EventTimer(1);
		timer.startEvent(0);

		File dirLog = com.zenvivel.utils.LogPaths.getLogDir();

		String[] logFiles = dirLog.list(new OldLogFilter());
		if (logFiles == null || logFiles.length == 0) {
			cleanupEnabled = false;
			return;
		}

		for (String logFileName : logFiles) {
			File f = new File(dirLog, logFileName);
			if (f.isFile()) {
				try {
					f.delete();
				} catch (Exception e) {
				}
			}
		}
		timer.stopEvent(0);
		Logger.logI("clear: " + timer.getAverageTime(0));
	}

	public static void setCrashHeader(String header) {
		crashHeader = header;
	}
	/**
	 * Must be called on the UI thread; the new CrashHandler receives the handler it replaces.
	 */
	public static void setupUncaughtExceptionHandler() {
		com.zenvivel.utils.ThreadUtils.ensureUiThread();
		Thread uiThread = Thread.currentThread();
		Thread.UncaughtExceptionHandler defaultHandler = uiThread.getUncaughtExceptionHandler();
		uiThread.setUncaughtExceptionHandler(new CrashHandler(defaultHandler));
	}

	/**
	 * Runs the flush on the calling thread, which also schedules another flush 15 seconds later.
	 */
	public static void flushLog() {
		logI("flush log to file ...");
		if (flushTask != null) {
			flushTask.run();
		}
	}

	/**
	 * Logs frames 1 to count-1, skipping dumpTrace's own frame 0, with count capped at the stack
	 * depth. The label printed is the file name of frame 1, the caller.
	 */
	public static void dumpTrace(int count) {
		StackTraceElement[] elements = new Throwable().getStackTrace();
		if (elements.length <= count) {
			count = elements.length;
		}
		String calledClassName = elements[1].getFileName();
		Logger.logI(" {callby:" + calledClassName + " total " + count + "--------------");
		for (int i = 1; i < count; i++) {
			Logger.logI(i + " " + calledClassName + ">>>>" + elements[i].getClassName() + ".."
					+ elements[i].getMethodName() + ",line:" + elements[i].getLineNumber());
		}
		Logger.logI(calledClassName + "  }");
	}
	public static void WARNINGLOGGER(String msg) {
		Logger.logE("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!dotools_waring!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!:");
		Logger.logE(msg);
	}
	/**
	 * Logs each field declared by the instance's own class, not inherited ones, making each
	 * accessible first; the first access failure ends the loop.
	 */
	public static void dumpBean(Object instance) {
		Field[] fields = instance.getClass().getDeclaredFields();
		try {
			for (Field field : fields) {
				String fieldName = field.toString().substring(field.toString().lastIndexOf(".") + 1);
				field.setAccessible(true);
				System.out.println();
				Logger.logE(instance.getClass().getSimpleName() + "." + fieldName + " --> "
						+ field.get(instance));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}

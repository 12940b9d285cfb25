/*
 * Formats each message with the caller's simple class and method names and a running sequence
 * number, and sends it to logcat by level. While file logging is on, it also queues the line in
 * pendingLines. FileLogStarter creates fileWriter and the queue, and LogFlusher drains the queue
 * into the writer. FileLogStopper drains the queue a last time and closes the writer. All of them
 * share the package-level static fields below.
 */
package com.zenvivel.commons.debug;

import android.os.Environment;
import android.util.Log;

import com.zenvivel.thread.ThreadPools;
import com.zenvivel.commons.utils.StorageUtils;
import com.zenvivel.commons.utils.ThreadUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * 日志工具。logTag 为log的Tag标签，每条日志都带有递增的序号。
 * 级别：0=info, 1=debug, 2=error, 3=仅写入文件日志。
 */

public final class DebugLog {
	/**
	 * At -1 every level passes. logI prints only at -1 or 0, logD at -1 to 1 and logE at -1 to 2.
	 * Any other value silences all three, leaving only logF.
	 */
	public static int logLevel = -1;
	public static String logTag;
	static boolean cleanEnabled = true;
	static String crashHeader = "unknown";

	private static int logSequence;
	/**
	 * Set by FileLogStarter and cleared by FileLogStopper; LogFlusher writes and reschedules only
	 * while it is non-null.
	 */
	static PrintWriter fileWriter;
	/**
	 * A non-null queue means file logging is active; every add and every drain locks the list
	 * itself.
	 */
	static LinkedList<String> pendingLines;
	static Runnable flushTask = new LogFlusher();
	/**
	 * One reusable buffer per thread, so formatting does not allocate a new builder on each call.
	 */
	static ThreadLocal<StringBuffer> bufferHolder = new ThreadLocal<StringBuffer>();

	private static void printLog(final int lvl, final String msg) {
		StackTraceElement ste[] = new Throwable().getStackTrace();

		// Frame 0 is printLog, frame 1 the public logX method and frame 2 its caller, so printLog
		// must be called straight from a one-level wrapper. A call from com.a.Foo.bar gives tag
		// "Foo" and method "bar".
		String tag = ste[2].getClassName();
		final String method = ste[2].getMethodName();
		int sp = tag.lastIndexOf('.');
		if (sp >= 0) {
			tag = tag.substring(sp + 1);
		}
		String line = null;
		StringBuffer sb = bufferHolder.get();
		if (sb == null) {
			sb = new StringBuffer();
			bufferHolder.set(sb);
		}
		synchronized (sb) {
			sb.setLength(0);
			sb.append('[').append(DebugLog.logTag).append('.');
			sb.append(logSequence).append("][");
			// With logTag "app" and sequence 7 this yields "[app.7][Foo.bar] msg".
			sb.append(tag).append('.').append(method).append(']').append(' ')
					.append(msg);
			line = sb.toString();
			++logSequence; // 直接在锁中执行
		}

		// Level 3 matches no case, so logF lines skip logcat and only reach the file queue.
		switch (lvl) {
		case 0: {
			Log.i(tag, line);
			break;
		}
		case 1: {
			Log.d(tag, line);
			break;
		}
		case 2: {
			Log.e(tag, line);
			break;
		}
		}

		final LinkedList<String> lines = pendingLines;
		if (lines != null) {
			try {
				synchronized (sb) {
					sb.setLength(0);
					// The file copy repeats the tag in front, e.g. "[Foo][app.7][Foo.bar] msg",
					// because logcat's separate tag field is not written to the file.
					sb.append('[').append(tag).append(']').append(line);
					line = sb.toString();
				}
				// 此时就不需要再锁住sb了
				synchronized (lines) {
					lines.addLast(line);
				}
			} catch (Exception ne) {
			}
		}
	}

	public static void logI(String msg) {
		switch (logLevel) {
		case -1:
		case 0: {
			printLog(0, msg);
			break;
		}
		}
	}

	public static void logD(String msg) {
		switch (logLevel) {
		case -1:
		case 0:
		case 1: {
			printLog(1, msg);
			break;
		}
		}
	}

	public static void logE(String msg) {
		switch (logLevel) {
		case -1:
		case 0:
		case 1:
		case 2: {
			printLog(2, msg);
			break;
		}
		}
	}

	public static void logF(String msg) {
		if (pendingLines != null) {
			printLog(3, msg);
		}
	}

	public static void logI(String msg, Throwable e) {
		switch (logLevel) {
		case -1:
		case 0: {
			printLog(0, msg + '\n' + getStackTraceString(e));
			break;
		}
		}
	}

	public static void logD(String msg, Throwable e) {
		switch (logLevel) {
		case -1:
		case 0:
		case 1: {
			printLog(1, msg + '\n' + getStackTraceString(e));
			break;
		}
		}
	}

	public static void logE(String msg, Throwable e) {
		switch (logLevel) {
		case -1:
		case 0:
		case 1:
		case 2: {
			printLog(2, msg + '\n' + getStackTraceString(e));
			break;
		}
		}
	}

	public static void logF(String msg, Throwable e) {
		if (pendingLines != null) {
			printLog(3, msg + '\n' + getStackTraceString(e));
		}
	}

	/**
	 * Returns "" for null or for any cause chain holding an UnknownHostException; otherwise
	 * returns the full printStackTrace text, causes included.
	 */
	public static String getStackTraceString(Throwable e) {
		if (e == null) {
			return "";
		}

		// 不需要在log打印 UnknownHostException
		Throwable cur = e;
		while (cur != null) {
			if (cur instanceof UnknownHostException) {
				return "";
			}
			cur = cur.getCause();
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	public static void fileLogEnabled(boolean enabled) {
		fileLogEnabled(enabled, false);
	}

	/**
	 * When now is true the starter or stopper runs on the calling thread; otherwise it goes to a
	 * worker. A request to enable becomes a disable when external storage is not mounted.
	 */
	public static void fileLogEnabled(boolean enabled, boolean now) {
		String state = Environment.getExternalStorageState();
		if (enabled && !Environment.MEDIA_MOUNTED.equals(state)) {
			enabled = false; // 不存在, 则关闭
			Log.e("LOG", "ERROR: sdcard not available, "
					+ "could not create log file -- disable it");
		}

		if (enabled) {
			Log.e("LOG", " ");
			Log.e("LOG", "#######################################################################################");
			Log.e("LOG", "#  WARNING! WARNING! enabling file "
					+ "based log - this would degrade app performance!!!  #");
			Log.e("LOG", "#######################################################################################");
			Log.e("LOG", " ");

			Runnable starter = new FileLogStarter();
			// 每10分钟检查一次旧日志
			ThreadPools.schedule(new LogCleanTask(), 300, 600, TimeUnit.SECONDS);
			if (now) {
				starter.run();
			} else {
				ThreadPools.runOnWorker(starter);
			}
		} else {
			Runnable stopper = new FileLogStopper();
			if (now) {
				stopper.run();
			} else {
				ThreadPools.runOnWorker(stopper);
			}
		}
	}

	/**
	 * Deletes the files OldLogFilter accepts, at most 20 per call, and logs the time taken. When
	 * nothing matches it clears cleanEnabled, so later runs return at once while the flag stays
	 * false.
	 */
	static void cleanOldLogs() {
		if (!cleanEnabled) {
			return;
		}

		EventTimer et = new EventTimer(1);
		et.startEvent(0);

		File dir = StorageUtils.getLogDir();
		String files[] = dir.list(new OldLogFilter());
		if (files == null || files.length == 0) {
			cleanEnabled = false;
			return;
		}

		for (String fn : files) {
			File file = new File(dir, fn);
			if (file.isFile()) {
				try {
					file.delete();
				} catch (Exception e) {
				}
			}
		}

		et.stopEvent(0);
		logI("clear: " + et.getAverageTime(0));
	}

	public static void setCrashHeader(String str) {
		crashHeader = str;
	}

	public static void setupUncaughtExceptionHandler() {
		ThreadUtils.ensureUiThread(); // 一定要在UI线程中调用
		Thread cur = Thread.currentThread();
		Thread.UncaughtExceptionHandler next = cur.getUncaughtExceptionHandler();
		// Chains to the UI thread's previous handler, so CrashHandler can log and flush before
		// passing the crash on.
		cur.setUncaughtExceptionHandler(new CrashHandler(next));
	}

	public static void flushLog() {
		// Logged first, so this line is itself queued and written by the same flush.
		logI("flush log to file ...");
		if (flushTask != null) {
			flushTask.run();
		}
	}

	/**
	 * Frame 0 is dumpTrace itself, so the loop prints frames 1 to n-1, starting at the caller.
	 * With n = 3 it prints two frames; n is clamped to the stack depth.
	 */
	public static void dumpTrace(int n) {
		StackTraceElement ste[] = new Throwable().getStackTrace();
		if (ste.length <= n) {// 不超过栈深度
			n = ste.length;
		}
		String cb = ste[1].getFileName();
		logI(" {callby:" + cb + " total " + n + "--------------");
		for (int i = 1; i < n; i++) {
			logI(i + " " + cb + ">>>>" + ste[i].getClassName() + ".."
					+ ste[i].getMethodName() + ",line:" + ste[i].getLineNumber());
		}

		logI(cb + "  }");
	}

	public static void WARNINGLOGGER(String message) {
		logE("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!appkit_waring!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!:");
		logE(message);
	}

	/**
	 * Logs every field declared on obj's own class, inherited ones excluded, at error level;
	 * setAccessible lets private fields be read.
	 */
	public static void dumpBean(Object obj) {
		Field[] fields = obj.getClass().getDeclaredFields();
		try {
			for (Field field : fields) {
				field.setAccessible(true);
				// Field.toString ends with the qualified name, so "private int com.a.B.count"
				// becomes "count".
				String name = field.toString().substring(
						field.toString().lastIndexOf(".") + 1);
				System.out.println();
				logE(obj.getClass().getSimpleName() + "." + name + " --> "
						+ field.get(obj));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}
}

/*
 * Shuts file logging down. It runs one last flush of queued lines, drops the queue, detaches the
 * shared writer from Logger, and writes a footer of process details before closing it. Every
 * failure is swallowed, and the finally block leaves both shared fields null.
 */
package com.zenvivel.debug;

import android.os.Process;

import com.zenvivel.utils.ProcessInfo;
import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.utils.TimeFormat;

import java.io.PrintWriter;

final class LogFileCloser implements Runnable {

	@Override
	public final void run() {
		try {
			Logger.flushTask.run();
		} catch (Exception e) {
		}
		// With the queue gone, logF returns early and writeLog stops queueing lines while the
		// footer is written.
		Logger.pendingLines = null;

		try {
			PrintWriter out = Logger.logWriter;
			Logger.logWriter = null;

			if (out != null) {
				String packageName = PackageUtils2.getPackageName();
				String processName = ProcessInfo.getProcessName();
				int pid = Process.myPid();
				int uid = Process.myUid();

				out.println(new StringBuilder("--- LOG stop @ ").append(TimeFormat.getCurentTimeString()));
				out.println(new StringBuilder("--- packageName: ").append(packageName));
				out.println(new StringBuilder("--- processName: ").append(processName));
				out.println(new StringBuilder("--- processID: ").append(pid));
				out.println(new StringBuilder("--- userID: ").append(uid));
				out.println();
				out.flush();
				out.close();
			}
		} catch (Exception e) {
		} finally {
			Logger.logWriter = null;
			Logger.pendingLines = null;
		}

	}
}

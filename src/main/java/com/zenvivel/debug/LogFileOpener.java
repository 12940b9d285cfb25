/*
 * Starts file logging. It builds a file name from the current time, uid, pid and a process name,
 * then opens a writer on that file in the log directory. The writer and an empty line queue are
 * published through Logger's shared fields. It writes a header of process, build and device
 * details, then schedules the first flush 15 seconds later. If anything throws, both fields are
 * reset and file logging is switched off again.
 */
package com.zenvivel.debug;

import android.os.Process;
import android.util.Log;

import com.zenvivel.thread.ThreadPools;
import com.zenvivel.utils.DeviceInfo;
import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.utils.ProcessInfo;
import com.zenvivel.utils.TimeFormat;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;

final class LogFileOpener implements Runnable {

	@Override
	public final void run() {
		String packageName = PackageUtils2.getPackageName();
		String subName = ProcessInfo.getSafeProcessName();
		String processName = ProcessInfo.getProcessName();
		int pid = Process.myPid();
		int uid = Process.myUid();

		String now = TimeFormat.getCurentTimeString();
		String buildTime = PackageUtils2.guessBuildTime();

		// For example, time T, uid 10057, pid 1234 and safe name main give
		// T_u-10057_p-1234_main.log.
		String logFileName = new StringBuilder(now).append('_').append("u-").append(uid).append('_').append("p-")
				.append(pid).append('_').append(subName).append(".log").toString();

		File f = new File(com.zenvivel.utils.LogPaths.getLogDir(), logFileName);
		try {
			Logger.logWriter = new PrintWriter(f);
			Logger.pendingLines = new LinkedList<String>();

			Logger.logWriter.println(new StringBuilder("+++ LOG start @ ").append(now));
			Logger.logWriter.println(new StringBuilder("+++ packageName: ").append(packageName));
			Logger.logWriter.println(new StringBuilder("+++ processName: ").append(processName));
			Logger.logWriter.println(new StringBuilder("+++ processID: ").append(pid));
			Logger.logWriter.println(new StringBuilder("+++ userID: ").append(uid));
			Logger.logWriter.println(new StringBuilder("+++ logFileName: ").append(f.getPath()));
			Logger.logWriter.println(new StringBuilder("+++ compile at: ").append(buildTime));
			Logger.logWriter.println();
			Logger.logWriter.println(DeviceInfo.getDeviceDescription());
			Logger.logWriter.println();
			ThreadPools.postOnWorkerDelayed(Logger.flushTask, 15 * 1000);
			Log.e("LOG", "enable file log success @ " + f.getCanonicalPath());
			Log.e("LOG", " ");

		} catch (Exception e) {
			Logger.logWriter = null;
			Logger.pendingLines = null;
			// This queues a LogFileCloser on a worker, which finds the writer already null and
			// only clears the fields.
			Logger.fileLogEnabled(false);

			Log.e("LOG", "Unable to create file log @ " + logFileName, e);
		}
	}
}

/*
 * Opens a new log file for this process in the log directory and writes a header of process,
 * package and device details. It then creates the queue that turns on file logging in DebugLog. A
 * flush is posted to a worker after 15 seconds to start the periodic cycle. On any failure both
 * shared fields are cleared and file logging is turned off again.
 */
package com.zenvivel.commons.debug;

import android.util.Log;

import com.zenvivel.thread.ThreadPools;
import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.commons.utils.DeviceInfo;
import com.zenvivel.commons.utils.ProcessUtils;
import com.zenvivel.commons.utils.StorageUtils;
import com.zenvivel.commons.utils.TimeUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;

final class FileLogStarter implements Runnable {

	@Override
	public final void run() {
		String packageName = PackageUtils2.getPackageName();
		String safeProcessName = ProcessUtils.getSafeProcessName();
		String processName = ProcessUtils.getProcessName();
		int processID = android.os.Process.myPid();
		int userID = android.os.Process.myUid();
		String curTimeStamp = TimeUtils.getCurentTimeString();
		String buildTime = PackageUtils2.guessBuildTime();

		// uid 10123 and pid 4567 give "<time>_u-10123_p-4567_<process>.log", so each process and
		// start time gets its own file.
		String fn = curTimeStamp + "_u-" + userID + "_p-" + processID + "_"
				+ safeProcessName + ".log";
		File file = new File(StorageUtils.getLogDir(), fn);
		try {
			DebugLog.fileWriter = new PrintWriter(file);
			// Created only after the writer has opened; a non-null queue is what makes printLog
			// start collecting lines.
			DebugLog.pendingLines = new LinkedList<String>();
			DebugLog.fileWriter.println("+++ LOG start @ " + curTimeStamp);
			DebugLog.fileWriter.println("+++ packageName: " + packageName);
			DebugLog.fileWriter.println("+++ processName: " + processName);
			DebugLog.fileWriter.println("+++ processID: " + processID);
			DebugLog.fileWriter.println("+++ userID: " + userID);
			DebugLog.fileWriter.println("+++ logFileName: " + file.getPath());
			DebugLog.fileWriter.println("+++ compile at: " + buildTime);
			DebugLog.fileWriter.println();
			DebugLog.fileWriter.println(DeviceInfo.getDeviceDescription());
			DebugLog.fileWriter.println();
			ThreadPools.postOnWorkerDelayed(DebugLog.flushTask, 15000);
			Log.e("LOG", "enable file log success @ " + file.getCanonicalPath());
			Log.e("LOG", " ");
		} catch (Exception e) {
			DebugLog.fileWriter = null;
			DebugLog.pendingLines = null;
			DebugLog.fileLogEnabled(false);
			Log.e("LOG", "Unable to create file log @ " + fn, e);
		}
	}

}

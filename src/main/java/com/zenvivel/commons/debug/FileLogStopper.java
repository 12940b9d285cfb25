/*
 * Shuts down file logging: it drains queued lines once more, stops queuing, detaches the writer,
 * then writes a footer and closes it.
 */
package com.zenvivel.commons.debug;

import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.commons.utils.ProcessUtils;
import com.zenvivel.commons.utils.TimeUtils;

import java.io.PrintWriter;

final class FileLogStopper implements Runnable {

	@Override
	public final void run() {
		try {
			DebugLog.flushTask.run();
		} catch (Exception e) {}

		// Cleared before the writer is taken, so no new lines are queued that could not be
		// written.
		DebugLog.pendingLines = null;
		PrintWriter cur = null;

		try {
			cur = DebugLog.fileWriter;
			// A null writer also ends LogFlusher's self-rescheduling.
			DebugLog.fileWriter = null;
			if (cur != null) {
				String packageName = PackageUtils2.getPackageName();
				String processName = ProcessUtils.getProcessName();
				int processID = android.os.Process.myPid();
				int userID = android.os.Process.myUid();
				String curTimeStamp = TimeUtils.getCurentTimeString();

				cur.println("--- LOG stop @ " + curTimeStamp);
				cur.println("--- packageName: " + packageName);
				cur.println("--- processName: " + processName);
				cur.println("--- processID: " + processID);
				cur.println("--- userID: " + userID);
				cur.println();
				cur.flush();
				cur.close();
			}
		} catch (Exception e) {
			// DO NOTHING
		} finally {
			// Reset even if writing the footer fails, so logging is left off.
			DebugLog.fileWriter = null;
			DebugLog.pendingLines = null;
		}
	}

}

/*
 * Drains DebugLog.pendingLines into the file writer and flushes it. It reposts itself every 15
 * seconds while a writer exists; a write error disables file logging.
 */
package com.zenvivel.commons.debug;

import android.util.Log;

import com.zenvivel.thread.ThreadPools;

import java.io.PrintWriter;
import java.util.LinkedList;

final class LogFlusher implements Runnable {

	@Override
	public final void run() {
		final PrintWriter cur = DebugLog.fileWriter;
		if (cur != null) {
			String entry;
			boolean noerror = true;
			try {
				final LinkedList<String> lines = DebugLog.pendingLines;
				if (lines != null) {
					// Locks the same list that printLog locks when adding, so no line is lost
					// mid-drain.
					synchronized (lines) {
						while (!lines.isEmpty()) {
							entry = lines.getFirst();
							lines.removeFirst();
							cur.println(entry);
						}
					}
				}
				cur.flush();
			} catch (Exception ne) {
				noerror = false;
			}
			if (noerror) {
				ThreadPools.postOnWorkerDelayed(DebugLog.flushTask, 15000);
			} else {
				Log.e("LOG", "Unable to flush file log to disk, now disable it");
				DebugLog.fileLogEnabled(false, false);
			}
		}
	}

}

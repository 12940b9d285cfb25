/*
 * Drains Logger's queued lines into the writer in order, flushes it, and reschedules itself 15
 * seconds later for as long as a writer exists.
 */
package com.zenvivel.debug;

import android.util.Log;

import com.zenvivel.thread.ThreadPools;

import java.io.PrintWriter;
import java.util.LinkedList;

final class LogFlushTask implements Runnable {

	@Override
	public final void run() {
		boolean error = false;
		PrintWriter out = Logger.logWriter;
		if (out != null) {
			try {
				LinkedList<String> list = Logger.pendingLines;
				if (list != null) {
					// Holding the queue's lock matches writeLog's addLast, so lines logged during
					// the drain wait until it finishes.
					synchronized (list) {
						while (!list.isEmpty()) {
							String line = list.getFirst();
							list.removeFirst();
							out.println(line);
						}
					}
				}
				out.flush();
			} catch (Exception e) {
				error = true;
			}
			// On failure no further flush is scheduled, and file logging is asked to close.
			if (error) {
				Log.e("LOG", "Unable to flush file log to disk, now disable it");
				Logger.fileLogEnabled(false, false);
			} else {
				ThreadPools.postOnWorkerDelayed(Logger.flushTask, 15 * 1000);
			}
		}
	}
}

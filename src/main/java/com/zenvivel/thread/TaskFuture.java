/*
 * When the future completes, it posts a result only for tasks whose callable never started, such
 * as one cancelled while still queued, which gets null. A task whose callable ran has already
 * posted its own result.
 */
package com.zenvivel.thread;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {
	final AsyncTask task;

	TaskFuture(AsyncTask task, Callable callable) {
		super(callable);
		this.task = task;
	}

	protected final void done() {
		try {
			if (!task.taskInvoked.get()) {
				task.postResult(get());
			}
		} catch (InterruptedException e) {
			// Interruption is only logged; no result is posted.
			Log.w("AsyncTask", e);
		} catch (ExecutionException e) {
			// failures inside the task are not reported
		} catch (CancellationException e) {
			if (!task.taskInvoked.get()) {
				task.postResult(null);
			}
		}
	}
}

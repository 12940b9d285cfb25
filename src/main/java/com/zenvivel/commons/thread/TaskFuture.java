/*
 * Called when the owner's future completes. The result is posted here only if the callable never
 * started, for example when the task was cancelled before it ran. In that case null is posted, so
 * the handler still marks the task FINISHED.
 */
package com.zenvivel.commons.thread;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {
	final AsyncTask owner;

	TaskFuture(AsyncTask paramAsyncTask, Callable paramCallable) {
		super(paramCallable);
		this.owner = paramAsyncTask;
	}

	protected final void done() {
		try {
			// Does not block, because done() runs after completion. A cancelled future throws
			// CancellationException here.
			Object localResult = get();
			if (owner.mTaskInvoked.get())
				return;
			owner.postResult(localResult);
			return;
		} catch (InterruptedException e) {
			Log.w("AsyncTask", e);
		} catch (ExecutionException localExecutionException) {
			// A failure thrown by the task body is thrown again here, unchecked, with its original
			// cause.
			throw new RuntimeException("An error occured while executing doInBackground()", localExecutionException.getCause());
		} catch (CancellationException localCancellationException) {
			if (owner.mTaskInvoked.get())
				return;
			owner.postResult(null);
			return;
		}
	}
}

/*
 * Runs on the executor's thread. It marks the owner as invoked, lowers the thread to background
 * priority, runs the task body and posts the result.
 */
package com.zenvivel.commons.thread;

import android.os.Process;

final class TaskCallable extends AsyncTask.ParamsCallable {
	final AsyncTask owner;

	TaskCallable(AsyncTask paramAsyncTask) {
		super();
		this.owner = paramAsyncTask;
	}

	public final Object call() {
		owner.mTaskInvoked.set(true);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return owner.postResult(owner.runInBackground());
	}
}

/*
 * Runs the owner's doInBackground at background priority on the executor thread. It marks the task
 * invoked first, so TaskFuture will not post a second result.
 */
package com.zenvivel.thread;

import android.os.Process;

final class TaskCallable extends AsyncTask.WorkerTask {
	final AsyncTask owner;

	TaskCallable(AsyncTask task) {
		owner = task;
	}

	public final Object call() {
		owner.taskInvoked.set(true);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return owner.postResult(owner.doInBackground());
	}
}

/*
 * A background task that runs runInBackground once on an executor and reports its result to a
 * handler, which marks the task finished. The constructor joins a TaskCallable and a TaskFuture:
 * the future wraps the callable, and either the callable or the future's done() posts the result
 * through postResult. A task moves from PENDING to RUNNING to FINISHED, and it may only be
 * executed while PENDING.
 */
package com.zenvivel.commons.thread;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask<Params, Progress, Result> {
	private static final ThreadFactory THREAD_FACTORY = new ThreadNameFactory();

	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);

	/**
	 * The pool keeps 5 core threads and can grow to 128, with idle extra threads ending after 1
	 * second. New threads beyond the core are made only once the 10-slot queue is full. When all
	 * 128 threads are busy and the queue is full, the oldest queued task is dropped to make room.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());

	public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);

	public static final Executor PARALLEL_EXECUTOR = Executors.newFixedThreadPool(2, THREAD_FACTORY);

	private static final InternalHandler HANDLER_INSTANCE = new InternalHandler();

	/**
	 * Used by execute(Params...) and execute(Runnable). By default tasks run one at a time on a
	 * single thread.
	 */
	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

	private volatile Status mStatus = Status.PENDING;

	/**
	 * Set by cancel before the future is cancelled, so isCancelled is already true while
	 * cancellation is in progress.
	 */
	private final AtomicBoolean mCancelled = new AtomicBoolean();

	/**
	 * Set by TaskCallable when the body starts. TaskFuture checks it so the result is not posted
	 * twice.
	 */
	final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	private final ParamsCallable<Params, Result> mWorker;

	private final FutureTask<Result> mFuture;

	public static void init() {
		// Touching HANDLER_INSTANCE makes sure the class is set up. The no-argument Handler then
		// binds to the looper of the thread that first set up the class, so this should be called
		// from the thread that is meant to receive results.
		HANDLER_INSTANCE.getLooper();
	}

	public static void setDefaultExecutor(Executor exec) {
		sDefaultExecutor = exec;
	}

	public AsyncTask() {
		mWorker = new TaskCallable(this);
		mFuture = new TaskFuture(this, mWorker);
	}

	protected abstract Result runInBackground();

	protected static void onTerminated() {
	}

	final Result postResult(Result result) {
		// Message what 1 carries the task and its result, wrapped as data[0]. The handler sets
		// FINISHED when it gets it.
		HANDLER_INSTANCE.obtainMessage(1, new TaskMessage(this, result)).sendToTarget();

		return result;
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);

		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}

	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return mFuture.get(timeout, unit);
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(sDefaultExecutor, params);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		// Only PENDING gets past this check. The default branch does nothing, because RUNNING and
		// FINISHED have already thrown.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task: the task is already running.");
				case FINISHED:
					throw new IllegalStateException(
					                                "Cannot execute task: the task has already been executed (a task can be executed only once)");
				default:
					break;
			}
		}

		// The status is set before the task is queued, so a second call made at once still fails
		// as RUNNING.
		mStatus = Status.RUNNING;

		// The params are stored on the callable for the worker thread. runInBackground takes no
		// arguments, so it does not see them.
		mWorker.params = params;

		exec.execute(mFuture);

		return this;
	}

	public static void execute(Runnable runnable) {
		sDefaultExecutor.execute(runnable);
	}

	private static final class InternalHandler extends Handler {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public final void handleMessage(Message msg) {
			TaskMessage message = (TaskMessage) msg.obj;
			switch (msg.what) {
				case 1:
					Object taskRet = message.data[0];

					if (!((AsyncTask) message.task).isCancelled()) {
					}

					((AsyncTask) message.task).mStatus = Status.FINISHED;

					break;

				case 2:
					AsyncTask.onTerminated();

					break;
			}
		}
	}

	public enum Status {
		PENDING, RUNNING, FINISHED;
	}

	private static final class TaskMessage<Data> {
		final AsyncTask task;
		final Data[] data;

		TaskMessage(AsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	abstract static class ParamsCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}

}

/*
 * A small task runner modelled on Android's AsyncTask. Each instance wraps doInBackground in a
 * TaskCallable inside a TaskFuture, and executeOnExecutor submits that future once. When the
 * callable runs, it posts the result to a static handler, which marks the task FINISHED on the
 * handler's thread. Status moves from PENDING to RUNNING when the task is submitted. The default
 * executor is serialExecutor until setDefaultExecutor replaces it.
 */
package com.zenvivel.thread;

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

    private static final ThreadFactory threadFactory = new NamedThreadFactory();
    
    /**
     * Capacity 10: the pool below adds threads beyond its 5 core threads only once this queue is
     * full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
    
    /**
     * With 128 threads busy and a full queue, DiscardOldestPolicy silently drops the oldest queued
     * task to admit the new one.
     */
    public static final Executor threadPoolExecutor  = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * One thread, so tasks submitted here run one at a time in submission order.
     */
    public static final Executor serialExecutor = Executors.newSingleThreadExecutor(threadFactory);

    public static final Executor parallelExecutor = Executors.newFixedThreadPool(2, threadFactory);

    private static final int MESSAGE_POST_RESULT = 0x1;
    
    private static final int MESSAGE_FINISH = 0x2;

    
    /**
     * Handler() binds to the looper of the thread that initializes this class, and throws if that
     * thread has no looper.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    /**
     * Volatile so an executor set by setDefaultExecutor on one thread is seen by execute calls on
     * others.
     */
    private static volatile Executor sDefaultExecutor = serialExecutor;

    private volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Set by TaskCallable as soon as it starts; TaskFuture.done reads it so a task that ran does
     * not post a second result.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final WorkerTask<Params, Result> worker;

    private final FutureTask<Result> future;

    public enum Status {
        
        PENDING,
        
        RUNNING,
        
        FINISHED,
    }

    
    /**
     * Calling this forces class initialization, and with it creation of sHandler, on the calling
     * thread; call it from the thread whose looper should receive results.
     */
    public static void init() {
        sHandler.getLooper();
    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    public AsyncTask() {
        worker = new TaskCallable(this);

        future = new TaskFuture(this, worker);
    }

    private static final class InternalHandler extends Handler {
    	
    	@Override
        public final void handleMessage(Message msg) {
            AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.isCancelled();
                    // Runs on the handler's thread, so getStatus can lag briefly behind the end of
                    // doInBackground.
                    result.task.status = Status.FINISHED;
                    break;
                case MESSAGE_FINISH:
                    finish();
                    break;
            }
        }
    }

    /**
     * Hands the task and its result to the handler, then returns the result unchanged so it also
     * becomes the future's value.
     */
    final Result postResult(Result result) {
        @SuppressWarnings("unchecked")
		Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    abstract static class WorkerTask<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static final class AsyncTaskResult<Data> {
        final AsyncTask task;
        final Data[] data;

        AsyncTaskResult(AsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    protected abstract Result doInBackground();

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set before cancelling the future, so isCancelled reports true even when
     * future.cancel returns false because the task already finished.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Blocks until the future completes; a cancelled task throws CancellationException here.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    @SuppressWarnings("unchecked")
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    @SuppressWarnings("unchecked")
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
        // A task may be executed only once: RUNNING or FINISHED rejects any further execute call.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;
        worker.params = params;
        exec.execute(future);
        return this;
    }

    /**
     * Runs a plain Runnable on the default executor, with no status, result or cancellation
     * tracking.
     */
    public static void execute(Runnable runnable) {
        sDefaultExecutor.execute(runnable);
    }

    protected static void finish() {
    }

}

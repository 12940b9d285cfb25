/*
 * Holds the app's static thread resources. startup must run on the UI thread before any other
 * method. It builds a CPU pool and a higher-priority critical pool, installs the CPU pool as
 * AsyncTask's default executor, and creates the UI handler and a HandlerThread-backed worker
 * handler. Apart from runOnUi, the methods here throw NullPointerException if called before
 * startup.
 */
package com.zenvivel.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zenvivel.base.BaseInfo;
import com.zenvivel.commons.utils.DeviceInfo;
import com.zenvivel.commons.utils.ThreadUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Threads management tools
 * 
 */
public final class ThreadPools {
	/**
	 * A single thread; fixed-rate tasks on it never run concurrently, and a late run shifts the
	 * following ones.
	 */
	private static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
	private static Handler uiHandler;
	private static BoundedThreadPool cpuPool;
	private static BoundedThreadPool criticalPool;
	private static HandlerThread workerThread;
	private static Handler workerHandler;

	public static void runOnPool(Runnable task) {
		cpuPool.execute(task);
	}

	public static Executor getPoolExecutor() {
		return cpuPool;
	}

	/**
	 * Before startup, tasks posted here are silently dropped.
	 */
	public static void runOnUi(Runnable task) {
		if (uiHandler != null) {
			uiHandler.post(task);
		}
	}

	public static void postOnUiDelayed(Runnable task, int delayed) {
		uiHandler.postDelayed(task, delayed);
	}

	public static void runCriticalTask(Runnable task) {
		criticalPool.execute(task);
	}

	public static void runOnWorker(Runnable task) {
		workerHandler.post(task);
	}

	public static void postOnWorkerDelayed(Runnable task, int delayed) {
		workerHandler.postDelayed(task, delayed);
	}

	public static Looper getWorkerLooper() {
		return workerThread.getLooper();
	}

	public static Handler getWorkerHandler() {
		return workerHandler;
	}

	public static ScheduledFuture<?> schedule(Runnable r, long delay, long interval, TimeUnit unit) {
		return scheduler.scheduleAtFixedRate(r, delay, interval, unit);
	}

	public static void startup() {
		ThreadUtils.ensureUiThread();

		// With version 1 this gives core 2 and max 4; with version 3 it gives core 3 and max 6.
		// The threshold of 0 lets the pool grow as soon as tasks queue up.
		int coreCpuPoolSize = Math.max(2, BaseInfo.version);
		int maxCpuPoolSize = Math.max(4, BaseInfo.version * 2);
		cpuPool = new BoundedThreadPool(new LinkedBlockingQueue<Runnable>(), coreCpuPoolSize, maxCpuPoolSize, 0,
				2);
		AsyncTask.setDefaultExecutor(cpuPool);

		int coreCriticalPoolSize = Math.max(2, BaseInfo.version);
		// On low-memory devices with version 1, the max is 2, equal to the core size, so the pool
		// never grows.
		int maxCriticalPoolSize = DeviceInfo.lowPhysicalMemoryDevices() ? BaseInfo.version + 1 : BaseInfo.version * 2;
		criticalPool = new BoundedThreadPool(new LinkedBlockingQueue<Runnable>(), coreCriticalPoolSize,
				maxCriticalPoolSize, 0, 4);

		// Handler() binds to the current thread's looper, which is why startup first ensures it is
		// on the UI thread.
		uiHandler = new Handler();

		workerThread = new HandlerThread("internal");
		workerThread.setPriority(Thread.NORM_PRIORITY - 1);
		workerThread.start();
		// getLooper blocks until the started thread has prepared its looper.
		workerHandler = new Handler(workerThread.getLooper());
	}

	/**
	 * Quits only the worker thread's looper; the pools and the scheduler keep running.
	 */
	public static void shutdown() {
		workerThread.quit();
	}
}

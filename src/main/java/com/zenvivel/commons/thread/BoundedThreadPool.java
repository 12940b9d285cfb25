/*
 * An executor with its own worker threads that all take tasks from one queue, guarded by the
 * queue's monitor. coreSize threads start in the constructor. execute adds a thread when none are
 * running, or when the queue holds more than queueThreshold tasks, up to maxSize. Idle threads
 * above coreSize exit. shutdown stops the loop, clears the queue and wakes every waiting worker.
 */
package com.zenvivel.commons.thread;

import com.zenvivel.commons.debug.DebugLog;

import java.util.Queue;
import java.util.concurrent.Executor;

public final class BoundedThreadPool implements Executor {
	/**
	 * A static counter that gives each pool its own id, which is used in worker thread names.
	 */
	private static int poolNumber = 0;
	private final Queue<Runnable> taskQueue;

	private final Thread[] threads;

	private final int coreSize;

	private final int maxSize;

	private final int queueThreshold;

	private final int priority;
	private int poolId = 0;

	private int threadCount;

	private volatile boolean running = true;

	public BoundedThreadPool(Queue<Runnable> taskQueue) {
		this(taskQueue, 0, 2);
	}

	public BoundedThreadPool(Queue<Runnable> taskQueue, int coreSize, int maxSize) {
		this(taskQueue, coreSize, maxSize, 50);
	}

	public BoundedThreadPool(Queue<Runnable> taskQueue, int coreSize, int maxSize, int queueThreshold) {
		this(taskQueue, coreSize, maxSize, queueThreshold, 3);
	}

	public BoundedThreadPool(Queue<Runnable> taskQueue, int coreSize, int maxSize, int queueThreshold, int priority) {
		this.taskQueue = taskQueue;
		this.coreSize = coreSize;
		this.maxSize = maxSize;
		this.queueThreshold = queueThreshold;
		this.priority = priority;
		this.poolId = poolNumber;
		poolNumber++;
		// The array has room for maxSize threads. Live workers are kept in slots 0 to
		// threadCount-1, so execute can put a new thread at threads[threadCount].
		threads = new Thread[this.maxSize];
		for (int i = 0; i < this.coreSize; i++) {
			threads[i] = new WorkerThread(this.poolId, i, priority);
			threads[i].start();
		}
		threadCount = this.coreSize;
	}

	public final int activeThreads() {
		int result = 0;
		for (int i = 0; i < threads.length; i++) {
			if ((threads[i] != null) && (threads[i].isAlive())) {
				result++;
			}
		}
		return result;
	}

	public final void shutdown() {
		running = false;
		synchronized (taskQueue) {
			taskQueue.clear();
			taskQueue.notifyAll();
		}
	}

	private final class WorkerThread extends Thread {
		private final int index;
		private final int poolId;
		private final int priority;

		public WorkerThread(int poolId, int index, int priority) {
			super("worker-" + poolId + "-" + priority + "-" + index);
			this.index = index;
			this.poolId = poolId;
			this.priority = priority;
		}

		public final void run() {
			try {
				Thread.currentThread().setPriority(priority);
			} catch (Throwable e) {
			}

			// running is volatile, so a worker woken by shutdown's notifyAll sees false and leaves
			// the loop.
			while (BoundedThreadPool.this.running) {
				Runnable run = null;

				synchronized (BoundedThreadPool.this.taskQueue) {
					if (!BoundedThreadPool.this.taskQueue.isEmpty()) {
						run = (Runnable) BoundedThreadPool.this.taskQueue.poll();
					} else {
						// idle threads above the core size exit and keep the thread array compact
						if (BoundedThreadPool.this.threadCount > BoundedThreadPool.this.coreSize) {
							BoundedThreadPool.this.threads[index] = BoundedThreadPool.this.threads[(BoundedThreadPool.this.threadCount - 1)];
							BoundedThreadPool.this.threads[(BoundedThreadPool.this.threadCount - 1)] = null;
							BoundedThreadPool.this.threadCount -= 1;
							// The exiting thread passes the wakeup on, so that a notify it used up
							// is not lost to the other waiting workers.
							BoundedThreadPool.this.taskQueue.notify();
							return;
						}

						try {
							BoundedThreadPool.this.taskQueue.wait();
						} catch (InterruptedException ignored) {
						}
					}
				}

				if (run != null)
					try {
						run.run();
					} catch (Throwable t) {
						// A failing task is logged, and the worker carries on with the next task.
						DebugLog.logE("task execution error: " + run, t);
					}
			}
		}
	}

	@Override
	public final void execute(Runnable run) {
		if (run == null) {
			return;
		}

		synchronized (taskQueue) {
			// With the defaults (core 0, max 2, threshold 50), the first task starts thread 0
			// because threadCount is 0. A second thread starts only when the queue holds 51 or
			// more tasks at the time of a call.
			if ((threadCount < maxSize) && (threadCount == 0 || taskQueue.size() > queueThreshold)) {
				threads[threadCount] = new WorkerThread(poolId, threadCount, priority);
				threads[threadCount].start();
				threadCount++;
			}

			taskQueue.add(run);
			// One notify is enough, because one task was added and one waiting worker can take it.
			taskQueue.notify();
		}
	}
}

/*
 * All workers share one caller-supplied queue, guarded by that queue's monitor. execute enqueues a
 * task and wakes one waiting worker, first starting a new worker if none exist or the queue is
 * longer than the threshold, up to maxSize. Workers take tasks under the lock and run them outside
 * it. When a worker finds the queue empty it waits, or exits if more than coreSize workers are
 * alive. shutdown clears the queue and ends the worker loops.
 */
package com.zenvivel.thread;

import com.zenvivel.commons.debug.DebugLog;

import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Executor with a set of core worker threads that grows up to a maximum
 * when the queue backs up.
 */
public final class BoundedThreadPool implements Executor {

	// if all threads are running and queue size > QUEUE_THRESHOLD, create a new
	// worker thread and add to threadPool
	private static final int QUEUE_THRESHOLD = 50;

	/**
	 * Not synchronized; it gives each pool an id that appears in its thread names.
	 */
	private static int poolCount = 0;
	// the unique id of current pool
	private int poolId = 0;
	private final int priority;

	private final Queue<Runnable> taskQueue;

	private final int maxSize;

	private final int coreSize;

	private final int queueThreshold;

	/**
	 * Holds maxSize slots; workers are started into slots 0 to threadCount-1.
	 */
	private final Thread[] threads;
	private int threadCount;
	private volatile boolean isRunning = true;

	public BoundedThreadPool(Queue<Runnable> workQueue) {
		this(workQueue, 0, 2);
	}

	public BoundedThreadPool(Queue<Runnable> workQueue, int coreSize, int maxSize) {
		this(workQueue, coreSize, maxSize, QUEUE_THRESHOLD);
	}

	public BoundedThreadPool(Queue<Runnable> workQueue, int coreSize, int maxSize, int queueThreshold) {
		this(workQueue, coreSize, maxSize, queueThreshold, 3);
	}

	public BoundedThreadPool(Queue<Runnable> workQueue, int coreSize, int maxSize, int queueThreshold, int priority) {
		this.taskQueue = workQueue;
		this.coreSize = coreSize;
		this.maxSize = maxSize;
		this.queueThreshold = queueThreshold;
		this.priority = priority;
		this.poolId = poolCount;
		poolCount++;

		// coreSize must not exceed maxSize, or the core loop below overruns the array.
		this.threads = new Thread[this.maxSize];
		for (int i = 0; i < this.coreSize; i++) {
			this.threads[i] = new WorkerThread(this.poolId, i, priority);
			this.threads[i].start();
		}
		this.threadCount = this.coreSize;
	}

	/**
	 * Scans every slot, counting only threads that exist and are alive, so it can differ from
	 * threadCount.
	 */
	public final int activeThreads() {
		int count = 0;
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null && threads[i].isAlive()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Pending tasks are discarded. Waiting workers are woken, see isRunning false and exit. A task
	 * already running finishes first.
	 */
	public final void shutdown() {
		isRunning = false;
		synchronized (taskQueue) {
			taskQueue.clear();
			taskQueue.notifyAll();
		}
	}

	public final void execute(Runnable runnable) {
		if (runnable == null) {
			return;
		}

		synchronized (taskQueue) {
			if (threadCount < maxSize) {
				// With a threshold of 0, as ThreadPools uses, any submission that finds a task
				// still queued starts another worker. Example: core 2, max 4, two busy workers and
				// one queued task: the next execute starts worker 2.
				if (threadCount == 0 || taskQueue.size() > queueThreshold) {
					threads[threadCount] = new WorkerThread(poolId, threadCount, priority);
					threads[threadCount].start();
					threadCount++;
				}
			}
			taskQueue.add(runnable);
			taskQueue.notify();
		}
	}

	private final class WorkerThread extends Thread {

		private final int poolId;
		private final int priority;
		private final int index;

		public WorkerThread(int poolId, int index, int priority) {
			// For example "worker-0-2-1" for pool 0, priority 2, slot 1.
			super("worker-" + poolId + "-" + priority + "-" + index);
			this.index = index;
			this.poolId = poolId;
			this.priority = priority;
		}

		public final void run() {
			// setting the priority may fail; the thread keeps running anyway
			try {
				Thread.currentThread().setPriority(priority);
			} catch (Throwable e) {
				// Ignore
			}

			while (isRunning) {
				Runnable runnable = null;
				synchronized (taskQueue) {
					if (taskQueue.isEmpty()) {
						// A surplus worker moves the last slot's thread into its own slot, clears
						// the last slot and decrements threadCount. It then passes the wakeup on
						// to another waiter before exiting.
						if (threadCount > coreSize) {
							threads[index] = threads[threadCount - 1];
							threads[threadCount - 1] = null;
							threadCount--;
							taskQueue.notify();
							return;
						} else {
							try {
								// Interrupts are swallowed; the loop re-checks isRunning and the
								// queue.
								taskQueue.wait();
							} catch (InterruptedException e) {

							}
						}
					} else {
						runnable = taskQueue.poll();
					}
				}
				if (runnable != null) {
					try {
						// Runs outside the lock so other workers can keep taking tasks. A throwing
						// task is logged and does not stop the worker.
						runnable.run();
					} catch (Throwable e) {
						DebugLog.logE("task execution error: " + runnable, e);
					}
				}
			}
		}
	}
}

/*
 * Names each thread "AsyncTask #n", counting from 1 per factory; the atomic counter keeps the
 * numbers distinct under concurrent calls.
 */
package com.zenvivel.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public final Thread newThread(Runnable r) {
		return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
	}
}

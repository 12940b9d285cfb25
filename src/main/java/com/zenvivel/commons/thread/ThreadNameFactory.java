/*
 * Names threads "AsyncTask #1", "#2" and so on, with numbers shared by every pool that uses this
 * factory.
 */
package com.zenvivel.commons.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ThreadNameFactory
    implements ThreadFactory
{
  private final AtomicInteger threadNumber = new AtomicInteger(1);

  public final Thread newThread(Runnable r) {
    return new Thread(r, "AsyncTask #" + this.threadNumber.getAndIncrement());
  }
}

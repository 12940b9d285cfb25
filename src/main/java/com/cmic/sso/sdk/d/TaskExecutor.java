/*
 * Supplies two shared executors, built once during class initialization by create and handed out
 * by getInstance: one posts runnables to the Android main looper through a Handler, the other runs
 * them on a cached thread pool. The main-thread variant wraps each posted runnable and remembers
 * the wrapper under the original's hash code, so remove can later find the exact object the
 * Handler holds.
 */
package com.cmic.sso.sdk.d;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class TaskExecutor
{
	private static final TaskExecutor cachedInstance = create(false);

	private static final TaskExecutor mainInstance = create(true);
	
	protected ConcurrentHashMap<String, List<WeakReference<Future<?>>>> pendingTasks = new ConcurrentHashMap<String, List<WeakReference<Future<?>>>>();

	protected Executor executor;

	@SuppressWarnings("unchecked")
	public static <T extends TaskExecutor> T getInstance(int type)
	{
		// Type 1 gives the main-thread instance, 0 the pooled one, and any other value null; the
		// unchecked cast means asking for the wrong subtype fails only where the result is
		// assigned.
		if (type == 1)
		{
			return (T) mainInstance;
		}
		if (type == 0)
		{
			return (T) cachedInstance;
		}
		return null;
	}
	
	private static TaskExecutor create(boolean runInDefaultThread)
	{
		try
		{
			// Probing for android.os.Build lets the class load on a plain JVM: there the class is
			// missing, the exception is swallowed, and both instances become a cached thread pool.
			Class.forName("android.os.Build");
			if (Build.VERSION.SDK_INT != 0)
			{
				if (runInDefaultThread)
				{
					return new MainThreadExecutor();
				}
				return new CachedPoolExecutor();
			}
		}
		catch (ClassNotFoundException localClassNotFoundException) {}
		return new CachedPoolExecutor();
	}

	public Executor getExecutor()
	{
		return executor;
	}

	public static final class MainThreadExecutor
			extends TaskExecutor
	{
		public MainThreadExecutor()
		{
			executor = new MainHandlerExecutor();
		}

		public final void postDelayed(Runnable paramRunnable, long paramLong)
		{
			((MainHandlerExecutor) getExecutor()).postDelayed(paramRunnable, paramLong);
		}

		public final void post(Runnable paramRunnable)
		{
			((MainHandlerExecutor) getExecutor()).execute(paramRunnable);
		}

		protected static final class MainHandlerExecutor
				implements Executor {
			private final Handler handler;

			final ConcurrentHashMap<String, Reference<Runnable>> refs;

			public MainHandlerExecutor() {
				handler = new Handler(Looper.getMainLooper());
				refs = new ConcurrentHashMap();
			}

			public final void execute(Runnable paramRunnable) {
				Runnable runnable = wrap(paramRunnable);
				this.handler.post(runnable);
			}

			public final void postDelayed(Runnable paramRunnable, long paramLong) {
				Runnable runnable = wrap(paramRunnable);
				this.handler.postDelayed(runnable, paramLong);
			}

			@NonNull
			private Runnable wrap(Runnable paramRunnable) {
				ResultBuilder localResultBuilder = new ResultBuilder(this, paramRunnable);
				SoftReference localSoftReference = new SoftReference(localResultBuilder);
				// The key is the caller's hash code as text, so posting the same runnable twice
				// replaces the earlier entry and remove only finds the newest wrapper.
				this.refs.put(Integer.valueOf(paramRunnable.hashCode()).toString(), localSoftReference);
				return localResultBuilder;
			}

			public final void remove(Runnable paramRunnable) {
				// Handler.removeCallbacks matches by identity, so the stored wrapper is passed
				// rather than the caller's runnable; a null argument instead drops every pending
				// callback and message on this handler.
				if (paramRunnable != null) {
					String str = Integer.valueOf(paramRunnable.hashCode()).toString();
					paramRunnable = (Runnable) ((Reference) this.refs.get(str)).get();
					if (paramRunnable != null) {
						this.handler.removeCallbacks(paramRunnable);
						this.refs.remove(str);
					}
				} else {
					this.handler.removeCallbacksAndMessages(null);
				}
			}
		}
	}

	public static final class CachedPoolExecutor extends TaskExecutor
	{
		public CachedPoolExecutor()
		{
			executor = Executors.newCachedThreadPool();
		}
	}
}

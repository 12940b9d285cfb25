/*
 * Guards methods that must run on the main thread.
 */
package com.zenvivel.commons.utils;

import android.os.Looper;

public final class ThreadUtils {

	/**
	 * Throws unless called on the main (UI) thread.
	 */
	public static void ensureUiThread() {
		// A thread without a Looper gets null here, which never equals the main Looper, so it
		// throws too.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("must be called on the UI thread, not on "
					+ Thread.currentThread().getName());
		}
	}
}

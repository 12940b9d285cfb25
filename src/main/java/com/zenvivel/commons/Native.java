/*
 * Loads the native "common" library once, when the class initializes, and routes three bitmap blur
 * calls to its native entry points. If loading failed, each blur paints a flat half-opaque fill
 * over the bitmap instead, so callers get no exception. Only the static block sets the loaded
 * flag, so the choice holds for the whole process.
 */
package com.zenvivel.commons;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenvivel.commons.debug.DebugLog;
import com.zenvivel.commons.utils.DeviceInfo;

public class Native {
	/**
	 * Read by every blur wrapper to choose between the native call and the fallback fill.
	 */
	static boolean libraryLoaded;

	static {
		// Catching Throwable also covers UnsatisfiedLinkError, so a missing library does not fail
		// class initialization.
		try {
			System.loadLibrary("common");
			libraryLoaded = true;
		} catch (Throwable e) {
			libraryLoaded = false;
			DebugLog.logE("could not load library", e);

			DebugLog.logE("----------------------------------------------------------" + DeviceInfo.getDeviceDescription());
			DebugLog.logE("----------------------------------------------------------");
		}
	}

	// JNI entry points: a = ginger blur, b = simple blur, c = stack blur
	static private native void b(Bitmap bitmap, int radius);
	static private native void a(Bitmap bitmap, int radius);
	static private native void c(Bitmap bitmap, int radius);

	public static void gingerBlur(Bitmap bitmap, int radius) {
		if (libraryLoaded) {
			a(bitmap, radius);
		} else {
			drawFallback(bitmap);
		}
	}
	public static void simpleBlur(Bitmap bitmap, int radius) {
		if (libraryLoaded) {
			b(bitmap, radius);
		} else {
			drawFallback(bitmap);
		}
	}
	public static void stackBlur(Bitmap bitmap, int radius) {
		if (libraryLoaded) {
			c(bitmap, radius);
		} else {
			drawFallback(bitmap);
		}
	}

	private static void drawFallback(Bitmap bitmap) {
		// failsafe if we cannot load the library

		Canvas canvas = new Canvas(bitmap);
		// Integer.MIN_VALUE is ARGB 0x80000000, so this blends half-opaque black over the current
		// pixels rather than blurring them.
		canvas.drawColor(Integer.MIN_VALUE);
	}
}

/*
 * Holds process-wide application state that initEnvironment sets, plus small helpers used across
 * the library: a guarded context getter, background warm-up tasks, reflective VM heap tuning,
 * quiet closing of resources, a cached large-screen check and array logging. initEnvironment must
 * run before getApplicationContext or isLargeScreen, because both throw IllegalStateException
 * while the stored context is null. runBackgroundInitializer submits two Runnables to the shared
 * thread pool. One queries DeviceInfo for physical memory and the other calls
 * MissedApiCompat.init, so neither runs on the caller's thread.
 */
package com.zenvivel.commons.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.zenvivel.commons.debug.DebugLog;
import com.zenvivel.thread.ThreadPools;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * <br>功能简述:应用运行环境及通用工具方法
 */
public final class AppEnvironment {

	/**
	 * Only initEnvironment sets this; it is null until then, and getApplicationContext turns that
	 * into an IllegalStateException.
	 */
	static Context appContext = null;

	static String applicationName = null;

	static String applicationId = null;

	/**
	 * Caches the isLargeScreen answer, with null meaning not yet computed; nothing resets it, so a
	 * later configuration change does not refresh it.
	 */
	private static Boolean largeScreenCache = null;

	/**
	 * Stores the values as given without checks, so a later call replaces earlier ones, and a null
	 * context returns getApplicationContext to its throwing state.
	 */
	public static void initEnvironment(Context context, String appName, String appId) {
		appContext = context;
		applicationName = appName;
		applicationId = appId;
	}

	public static Context getApplicationContext() {
		if (appContext == null) {
			throw new IllegalStateException("Common library is used before initialize!");
		}

		return appContext;
	}

	public static String getApplicationName() {
		return applicationName;
	}

	/**
	 * Returns at once; both tasks run later on a pool thread, so callers cannot rely on their
	 * effects being in place when this returns.
	 */
	public static void runBackgroundInitializer() {
		ThreadPools.runOnPool(new PhysicalMemoryPrefetcher());
		ThreadPools.runOnPool(new CompatInitRunnable());
	}

	/**
	 * 通过反射设置虚拟机的最小堆大小（2.x为8M，之后为12M）和堆利用率
	 */
	public static void setVmMemoryPolicy() {
		// Every reflective failure is swallowed, so on a runtime without VMRuntime or these
		// methods the call does nothing and logs nothing.
		try {
			ClassLoader cl = ClassLoader.getSystemClassLoader();
			Class<?> clazz = cl.loadClass("dalvik.system.VMRuntime");
			Method methodRuntime = clazz.getMethod("getRuntime");
			Method methodMinHeap = clazz.getMethod("setMinimumHeapSize", long.class);
			Method methodTargetHeapUtil = clazz.getMethod("setTargetHeapUtilization", float.class);

			int targetHeapSize = 8;

			// API level 10 and below use 8 MB, later levels 12 MB; e.g. 12 * 1024 * 1024 =
			// 12582912 is passed as an int and widened to the long parameter by reflection.
			if (Build.VERSION.SDK_INT <= 10) {
				// ****************2.x
				targetHeapSize = 8;
			} else {
				// ****************3.x和4.x
				targetHeapSize = 12;
			}

			// getRuntime is static, so it is invoked with a null receiver; the instance it returns
			// is the target for both setters.
			Object runtime = methodRuntime.invoke(null, (Object[]) null);
			methodMinHeap.invoke(runtime, targetHeapSize * 1024 * 1024);
			methodTargetHeapUtil.invoke(runtime, 0.85f);
			DebugLog.logI("set vm parameters done");

		} catch (ClassNotFoundException e) {
			// ignore exception
		} catch (SecurityException e) {
			// ignore exception
		} catch (NoSuchMethodException e) {
			// ignore exception
		} catch (IllegalArgumentException e) {
			// ignore exception
		} catch (IllegalAccessException e) {
			// ignore exception
		} catch (InvocationTargetException e) {
			// ignore exception
		}
	}

	public static boolean isSDCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * A null argument is ignored, and any Throwable from close, errors included, is discarded; the
	 * Cursor and SQLiteDatabase overloads below repeat this pattern.
	 */
	public static void silentlyClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable fakeIgnore) {
			}
		}
	}

	public static void silentlyClose(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable fakeIgnore) {
			}
		}
	}

	public static void silentlyClose(SQLiteDatabase database) {
		if (database != null) {
			try {
				database.close();
			} catch (Throwable fakeIgnore) {
			}
		}
	}

	/**
	 * 获取当前语言
	 */
	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 判断是否是大屏手机
	 */
	public static boolean isLargeScreen() {
		// Masks screenLayout down to its size bits and counts only LARGE and XLARGE as large, so
		// NORMAL, SMALL and UNDEFINED give false.
		if (largeScreenCache == null) {
			int screenSize = getApplicationContext().getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			largeScreenCache = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		}

		return largeScreenCache.booleanValue();
	}

	/**
	 * Builds a single line such as tag:[1,2,3], printing a null tag as empty; the loop writes
	 * every element but the last with a trailing comma, and the last element closes the bracket.
	 */
	public static void printArray(String tag, int[] arrays) {

		StringBuilder builder = new StringBuilder();
		if (tag == null) {
			tag = "";
		}

		builder.append(tag).append(":[");
		for (int index = 0; index < arrays.length - 1; index++) {
			builder.append(arrays[index]).append(",");
		}

		builder.append(arrays[arrays.length - 1]).append(
				"]");
		DebugLog.logI(builder.toString());
	}

	public static void printArray(String tag, float[] arrays) {

		StringBuilder builder = new StringBuilder();
		if (tag == null) {
			tag = "";
		}

		builder.append(tag).append(":[");
		for (int index = 0; index < arrays.length - 1; index++) {
			builder.append(arrays[index]).append(",");
		}

		builder.append(arrays[arrays.length - 1]).append(
				"]");
		DebugLog.logI(builder.toString());
	}

	public static void printArray(String tag, Object[] arrays) {

		StringBuilder builder = new StringBuilder();
		if (tag == null) {
			tag = "";
		}

		builder.append(tag).append(":[");
		for (int index = 0; index < arrays.length - 1; index++) {
			builder.append(arrays[index]).append(",");
		}

		// Unlike the primitive overloads, this one checks for an empty array and logs tag:[] in
		// that case; null elements print as null.
		builder.append(arrays.length > 0 ? arrays[arrays.length - 1] : "").append(
				"]");
		DebugLog.logI(builder.toString());
	}

	/**
	 * True from Froyo (API 8) onward.
	 */
	public static boolean supportVelocityWithParam() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
	}
}

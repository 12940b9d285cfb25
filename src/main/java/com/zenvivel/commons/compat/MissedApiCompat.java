/*
 * Resolves framework constants and hidden or newer methods by reflection, once, when the class
 * initializes. It stores each in a static field, keeping a hard-coded fallback when a lookup
 * fails. The static wrappers call a resolved Method when it is present, and otherwise return a
 * neutral default such as false, null, the input array or 12. Most lookups and invocations catch
 * Exception and discard it. init exists only to make the static block run at a chosen time.
 */
package com.zenvivel.commons.compat;

import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.zenvivel.commons.debug.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("boxing")
public final class MissedApiCompat {

	/**
	 * All six are read inside one try, so the first failed read leaves that field and every later
	 * one at null or 0.
	 */
	public static int[] appWidgetProviderStyleable;
	public static int appWidgetConfigure;
	public static int appWidgetInitialLayout;
	public static int appWidgetMinHeight;
	public static int appWidgetMinWidth;
	public static int appWidgetUpdatePeriodMillis;

	/**
	 * The final fields are filled through locals that start at the fallback value, so that each
	 * final is assigned exactly once on every path.
	 */
	public static final String manageAllAppsAction;
	public static final String mobileDataSetting;

	/**
	 * Stays 255 when neither power class exposes a readable BRIGHTNESS_ON.
	 */
	public static final int brightnessOn;
	/**
	 * This and wifiApEnablingFallback read the same WIFI_AP_STATE_ENABLING constant, so they
	 * differ only when that lookup fails (12 here, 13 there).
	 */
	public static final int wifiApEnablingState;
	public static final int wifiApEnablingFallback;
	/**
	 * Returned by WifiManager_getWifiApState when the hidden getter is missing or its call fails.
	 */
	public static final int defaultWifiApState;

	public static String extraChangedPackageList;
	public static String actionExternalAppsAvailable;
	public static String actionExternalAppsUnavailable;
	/**
	 * Shift and mask decode a pointer index from a MotionEvent action, for example (0x0105 &
	 * 0xff00) >> 8 = 1; the fallbacks 8 and 0xff00 apply if the constants are absent.
	 */
	public static int actionPointerIndexShift;
	public static int actionPointerIndexMask;

	static {
		defaultWifiApState = 12;

		ClassLoader loader = ClassLoader.getSystemClassLoader();
		// appwidget
		try {
			Class<?> cls = loader.loadClass("com.android.internal.R$styleable");
			// get(null) reads a static field; the Integer casts unbox the values read after it.
			appWidgetProviderStyleable = (int[]) cls.getDeclaredField("AppWidgetProviderInfo").get(null);
			appWidgetConfigure = (Integer) cls.getDeclaredField("AppWidgetProviderInfo_configure").get(null);
			appWidgetInitialLayout = (Integer) cls.getDeclaredField("AppWidgetProviderInfo_initialLayout").get(null);
			appWidgetMinHeight = (Integer) cls.getDeclaredField("AppWidgetProviderInfo_minHeight").get(null);
			appWidgetMinWidth = (Integer) cls.getDeclaredField("AppWidgetProviderInfo_minWidth").get(null);
			appWidgetUpdatePeriodMillis = (Integer) cls.getDeclaredField("AppWidgetProviderInfo_updatePeriodMillis")
					.get(null);
		} catch (Exception e) {
		}

		// manage applications settings action
		String action = "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS";
		try {
			Field f = Settings.class.getDeclaredField("ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS");
			action = (String) f.get(null);
		} catch (Exception e) {
		}
		manageAllAppsAction = action;

		// mobile data
		String mobileDataKey = "mobile_data";
		try {
			// Settings.Secure is tried first and Settings.Global only if that fails; if both fail
			// the key stays "mobile_data".
			Field f = loader.loadClass("android.provider.Settings.Secure").getDeclaredField("MOBILE_DATA");
			mobileDataKey = (String) f.get(null);
		} catch (Exception e) {
			try {
				Field f = loader.loadClass("android.provider.Settings.Global").getDeclaredField("MOBILE_DATA");
				mobileDataKey = (String) f.get(null);
			} catch (Exception e1) {
			}
		}
		mobileDataSetting = mobileDataKey;

		// brightness on
		int val = 255; // default is max brightness
		try {
			// android.os.Power is tried first, and PowerManager only on ClassNotFoundException;
			// the other listed exceptions, from either class, leave 255.
			try {
				Class<?> clazz = Class.forName("android.os.Power");
				Field field = clazz.getDeclaredField("BRIGHTNESS_ON");
				val = field.getInt(null);
			} catch (ClassNotFoundException e2) {
				Class<?> clazz = Class.forName("android.os.PowerManager");
				Field field = clazz.getDeclaredField("BRIGHTNESS_ON");
				val = field.getInt(null);
			}
		} catch (NoSuchFieldException e1) {
		} catch (IllegalArgumentException e1) {
		} catch (IllegalAccessException e1) {
		} catch (ClassNotFoundException e) {
		}
		brightnessOn = val;

		// wifi ap state
		int enablingState = 12;
		try {
			Field f = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
			enablingState = f.getInt(null);
		} catch (Exception e1) {
		}
		wifiApEnablingState = enablingState;

		int enablingFallback = 13;
		try {
			Field f = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
			enablingFallback = f.getInt(null);
		} catch (Exception e1) {
		}
		wifiApEnablingFallback = enablingFallback;

		try {
			Field f = WifiManager.class.getDeclaredField("WIFI_AP_STATE_FAILED");
			f.getInt(null);
		} catch (Exception e1) {
		}

		// changed package list extra
		try {
			// Each Intent constant falls back to its literal string when the field is absent or
			// unreadable.
			Field f = Intent.class.getDeclaredField("EXTRA_CHANGED_PACKAGE_LIST");
			extraChangedPackageList = (String) f.get(null);
		} catch (Exception e) {
			extraChangedPackageList = "android.intent.extra.changed_package_list";
		}

		// external applications available
		try {
			Field f = Intent.class.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_AVAILABLE");
			actionExternalAppsAvailable = (String) f.get(null);
		} catch (Exception e) {
			actionExternalAppsAvailable = "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
		}

		// external applications unavailable
		try {
			Field f = Intent.class.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE");
			actionExternalAppsUnavailable = (String) f.get(null);
		} catch (Exception e) {
			actionExternalAppsUnavailable = "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";
		}

		// multi-touch pointer index
		try {
			Field f = MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_SHIFT");
			actionPointerIndexShift = (Integer) f.get(null);
		} catch (Exception e) {
			actionPointerIndexShift = 8;
		}

		try {
			Field f = MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_MASK");
			actionPointerIndexMask = (Integer) f.get(null);
		} catch (Exception e) {
			actionPointerIndexMask = 0xff00;
		}

		// bitmap simple compare
		try {
			// The Method fields assigned from here on are declared further down without
			// initializers, so these values survive. Adding an initializer such as "= null" to one
			// of them would reset it after this block runs.
			bitmapSameAsMethod = Bitmap.class.getDeclaredMethod("sameAs", Bitmap.class);
		} catch (Exception e) {
		}

		try {
			// Both lookups share one try, so if the int overload is missing the no-argument method
			// is not stored either.
			getXVelocityMethod = VelocityTracker.class.getDeclaredMethod("getXVelocity", Integer.TYPE);
			getXVelocityNoArgMethod = VelocityTracker.class.getDeclaredMethod("getXVelocity");
		} catch (Exception e) {
		}

		try {
			currentToCanonicalMethod = PackageManager.class.getDeclaredMethod("currentToCanonicalPackageNames",
					String[].class);
		} catch (Exception e) {
		}

		try {
			getGlobalSearchActivityMethod = SearchManager.class.getDeclaredMethod("getGlobalSearchActivity");
		} catch (Exception e) {
		}

		try {
			// Only NoSuchMethodException is caught in this group, unlike the Exception catches
			// above.
			getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
		} catch (NoSuchMethodException e) {
		}

		try {
			setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled",
					Boolean.TYPE);
		} catch (NoSuchMethodException e) {
		}

		try {
			getWifiApStateMethod = WifiManager.class.getDeclaredMethod("getWifiApState");
		} catch (NoSuchMethodException e) {
		}

		try {
			setWifiApEnabledMethod = WifiManager.class.getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class,
					Boolean.TYPE);
		} catch (NoSuchMethodException e) {
		}

		try {
			clearViewsMethod = AppWidgetHost.class.getDeclaredMethod("clearViews");
			// setAccessible(true) lets the later invoke proceed even if the method is not public.
			MissedApiCompat.clearViewsMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
		}
	}

	// this method only exist for let app loading this class and then these
	// class can receive the intialized static fields instead of the default
	// values
	public static void init() {
		DebugLog.logI("Init MissedAPI");
	}

	// Helper methods to use newer API that was not introduced in old API level
	// (with compatibility fallback when not supported)
	static Method bitmapSameAsMethod;

	/**
	 * With a null source, invoking the method throws and the error is caught; the code then skips
	 * the equals fallback and returns false, even when dst is also null.
	 */
	public static boolean Bitmap_sameAs(Bitmap source, Bitmap dst) {
		if (bitmapSameAsMethod != null) {
			try {
				return (Boolean) bitmapSameAsMethod.invoke(source, dst);
			} catch (Exception e) {
			}
		}

		// simple fallback if method was not found or failed
		if (source != null) {
			return source.equals(dst);
		}
		return false;
	}

	static Method getXVelocityMethod;
	static Method getXVelocityNoArgMethod;

	/**
	 * When the int overload is missing or fails, the id is ignored and the tracker's overall x
	 * velocity is returned; a null tracker throws at that fallback.
	 */
	public static float VelocityTracker_getXVelocity(VelocityTracker velocityTracker, int id) {
		if (getXVelocityMethod != null) {
			try {
				return (Float) getXVelocityMethod.invoke(velocityTracker, id);
			} catch (Exception e) {
			}
		}
		return velocityTracker.getXVelocity();
	}

	static Method currentToCanonicalMethod;

	public static String[] PackageManager_currentToCanonicalPackageNames(PackageManager pm, String[] names) {
		if (currentToCanonicalMethod != null) {
			try {
				// The array is wrapped in Object[] so invoke passes it as one String[] argument
				// rather than spreading it as varargs. When the method is missing or fails, the
				// names are returned unchanged.
				return (String[]) currentToCanonicalMethod.invoke(pm, new Object[] { names });
			} catch (Exception e) {
			}
		}
		return names;
	}

	static Method getGlobalSearchActivityMethod;

	public static ComponentName SearchManager_getGlobalSearchActivity(SearchManager searchManager) {
		if (getGlobalSearchActivityMethod != null) {
			try {
				return (ComponentName) getGlobalSearchActivityMethod.invoke(searchManager);
			} catch (Exception e) {
			}
		}
		// null means the method was missing or its call failed.
		return null;
	}

	static Method getMobileDataEnabledMethod;

	public static boolean ConnectivityManager_getMobileDataEnabled(ConnectivityManager connectivityManager) {
		if (getMobileDataEnabledMethod != null) {
			try {
				return (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
			} catch (Exception e) {
			}
		}
		// false covers "off", "method missing" and "call failed" alike.
		return false;
	}

	static Method setMobileDataEnabledMethod;

	public static void ConnectivityManager_setMobileDataEnabled(ConnectivityManager connectivityManager,
			boolean enabled) {
		// Silently does nothing when the setter is missing or its call fails.
		if (setMobileDataEnabledMethod != null) {
			try {
				setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
			} catch (Exception e) {
			}
		}
	}

	static Method getWifiApStateMethod;

	public static int WifiManager_getWifiApState(WifiManager wifiManager) {
		if (getWifiApStateMethod != null) {
			try {
				return (Integer) getWifiApStateMethod.invoke(wifiManager);
			} catch (Exception e) {
			}
		}
		// Returns 12 from defaultWifiApState when the getter is missing or fails.
		return defaultWifiApState;
	}

	static Method setWifiApEnabledMethod;

	public static boolean WifiManager_setWifiApEnabled(WifiManager wifiManager, WifiConfiguration wifiConfig,
			boolean enabled) {
		if (setWifiApEnabledMethod != null) {
			try {
				return (Boolean) setWifiApEnabledMethod.invoke(wifiManager, wifiConfig, enabled);
			} catch (Exception e) {
			}
		}
		// false also reports a missing method or a failed call.
		return false;
	}

	public static void Canvas_setBitmap(Canvas c, Bitmap bitmap) {
		// A null bitmap is passed on only from API 14; on older levels the call is skipped and the
		// canvas keeps its current bitmap.
		if (bitmap != null) {
			c.setBitmap(bitmap);
		} else if (Build.VERSION.SDK_INT >= 14) {
			c.setBitmap(null);
		}
	}

	static Method clearViewsMethod;
	/**
	 * Only the three listed reflection exceptions are caught, so a null host raises a
	 * NullPointerException to the caller.
	 */
	public static void AppWidgetHost_clearViews(AppWidgetHost host) {
		if (clearViewsMethod != null) {
			try {
				clearViewsMethod.invoke(host);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
}

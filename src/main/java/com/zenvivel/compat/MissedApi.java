/*
 * Resolves platform constants and hidden or newer framework methods by reflection once, in the
 * static initializer, and keeps them in static fields. A constant lookup that fails leaves a
 * hard-coded fallback, or the field's zero or null default. A method lookup that fails leaves its
 * handle null. The reflective wrappers check their handle and invoke it. When the handle is null
 * or the call throws a caught exception, they return a fixed result or do nothing instead of
 * propagating the error.
 */
package com.zenvivel.compat;

import android.annotation.SuppressLint;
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

import com.zenvivel.debug.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every member is static and all state is set up by the static initializer below.
 */
public final class MissedApi {

	/************************************************************************
	 * AppWidget attrs 
	 ************************************************************************/
	public static int appWidgetProviderInfoInitialLayout;
	public static int appWidgetProviderInfoMinWidth;
	public static int appWidgetProviderInfoMinHeight;
	public static int appWidgetProviderInfoUpdatePeriodMillis;
	public static int appWidgetProviderInfoConfigure;
	public static int[] appWidgetProviderInfoStyleable;
	
	/************************************************************************
	 * Other 
	 * ************************************************************************
	 */
	public static final String actionManageAllApplicationsSettings;
	public static final String mobileDataSetting;
	public static final int brightnessOn;
	public static final int wifiApStateEnabling;
	public static final int wifiApStateEnablingFallback;
	/**
	 * Returned by WifiManager_getWifiApState when the method is unavailable or fails, and also the
	 * starting value for wifiApStateEnabling.
	 */
	public static final int defaultWifiApState = 12;
	public static String extraChangedPackageList;
	public static String actionExternalApplicationsAvailable;
	public static String actionExternalApplicationsUnavailable;

	/************************************************************************
	 * Missed
	 ************************************************************************/
	public static int actionPointerIndexShift;
	public static int actionPointerIndexMask;
	
	/*************************************************************************
	 * method
	 *************************************************************************
	 */
	
	static Method bitmapSameAsMethod;
	static Method getXVelocityMethod;
	static Method getXVelocityNoArgMethod;
	static Method currentToCanonicalPackageNamesMethod;
	static Method getGlobalSearchActivityMethod;
	static Method getMobileDataEnabledMethod;
	static Method setMobileDataEnabledMethod;
	static Method getWifiApStateMethod;
	static Method setWifiApEnabledMethod;
	static Method clearViewsMethod;
	
	static {
		// The internal styleable class cannot be referenced directly, so it is loaded by name
		// through the system class loader.
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		/************************************************************************
		 * AppWidget attrs 
		 ************************************************************************/
		try {
			// The first failing step ends the whole block: fields assigned before it keep their
			// values, and the rest stay 0 or null.
			Class<?> styleables = loader.loadClass("com.android.internal.R$styleable");
			Field AppWidgetProviderInfo = styleables.getDeclaredField("AppWidgetProviderInfo");
			appWidgetProviderInfoStyleable = (int[]) AppWidgetProviderInfo.get(null);
			appWidgetProviderInfoConfigure = (Integer) styleables.getDeclaredField("AppWidgetProviderInfo_configure").get(null);
			appWidgetProviderInfoInitialLayout = (Integer) styleables.getDeclaredField("AppWidgetProviderInfo_initialLayout").get(null);
			appWidgetProviderInfoMinHeight = (Integer) styleables.getDeclaredField("AppWidgetProviderInfo_minHeight").get(null);
			appWidgetProviderInfoMinWidth = (Integer) styleables.getDeclaredField("AppWidgetProviderInfo_minWidth").get(null);
			appWidgetProviderInfoUpdatePeriodMillis = (Integer) styleables.getDeclaredField("AppWidgetProviderInfo_updatePeriodMillis").get(null);
		} catch (Exception e) {
		}
		/************************************************************************
		 * Other 
		 * ************************************************************************
		 */
		String tmp = "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS";
		// tmp starts as the literal action string and keeps it if the Settings field cannot be
		// read; the same variable is then reused for the mobile data lookup.
		try {
			Field field = Settings.class.getDeclaredField("ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS");
			tmp = (String) field.get(null);
		} catch (Exception e) {//ignored
		}
		actionManageAllApplicationsSettings = tmp;

		// Tries Settings.Secure first, then Settings.Global, and settles on the literal setting
		// name only if both attempts throw.
		try {
			Class<?> providerSettingSecure = loader.loadClass("android.provider.Settings.Secure");
			Field MOBILE_DATA = providerSettingSecure.getDeclaredField("MOBILE_DATA");
			tmp = (String) MOBILE_DATA.get(null);
		} catch (Exception e) {
			try {
				Class<?> providerSettingSecure = loader.loadClass("android.provider.Settings.Global");
				Field MOBILE_DATA = providerSettingSecure.getDeclaredField("MOBILE_DATA");
				tmp = (String) MOBILE_DATA.get(null);
			} catch (Exception e1) {
				tmp = "mobile_data";
			}
		}
		mobileDataSetting = tmp;
		
		// 255 stays when neither class exists. A missing or unreadable field in android.os.Power
		// also keeps 255, because that exception is caught outside both attempts, so PowerManager
		// is tried only when android.os.Power itself is absent.
		int brightness = 255;
		try {
			try {
				brightness = Class.forName("android.os.Power")
						.getDeclaredField("BRIGHTNESS_ON").getInt(null);
			} catch (ClassNotFoundException e) {
				try {
					brightness = Class.forName("android.os.PowerManager")
							.getDeclaredField("BRIGHTNESS_ON").getInt(null);
				} catch (ClassNotFoundException e1) {
					//ignored
				}
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		brightnessOn = brightness;
		
		// Starts at defaultWifiApState and takes the framework constant when it can be read.
		int stateEnabling = defaultWifiApState;
		try {
			Field WIFI_AP_STATE_ENABLING = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
			stateEnabling = (Integer) WIFI_AP_STATE_ENABLING.getInt(null);
		} catch (Exception e1) {
		}
		wifiApStateEnabling = stateEnabling;
		
		// Reads the same field as above, but keeps 13 when it cannot be read.
		int stateEnablingFallback = 13;
		try {
			Field WIFI_AP_STATE_ENABLING = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
			stateEnablingFallback = (Integer) WIFI_AP_STATE_ENABLING.getInt(null);
		} catch (Exception e1) {
		}
		wifiApStateEnablingFallback = stateEnablingFallback;
		
		
		try {
			Field WifiApStateFailedFiled = WifiManager.class.getDeclaredField("WIFI_AP_STATE_FAILED");
			WifiApStateFailedFiled.getInt(null);
		} catch (Exception e) {}
		
		// Each of the three Intent lookups below falls back to its literal string when the field
		// is missing or unreadable.
		try {
			Field EXTRA_CHANGED_PACKAGE_LIST = Intent.class.getDeclaredField("EXTRA_CHANGED_PACKAGE_LIST");
			extraChangedPackageList = (String)EXTRA_CHANGED_PACKAGE_LIST.get(null);
		} catch (Exception e) {
			extraChangedPackageList = "android.intent.extra.changed_package_list";
		}
		
		try {
			Field ACTION_EXTERNAL_APPLICATIONS_AVAILABLE = Intent.class.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_AVAILABLE");
			actionExternalApplicationsAvailable = (String)ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.get(null);
		} catch (Exception e) {
			actionExternalApplicationsAvailable = "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
		}
		try {
			Field ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE = Intent.class.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE");
			actionExternalApplicationsUnavailable = (String)ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.get(null);
		} catch (Exception e) {
			actionExternalApplicationsUnavailable = "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";
		}
		
		/************************************************************************
		 * Missed
		 ************************************************************************/
		try {
			// The fallbacks 8 and 0xff00 agree with each other: for an action value of 0x0105,
			// (0x0105 & 0xff00) >> 8 gives 1.
			Field ACTION_POINTER_INDEX_SHIFT = MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_SHIFT");
			actionPointerIndexShift = (Integer) ACTION_POINTER_INDEX_SHIFT.get(null);
		} catch(Exception e) {
			actionPointerIndexShift = 8;
		}
		try {
			Field ACTION_POINTER_INDEX_MASK = MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_MASK");
			actionPointerIndexMask = (Integer) ACTION_POINTER_INDEX_MASK.get(null);
		} catch(Exception e) {
			actionPointerIndexMask = 0xff00;
		}
		
		/** Method */
		try {
			bitmapSameAsMethod = Bitmap.class.getDeclaredMethod("sameAs", Bitmap.class);
		} catch (Exception e) {
		}
		
		try {
			// If the int overload is missing, the no-arg lookup never runs, so both handles stay
			// null.
			getXVelocityMethod = VelocityTracker.class.getDeclaredMethod("getXVelocity", int.class);
			getXVelocityNoArgMethod = VelocityTracker.class.getDeclaredMethod("getXVelocity");
		} catch (Exception e) {
		}
		
		try {
			currentToCanonicalPackageNamesMethod = PackageManager.class.getDeclaredMethod("currentToCanonicalPackageNames", new Class<?>[]{String[].class});
		} catch (Exception e) {
		}
		
		try {
			getGlobalSearchActivityMethod = SearchManager.class.getDeclaredMethod("getGlobalSearchActivity");
		} catch (Exception e) {
		}
		
		try {
			getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
		} catch (NoSuchMethodException e) {
		}
		
		try {
			setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
		} catch (NoSuchMethodException e) {
		}
		
		try {
			getWifiApStateMethod = WifiManager.class.getDeclaredMethod("getWifiApState");
		} catch (NoSuchMethodException e) {
		}
		
		try {
			setWifiApEnabledMethod = WifiManager.class.getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
		} catch (NoSuchMethodException e) {
		}
		
		try {
			// This is the only handle made accessible, so clearViews can be invoked even if it is
			// not public.
			clearViewsMethod = AppWidgetHost.class.getDeclaredMethod("clearViews");
			clearViewsMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
		}
		
	}
	
	/**
	 * Only logs, but calling it triggers class initialization if it has not happened yet, so the
	 * static lookups run at this point rather than on first use of another member.
	 */
	public static void init() {
		Logger.logI("Init MissedAPI");
	}
	
	/**
	 * Uses Bitmap.sameAs when it is available. Otherwise, or if the call throws (including for a
	 * null thisBitmap), it falls back to equals, which yields false when thisBitmap is null.
	 */
	public static boolean Bitmap_sameAs(Bitmap thisBitmap, Bitmap other) {
		if(bitmapSameAsMethod != null) {
			try {
				return (Boolean) bitmapSameAsMethod.invoke(thisBitmap, other);
			} catch(Exception e) {}
		}
		
		return thisBitmap != null && thisBitmap.equals(other);
	}
	
	/**
	 * Without the per-pointer overload, pointerId is ignored and the tracker's single-pointer
	 * velocity is returned.
	 */
	public static float VelocityTracker_getXVelocity(VelocityTracker velocityTracker, int pointerId) {
		if(getXVelocityMethod != null) {
			try {
				return (Float) getXVelocityMethod.invoke(velocityTracker, pointerId);
			} catch(Exception e) {}
		}
		
	    return velocityTracker.getXVelocity();
	}
	
	/**
	 * Returns the caller's own array when the method is unavailable or throws, so names are then
	 * passed through as given.
	 */
	public static String[] PackageManager_currentToCanonicalPackageNames(
			PackageManager packageManager, String[] packageNames) {
		if(currentToCanonicalPackageNamesMethod != null) {
			try {
				return (String[]) currentToCanonicalPackageNamesMethod.invoke(packageManager, new Object[]{packageNames});
			} catch (Exception e) {
				return packageNames;
			}
		}
		return packageNames;
	}
	
	/**
	 * null means either that no global search activity exists or that it could not be asked for;
	 * callers cannot tell these apart.
	 */
	public static ComponentName SearchManager_getGlobalSearchActivity(SearchManager searchManager) {
		if(getGlobalSearchActivityMethod != null) {
			try {
				return (ComponentName) getGlobalSearchActivityMethod.invoke(searchManager);
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * false is also returned when the state cannot be read, so it does not prove mobile data is
	 * off.
	 */
	public static boolean ConnectivityManager_getMobileDataEnabled(ConnectivityManager connectivityManager) {
		if(getMobileDataEnabledMethod != null) {
			try {
				return (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
			} catch (Exception e) {
				return false;
			} 
		}
		return false;
	}
	
	/**
	 * Failures are swallowed, so the caller gets no signal when the setting did not change.
	 */
	public static void ConnectivityManager_setMobileDataEnabled(ConnectivityManager connectivityManager, boolean enable) {
		if(setMobileDataEnabledMethod != null) {
			try {
				setMobileDataEnabledMethod.invoke(connectivityManager, enable);
			} catch(Exception e) {}
		}
	}
	
	public static int WifiManager_getWifiApState(WifiManager wifiManager) {
		if(getWifiApStateMethod != null) {
			try {
				return (Integer) getWifiApStateMethod.invoke(wifiManager);
			} catch (Exception e) {
				return defaultWifiApState;
			}
		}
		return defaultWifiApState;
	}
	
	/**
	 * false covers both a refused request and an unavailable or failing method.
	 */
	public static boolean WifiManager_setWifiApEnabled(WifiManager wifiManager, WifiConfiguration configuration, boolean enabled) {
		if(setWifiApEnabledMethod != null) {
			try {
				return (Boolean) setWifiApEnabledMethod.invoke(wifiManager, configuration, enabled);
			} catch (Exception e) {
				
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * A non-null bitmap is always set. null is passed on only from Ice Cream Sandwich on; on older
	 * releases the call is skipped.
	 */
	@SuppressLint("NewApi")
	public static void Canvas_setBitmap(Canvas canvas, Bitmap bitmap) {
		if(null != bitmap) {
			canvas.setBitmap(bitmap);
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			canvas.setBitmap(null);
		}
		
	}
	
    /**
     * Exceptions thrown by clearViews itself arrive wrapped in InvocationTargetException and are
     * dropped along with access errors.
     */
    public static void AppWidgetHost_clearViews(AppWidgetHost hosts) {
    	if(clearViewsMethod != null) {
			try {
				clearViewsMethod.invoke(hosts);
			} catch (IllegalArgumentException e) {	
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {}
		}
    	return;
    }
	
}

package com.pelverix.body;

import android.content.Context;
import android.support.v4.content.SharedPreferencesCompat;

/**
 * All three settings live in the single private preferences file "zenvivel_config". Getters and
 * setters must use the same key strings.
 */
public class GlobalConfigMgr {
	
    private static final String PREFS_FILE = "zenvivel_config";
    
	public static void setShock(Context context, boolean bShock) {
		SharedPreferencesCompat.EditorCompat.getInstance().apply(
				context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.edit().putBoolean("calculatorshock", bShock));
	}

	public static void setSound(Context context, boolean bSound) {
		SharedPreferencesCompat.EditorCompat.getInstance().apply(
				context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.edit().putBoolean("calculatorsound", bSound));
	}

	/**
	 * Stored under "update_wifi_autodl", the same key getWifiAutoDownload reads.
	 */
	public static void setWifiAutoDownload(Context context, boolean autoDownload) {
		SharedPreferencesCompat.EditorCompat.getInstance().apply(
				context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.edit().putBoolean("update_wifi_autodl", autoDownload));
	}

	/**
	 * Defaults to true when nothing is stored. getSound and getWifiAutoDownload default to false.
	 */
	public static boolean getShock(Context context) {
		return context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE).getBoolean("calculatorshock", true);
	}
	
	public static boolean getSound(Context context) {
		return context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE).getBoolean("calculatorsound", false);
	}
	
	public static boolean getWifiAutoDownload(Context context) {
		return context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE).getBoolean("update_wifi_autodl", false);
	}
}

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
	 * Stored under "update_wifi_autodl", the same key getWifiShock reads.
	 */
	public static void setWiFiShock(Context context, boolean bShock ) {
		SharedPreferencesCompat.EditorCompat.getInstance().apply(
				context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.edit().putBoolean("update_wifi_autodl", bShock));
	}

	/**
	 * Defaults to true when nothing is stored. getSound and getWifiShock default to false.
	 */
	public static boolean getShock(Context context) {
		boolean bShock = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE).getBoolean("calculatorshock", true);
		return bShock;
	}
	
	public static boolean getSound(Context context) {
		boolean bShock = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE).getBoolean("calculatorsound", false);
		return bShock;
	}
	
	public static boolean getWifiShock(Context context) {
		boolean bShock = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE).getBoolean("update_wifi_autodl", false);
		return bShock;
	}
}

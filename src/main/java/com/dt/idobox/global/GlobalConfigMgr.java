/*
 * Typed getters and setters over one SharedPreferences file, each with its own key and default.
 * Only the notification switch lives elsewhere, in a file that INotifiMgr reads.
 */
package com.dt.idobox.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.dt.idobox.noti.INotifiMgr;

/**
 * The toolbox's saved settings (preferences "idobox_config").
 */
public class GlobalConfigMgr {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("idobox_config", Context.MODE_PRIVATE);
	}

	public static long getCacheAPKDirSize(Context context) {
		// The default is 100 MB: 100 × 1024 × 1024 = 104,857,600 bytes, used when nothing was
		// saved.
		return prefs(context).getLong("cache_apk_dir_size", 100L * 1024 * 1024);
	}

	public static long getCacheAPKTime(Context context) {
		// The default is 7 days in seconds: 7 × 24 × 60 × 60 = 604,800.
		return prefs(context).getLong("cache_apk_time", 7L * 24 * 60 * 60);
	}

	/** whether the user has gone to rate the app */
	public static boolean getIsRank(Context context) {
		return prefs(context).getBoolean("is_rank", false);
	}

	public static void setIsRank(Context context, boolean rank) {
		// apply() writes asynchronously; a getIsRank right after already sees the new value.
		prefs(context).edit().putBoolean("is_rank", rank).apply();
	}

	/** seconds */
	public static long getLastRankAlertTime(Context context) {
		// 0 when never set, as if the last alert were at the epoch.
		return prefs(context).getLong("last_rank_alert_time", 0);
	}

	public static void setLastRankAlertTime(Context context, long seconds) {
		prefs(context).edit().putLong("last_rank_alert_time", seconds).apply();
	}

	/** the toolbox notification switch (INotifiMgr.setNotifiSwitch) */
	public static boolean getHaveNotifcationSwitch(Context context) {
		// Reads the switch file in Constants.IBOXDIR, not these preferences, so IBOXDIR must be
		// set first.
		return INotifiMgr.isShowLogic(context);
	}

	public static long getStatisticNotifiAliveTime(Context context) {
		// 0 when nothing was saved.
		return prefs(context).getLong("notifi_alive_time", 0);
	}

	public static void setStatisticNotifiAliveTime(Context context, long seconds) {
		prefs(context).edit().putLong("notifi_alive_time", seconds).apply();
	}

	public static void setTab2Switch(Context context, boolean show) {
		prefs(context).edit().putBoolean("tab2_switch", show).apply();
	}
}

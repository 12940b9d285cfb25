/*
 * Stores the multi-task and Wi-Fi auto-download switches in the dlmgr_preference SharedPreferences
 * file. A single instance bound to the application context serves all callers; both switches
 * default to true.
 */
package com.vallelia.dlmgr.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The two download settings of DlActivity. A change of the multi-task setting is announced by a
 * local broadcast, on which DownloadManager resizes its pool.
 */
public class DownloadPreference {
	public static final String ACTION_MULTI_DL_TASK_CONFIG_CHANGE = "DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE";
	/**
	 * Rebuilt whenever a different application context is seen, so it never keeps an old one.
	 */
	private static DownloadPreference sInstance;
	private final Context mContext;
	private final SharedPreferences mPrefs;

	private DownloadPreference(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences("dlmgr_preference", Context.MODE_PRIVATE);
	}

	public static synchronized DownloadPreference getInstance(Context context) {
		// Comparing with the application context, not the caller's, means activities and services
		// all share one instance.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new DownloadPreference(context.getApplicationContext());
		}
		return sInstance;
	}

	public boolean isMultiDownloadTask() {
		return mPrefs.getBoolean("multi_download_task", true);
	}

	public void setMultiDownloadTask(boolean multi) {
		// Only a real change is written and broadcast, so setting the current value sends nothing.
		if (multi != isMultiDownloadTask()) {
			// apply updates the in-memory values at once and writes to disk later, so a receiver
			// reading isMultiDownloadTask after the broadcast sees the new value.
			mPrefs.edit().putBoolean("multi_download_task", multi).apply();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_MULTI_DL_TASK_CONFIG_CHANGE));
		}
	}

	public boolean isWifiAutoDownload() {
		return mPrefs.getBoolean("wifi_auto_download", true);
	}

	public void setWifiAutoDownload(boolean auto) {
		// Unlike the multi-task switch, this one is written without a broadcast; readers see it on
		// their next read.
		mPrefs.edit().putBoolean("wifi_auto_download", auto).apply();
	}
}

/*
 * Owns the one DownloadManager of the process and acts on delete intents from the download
 * notification. getDownloadManager hands the shared instance to any caller, service or not.
 * onStartCommand runs the requested removal and stops the service again.
 */
package com.vallelia.dlmgr.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the one DownloadManager of the application, and removes the task whose notification
 * delete button sent the "isDelDowningFile" intent with its database "id".
 */
public class DownloadService extends Service {
	private static DownloadManager sManager;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context app = context.getApplicationContext();
		// A new manager is made on first use or when the application context differs from the one
		// the current manager holds.
		if (sManager == null || sManager.mContext != app) {
			sManager = new DownloadManager(app);
		}
		return sManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("isDelDowningFile", false)) {
			// A missing id extra arrives as -1 and is passed on to removeDownloadByDbId as it is.
			getDownloadManager(this).removeDownloadByDbId(intent.getIntExtra("id", -1));
		}
		// stopSelf with the start id stops the service only if no later start has come in.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

package com.vallelia.dlmgr.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one DownloadManager of the application, and removes the task whose notification
 * delete button sent the "isDelDowningFile" intent with its database "id".
 */
public class DownloadService extends Service {
	private static final Map<Context, DownloadManager> sManagers = new HashMap<Context, DownloadManager>();

	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context app = context.getApplicationContext();
		DownloadManager manager = sManagers.get(app);
		if (manager == null) {
			manager = new DownloadManager(app);
			sManagers.put(app, manager);
		}
		return manager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("isDelDowningFile", false)) {
			getDownloadManager(this).removeDownloadByDbId(intent.getIntExtra("id", -1));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

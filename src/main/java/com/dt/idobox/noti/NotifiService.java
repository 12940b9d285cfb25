/*
 * A one-shot service: each start hands the work to INotifiMgr.wakeUpNotifi, then stops itself for
 * that start id and asks the system not to restart it.
 */
package com.dt.idobox.noti;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by BootBroadCast: puts the toolbox notifications back. */
public class NotifiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		INotifiMgr.wakeUpNotifi(this);
		// Stopping by startId keeps the service alive if a later start has already been delivered.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

/*
 * A service that refuses binding; its only shared state is the static downID.
 */
package com.dt.idobox.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Names the download of a toolbox slot: a slot's intent to it carries the app (url, path, apkName,
 * icon, pkg, versionCode) that ClickReceiver downloads. downID is the id of its download notification.
 */
public class DlNotifService extends Service {
	/**
	 * A plain static with no synchronization; it lasts as long as the process and starts at 0 in a
	 * new one.
	 */
	public static int downID;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

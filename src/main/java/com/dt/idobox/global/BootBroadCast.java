/*
 * Reacts to system broadcasts for this app's notification box. Boot, connectivity, screen-unlock,
 * media-mount, power and one SDK refresh action all start NotifiService, but only when the stored
 * notification switch is on. A package install, when this app's position is 1, refreshes the local
 * app config, redraws the notification, cancels the download notification and records an install
 * event. A removal of any other package that is really gone updates the stored app list and
 * redraws the notification.
 */
package com.dt.idobox.global;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.dt.idobox.download.DlNotifService;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.noti.NotifiService;
import com.dt.idobox.utils.LogHelper;
import com.zenvivel.utils.PackageUtils2;

import java.io.File;
import java.net.URI;

public class BootBroadCast extends BroadcastReceiver{

	private Context mContext;
	private NotificationManager mNotiManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
			|| intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
			|| intent.getAction().equals(Intent.ACTION_USER_PRESENT)
			|| intent.getAction().equals("com.igexin.sdk.action.refreshls")
			|| intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)
			|| intent.getAction().equals(Intent.ACTION_POWER_CONNECTED) 
			|| intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
			
			// 打开通知栏开关
			if (GlobalConfigMgr.getHaveNotifcationSwitch(mContext)) {
				context.startService(new Intent(context, NotifiService.class));
			}
		} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			
			if (info.isConnected()) {
				LogHelper.d("", "android.net.conn.CONNECTIVITY_CHANGE");
			}
			
			IUtils.statisticNotifcationDayAlive(mContext);
			
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			
			// The position is looked up for this app's own package name, not the added one, so
			// this branch depends only on this app's position.
			Constants.POSTION = INotifiMgr.getPositionByPkgName(mContext.getPackageName());
			if (Constants.POSTION == 1) {
				// 检测更新的时，更新本地的包名
				INotifiMgr.AppConfigNetConverLocal(mContext, null);
				
				INotification.showINotification(mContext);
				
				// Removes the notification posted under DlNotifService.downID.
				mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				if(mNotiManager != null){
					mNotiManager.cancel(DlNotifService.downID);
				}
				
				installAnalysis(intent);
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			
			// The data string has the form "package:com.example.app", and the scheme-specific part
			// gives "com.example.app".
			URI uri = URI.create(intent.getDataString());
			String packageName = uri.getSchemeSpecificPart();
		
			//忽略自身以及仍然安装着的包
			if(!mContext.getPackageName().equals(packageName) && !PackageUtils2.isAppInstalled(mContext, packageName)) {
				LogHelper.d("卸载包名:", packageName);
				//卸载时，ibox应用列表处理
				INotifiMgr.updateIBoxAppsSerializableForRemove(packageName, context);
				INotification.showINotification(mContext);
			} 
		}
	}
	
	/**
	 * Counts an install as finishing through this app only when the APK it would have downloaded
	 * still exists. For package "a.b" at versionCode 12 that file is DOWNDIR + md5("a.b") +
	 * "12.apk". The version falls back to 0 when it cannot be read, and any exception is printed
	 * and dropped.
	 */
	private void installAnalysis(Intent intent) {
		String pakagename = "";
		String vc = "";
		try {
			URI uri = URI.create(intent.getDataString());
			pakagename = uri.getSchemeSpecificPart();
			vc = PackageUtils2.getVersionCode(mContext, pakagename, 0) + "";
			LogHelper.d("analysis", pakagename + " installed versionCode=" + vc);
			
			String localPath = Constants.DOWNDIR + IUtils.getMD5APKName(pakagename, vc);
			File apkFile = new File(localPath);
			if (apkFile.exists()) {
				UmengAnalyticsHelper.INSTANCE.onEvent(mContext, pakagename + "_" + mContext.getPackageName() + "_install_finish_num");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

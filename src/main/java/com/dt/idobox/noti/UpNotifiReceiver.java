/*
 * Refreshes the box and weekday notifications when a broadcast arrives.
 */
package com.dt.idobox.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dt.idobox.utils.LogHelper;
import com.zenvivel.commons.utils.NetworkUtils;
import com.dt.idobox.weekday.IWDNotification;

public class UpNotifiReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		if(null != intent){
			// A type of 1 only logs, and only on Wi-Fi. Any other type, a missing extra (default
			// 0) or a null intent refreshes both notifications.
			int type = intent.getIntExtra("type", 0);
			if(type == 1){
				if(NetworkUtils.isWifiConnected(context)){
					LogHelper.d("analysis", "exec upload analysis");
				}else{
					return;
				} 
			}else{
				LogHelper.d("notifcation", "update notifcation");
				INotification.showINotification(context);
				IWDNotification.showWeekDayNoti(context);
			}
		}else{
			LogHelper.d("notifcation", "update notifcation");
			INotification.showINotification(context);
			IWDNotification.showWeekDayNoti(context);
		}
	}
}

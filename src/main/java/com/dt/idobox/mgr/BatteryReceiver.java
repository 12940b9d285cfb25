/*
 * Shows a short toast for each battery broadcast, using the context field of the IBatteryMgr given
 * at construction: one message while the status extra reads charging and another for every other
 * status.
 */
package com.dt.idobox.mgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.Toast;

    /**
     * 充电的广播通知接收
     *
     */
	class BatteryReceiver extends BroadcastReceiver {
		private final IBatteryMgr outer;

		BatteryReceiver(IBatteryMgr iBatteryMgr) {
            this.outer = iBatteryMgr;
        }
		
		/**
		 * 重写onReceive方法
		 * @param context
		 * @param intent
		 */

		@Override
		public void onReceive(Context context, Intent intent) {

			int level = intent.getIntExtra("level", 0);
			int sale = intent.getIntExtra("scale", 100);
			int status = intent.getIntExtra("status", 0);
			// Percentage from level over scale, e.g. level 45 with scale 90 gives 50. Scale
			// defaults to 100 when absent, and the result is only logged.
			int bv = level * 100 / sale;
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				Toast.makeText(outer.mContext, "正在充电", Toast.LENGTH_SHORT).show();
				System.out.println("level:" + level + " scale:" + sale + " status:" + status + " batteryHealth:"
						+ bv);
			} else {
				Toast.makeText(outer.mContext, "请及时充电", Toast.LENGTH_SHORT).show();
			}
		}
	}

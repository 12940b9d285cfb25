package com.dt.idobox.mgr;

import android.content.Context;

/** The context whose BatteryReceiver shows the charging notices. */
class IBatteryMgr {
	Context mContext;

	IBatteryMgr(Context context) {
		mContext = context;
	}
}

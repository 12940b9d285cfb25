// Stand-in for the remote feature-switch client (com.dtbus.ggs, not served): the channel is the
// manifest meta-data UMENG_CHANNEL.
package com.dtbus.ggs;

import android.content.Context;
import android.content.pm.PackageManager;

public final class MtkMgr {
    public static String getUmengChannel(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Sorts the device's active connection from ConnectivityManager into the three codes
 * getNetworkType returns.
 */
package com.cmic.sso.sdk.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    /**
     * 1 mobile data, 2 no data network, 3 Wi-Fi.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network not yet connected all count as
        // 2.
        if (info == null || !info.isConnected()) {
            return 2;
        }
        // Any other connected type, such as Ethernet, also returns 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 1;
    }
}

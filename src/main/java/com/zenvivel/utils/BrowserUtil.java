/*
 * Opens URLs directly in a browser activity and reports network facts for requests: connectivity,
 * the device's IPv4 address and the connection type as an integer code. Connectivity checks are
 * passed on to NetworkUtils, while getNetworkState reads the active NetworkInfo itself so it can
 * split mobile links by subtype into 2G, 3G and 4G.
 */
package com.zenvivel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.zenvivel.commons.utils.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Opening pages in a browser, and the network facts that go with requests.
 */
public final class BrowserUtil {
    /** Connection types as ad requests name them. */
    public static final int CONNECTION_UNKNOWN = 0, CONNECTION_ETHERNET = 1, CONNECTION_WIFI = 2,
            CONNECTION_CELLULAR = 3, CONNECTION_2G = 4, CONNECTION_3G = 5, CONNECTION_4G = 6;

    /**
     * Opens the url in a browser: the first activity that resolves it is chosen by its
     * ResolveInfo, so no chooser comes up.
     */
    public static void startBrowserByRI(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> browsers = context.getPackageManager().queryIntentActivities(intent, 0);
        // With no match the intent stays implicit and the system resolves it or throws; any
        // exception from startActivity is caught and printed below.
        if (!browsers.isEmpty()) {
            ResolveInfo ri = browsers.get(0);
            // The list order comes from the package manager, so which browser wins is not decided
            // here.
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isWifiNetworkAvaialble(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    /**
     * The first IPv4 address of this device that is not a loopback, or null.
     */
    public static String getIPAddress() {
        try {
            // Interfaces and addresses are walked in the order the system gives them; any
            // exception in the walk is printed and the method returns null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The active connection as one of the CONNECTION_ values.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives CONNECTION_UNKNOWN (0).
        if (info == null || !info.isConnected()) {
            return CONNECTION_UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return CONNECTION_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // An HSPA link returns CONNECTION_3G (5) and LTE returns CONNECTION_4G (6); any
                // subtype not listed, unknown or newer, falls back to CONNECTION_CELLULAR (3).
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return CONNECTION_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return CONNECTION_4G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return CONNECTION_3G;
                    default:
                        return CONNECTION_CELLULAR;
                }
            // Any other connection type also maps to CONNECTION_UNKNOWN.
            default:
                return CONNECTION_UNKNOWN;
        }
    }
}

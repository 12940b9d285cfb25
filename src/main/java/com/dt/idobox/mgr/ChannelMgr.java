package com.dt.idobox.mgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.dt.idobox.R;

public class ChannelMgr {
    /**
     * Get ido_LIBID from the manifest meta-data
     * 
     * @param context
     * @return String value(ido_LIBID)
     */
    public static String getBranchLibID(Context context) {
        ApplicationInfo appInfo = null;
        String libId = "";
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A meta-data value may be parsed as an Integer or a String depending on how the
            // manifest writes it, so both are accepted, and an integer 1001 becomes "1001". Any
            // other type, a missing key, or a null metaData bundle (the NullPointerException is
            // caught) leaves the empty string.
            if (appInfo.metaData.get("ido_LIBID") instanceof Integer) {
                libId = "" + appInfo.metaData.getInt("ido_LIBID");
            } else if (appInfo.metaData.get("ido_LIBID") instanceof String) {
                libId = appInfo.metaData.getString("ido_LIBID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return libId;
    }

    /**
     * Get UMENG_CHANNEL from the manifest meta-data
     * 
     * @param context
     * @return String value(UMENG_CHANNEL)
     */
    public static String getUmengChannel(Context context) {
        ApplicationInfo appInfo = null;
        String channel = "";
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Same Integer-or-String handling as getBranchLibID, so a numeric channel written as
            // 360 still compares equal to the string "360" in is360.
            if (appInfo.metaData.get("UMENG_CHANNEL") instanceof Integer) {
                channel = "" + appInfo.metaData.getInt("UMENG_CHANNEL");
            } else if (appInfo.metaData.get("UMENG_CHANNEL") instanceof String) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Check whether the channel is 360
     * 
     * @param context
     * @return true if 360 false otherwise.
     */
    public static boolean is360(Context context) {
        // An empty channel from an unreadable manifest yields false.
        boolean is360 = false;
        try {
            String channel = getUmengChannel(context);
            if ("360".equals(channel)) {
                is360 = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is360;
    }

    /**
     * Returns true if the channel is googleplay
     */
    public static boolean isGooglePlay(Context context) {
        boolean isGooglePlay = false;
        try {
            String channel = getUmengChannel(context);
            if ("googleplay".equals(channel)) {
                isGooglePlay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGooglePlay;
    }

    /**
     * Builds the view intent without starting it; null only if reading the prefix resource or
     * parsing throws.
     */
    public static Intent getJump2Googleplay(Context context, String packageName) {
        Intent intent = null;
        try {
            Uri uri = Uri.parse(context.getString(R.string.ido_market_request_url_prefix) + packageName);
            intent = new Intent(Intent.ACTION_VIEW,  uri);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return intent;
    }

    /**
     * Unlike getJump2Googleplay, only startActivity is guarded, so a failure building the URI
     * propagates to the caller.
     */
    public static void jump2GooglePlay(Context context, String packageName) {
        Uri uri = Uri.parse(context.getString(R.string.ido_market_request_url_prefix) + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW,  uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean jumpMarket(String marketPackage, String marketPageName,
            String appPkg, Context context) {
        try {
            // getLaunchIntentForPackage returns null when marketPackage is not installed. The
            // NullPointerException on the next line is then caught, so false means the market page
            // was not opened.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(marketPackage);
            // Keeps the launch intent's action and flags but aims it at the given activity of the
            // market package.
            intent.setComponent(new ComponentName(marketPackage, marketPageName));
            intent.setData(Uri.parse("market://details?id=" + appPkg));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same construction as jumpMarket, returned instead of started; any failure, including an
     * uninstalled market, yields null with nothing logged.
     */
    public static Intent getMarket(String marketPackage, String marketPageName,
            String appPkg, Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(marketPackage);
            intent.setComponent(new ComponentName(marketPackage, marketPageName));
            intent.setData(Uri.parse("market://details?id=" + appPkg));
            return intent;
        } catch (Exception e) {
        }
        return null;
    }

    public static void appRate(Context context) {
        // Targets this app's own page, the same as calling the two-argument overload with
        // context.getPackageName().
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    public static void appRate(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
         Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }
}

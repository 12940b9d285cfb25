/*
 * Wraps PackageManager queries and installer or launch Intents in static helpers that check
 * whether packages, activities or receivers exist, read this app's version, channel meta-data and
 * build time, and hand APK files to the system installer. Most lookups catch their failure and
 * return a fallback value (false, 0, -1, "" or null) instead of throwing. Two static caches are
 * filled lazily: the package manager taken from AppEnvironment's application context, and the
 * formatted build time, which is computed on the first call and reused afterwards.
 * installAppAndRunAfterInstall reads the archive's package name and registers it with
 * InstallMonitor before starting the installer.
 */
package com.zenvivel.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import com.zenvivel.commons.utils.AppEnvironment;
import com.zenvivel.commons.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * package utilities
 */
public final class PackageUtils2
{
    /**
     * Formatted build time kept by guessBuildTime(); null means it has not been computed yet.
     */
    static String            buildTime;

    static String            cachedName;

    /**
     * Set from the application context on the first guessBuildTime(String) call, so later calls
     * skip the context lookup.
     */
    static PackageManager    cachedPackageManager;

    static int               cachedFlags = -1;

    public static boolean isAppInstalled(Context context, String packageName)
    {
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        }
        catch (NameNotFoundException e)
        {
        }

        // packageInfo stays null when getPackageInfo throws NameNotFoundException, so a missing
        // package maps to false.
        return packageInfo != null;
    }

    public static String getPackageName()
    {
        return AppEnvironment.getApplicationContext().getPackageName();
    }

    /**
     * 获取版本名
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static String getVersionName(Context context, String packageName)
    {
        // Empty string is returned when the package is missing or any exception occurs; a found
        // package that declares no versionName gives null instead.
        String ret = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo;
        try
        {
            pinfo = pm.getPackageInfo(packageName, 0);
            ret = pinfo.versionName;
        } catch (Exception e)
        {

        }
        return ret;
    }

    /**
     * 获取版本号
     * 
     * @param context
     * @return
     */
    public static int getVersionCode(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            // Looks up the caller's own package, so the result is this app's versionCode; 0
            // signals a failed lookup.
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            return pinfo.versionCode;
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取版本号
     * 
     * @param context
     * @return
     */
    public static int getVersionCode(Context context, String packageName,
            int defaultValue)
    {
        // Unlike the one-argument form, any exception yields defaultValue, so the caller picks the
        // sentinel, e.g. -1 to tell a missing package from a real code.
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(packageName,
                    0);
            return pinfo.versionCode;
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public static String guessBuildTime()
    {
        // Only the first call reaches the ZIP lookup; TimeUtils formats the timestamp and the
        // string is stored for later calls.
        if (buildTime == null)
        {
            buildTime = TimeUtils.getTimeString(guessBuildTime(getPackageName()));
        }
        return buildTime;
    }

    /**
     * 获取app时间
     * 
     * @param packageName
     * @return
     */
    public static long guessBuildTime(String packageName)
    {
        if (cachedPackageManager == null)
        {
            cachedPackageManager = AppEnvironment.getApplicationContext().getPackageManager();
        }

        try
        {
            // sourceDir is the path of the installed APK; the modification time of its classes.dex
            // entry is taken as the estimate of when the app was built.
            ApplicationInfo ai = cachedPackageManager.getApplicationInfo(packageName,
                    0);
            ZipFile zf;
            zf = new ZipFile(ai.sourceDir);
            ZipEntry ze;
            // A missing entry makes getEntry return null and the getTime call throw, which the
            // catch turns into -1.
            ze = zf.getEntry("classes.dex");
            // Milliseconds since the epoch, or -1 when the entry carries no time.
            return ze.getTime();
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    public static boolean isLegacyDevice()
    {
        // GINGERBREAD_MR1 is API level 10, so SDK_INT 10 or lower counts as legacy: SDK_INT 10
        // gives true, 11 gives false.
        if (Build.VERSION_CODES.GINGERBREAD_MR1 >= Build.VERSION.SDK_INT)
        {
            return true;
        }
        return false;
    }

    public static boolean installPackage(Context context, String apkPath)
    {
        // Passes no installer package name, so the Intent gets no EXTRA_INSTALLER_PACKAGE_NAME.
        return installPackage(context, apkPath, null);
    }

    /**
     * 安装app
     * 
     * @param context
     * @param apkPath
     * @return
     */
    public static boolean installPackage(Context context, String apkPath,
            String installChannel)
    {
        boolean result = false;
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(apkPath);

            // A missing file returns false before any Intent is started, so the installer never
            // opens on a bad path.
            if (!file.exists())
            {
                return result;
            }
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            if (installChannel != null)
            {
                // Only a non-null installChannel is sent, as the installer package name extra.
                intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME,
                        installChannel);
            }

            // NEW_TASK is required because context may be a non-Activity context, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // true only means the installer screen was started; whether the install succeeds is
            // not known here.
            result = true;
        }
        catch (Exception e)
        {
        }

        return result;
    }

    public static boolean isPkgInstalled(Context mContext, String pckName)
    {
        // Null or empty names return false without querying the package manager.
        if (pckName == null || "".equals(pckName))
            return false;
        ApplicationInfo info;
        try
        {
            info = mContext.getPackageManager().getApplicationInfo(pckName, 0);
        }
        catch (NameNotFoundException e)
        {
            return false;
        }

        if (info == null)
        {
            return false;
        }
        else
            return true;
    }

    public static boolean isActivityInstalled(Context cx, String packageName,
            String componentName)
    {
        Intent intent = new Intent();
        // componentName is the class name inside packageName; an explicit component resolves only
        // if that exact activity is declared and resolvable.
        ComponentName component = new ComponentName(packageName, componentName);
        intent.setComponent(component);
        List<ResolveInfo> activities = cx.getPackageManager().queryIntentActivities(
                intent, PackageManager.GET_META_DATA);
        if (activities.size() > 0)
        {
            return true;
        }

        return false;
    }

    public static boolean isReceiverInstalled(Context cx, String packageName,
            String componentName)
    {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(packageName, componentName);
        intent.setComponent(component);
        // Same explicit-component check as isActivityInstalled, but against broadcast receivers.
        List<ResolveInfo> actives = cx.getPackageManager().queryBroadcastReceivers(
                intent, PackageManager.GET_META_DATA);
        if (actives.size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 判断是否安装, intent匹配安装
     * 
     * @param pckName
     *            , 可为null
     * @param actionName
     * @param ctx
     * @return
     */
    public static boolean isPkgInstalledByAction(Context ctx, String pckName,
            String actionName)
    {
        try
        {
            Intent intent = new Intent(actionName);
            if (pckName != null)
            {
                // With pckName null the query matches any package that handles the action.
                intent.setPackage(pckName);
            }
            List<ResolveInfo> relatedPackages = ctx.getPackageManager().queryIntentActivities(
                    intent, 0);
            if (relatedPackages != null && relatedPackages.size() > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isPkgInstalledByIntent(Context ctx, Intent intent)
    {
        try
        {
            // Any activity able to handle the given Intent, from any package unless the Intent
            // names one, makes the result true.
            List<ResolveInfo> relatedPackages = ctx.getPackageManager().queryIntentActivities(
                    intent, 0);
            if (relatedPackages != null && relatedPackages.size() > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isSystemPkg(Context mContext, String pckName)
    {
        if (pckName == null || "".equals(pckName))
            return false;
        ApplicationInfo info;
        try
        {
            // Throws NameNotFoundException for a missing package, which the catch reports as false
            // before the full package list is read.
            info = mContext.getPackageManager().getApplicationInfo(pckName, 0);
            if (info == null)
            {
                return false;
            }
            List<PackageInfo> packargess = mContext.getPackageManager().getInstalledPackages(0);
            for (PackageInfo pak : packargess)
            {
                // Scans every installed package for the name and tests FLAG_SYSTEM on its
                // application info; a matching package without the flag falls through to false.
                if (pak.packageName.equals(pckName)
                        && (pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                {
                    return true;
                }
            }
            if (packargess != null && packargess.size() > 0)
                return false;
            else
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 用户确认安装app
     * 
     * @param activity
     * @param path
     */
    public static void installAppFroResult(Activity activity, String path)
    {
        // From API 14 ACTION_INSTALL_PACKAGE can return a result; with EXTRA_RETURN_RESULT set,
        // the outcome arrives in the activity's onActivityResult under request code 888.
        if (Build.VERSION.SDK_INT >= 14)
        {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(Uri.fromFile(new File(path)));
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            // Lets the installer read the file Uri it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, 888);
        }
        else
        {
            // Before API 14 a plain VIEW Intent is used, so no result comes back to the activity.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + path),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void installApp(Context cx, String apkpath)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // No existence check is made here, unlike installPackage; exceptions from startActivity
        // reach the caller.
        intent.setDataAndType(Uri.parse("file://" + apkpath),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        cx.startActivity(intent);
    }

    public static boolean checkApkValidity(Context cx, String apkPath)
    {
        boolean result = false;
        try
        {
            PackageManager pkg = cx.getPackageManager();
            if (pkg != null)
            {
                // A non-null PackageInfo means the package manager could parse the file as an APK;
                // null or an exception leaves result false.
                if (pkg.getPackageArchiveInfo(apkPath,
                        0) != null)
                {
                    result = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static List<String> getAllInstallAppPackageName(Context context)
    {
        // Stays null when the query fails or returns no packages; otherwise a list, possibly
        // empty, is returned.
        List<String> pckList = null;
        try
        {
            List<PackageInfo> pckAll = context.getPackageManager().getInstalledPackages(
                    PackageManager.GET_PERMISSIONS);
            if (pckAll != null && !pckAll.isEmpty())
            {
                pckList = new ArrayList<String>();
                for (PackageInfo pckInfo : pckAll)
                {
                    // Packages flagged FLAG_SYSTEM are skipped, so only non-system package names
                    // are collected.
                    if ((pckInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
                    {

                    }
                    else
                    {
                        pckList.add(pckInfo.packageName);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pckList;
    }

    /**
     * @param path
     *            , 要安装的apk路径
     */
    public static void installAppAndRunAfterInstall(Context context,
            String path)
    {
        // Forwards -1 as installType.
        installAppAndRunAfterInstall(context, path, -1);
    }

    public static void installAppAndRunAfterInstall(Context context,
            String path, int installType)
    {
        // The package name is read before installing so InstallMonitor knows which package to
        // watch; an unparsable archive gives null, which skips monitoring but still starts the
        // install.
        String packageName = getArchivePackageName(context, path);
        if (packageName != null)
        {
            InstallMonitor.getInstance(context).monitor(packageName);
        }

        try
        {
            // Failures from startActivity are printed and swallowed, so the caller gets no failure
            // signal.
            installApp(context, path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getArchivePackageName(Context context, String path)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                    path, 0);
            // getPackageArchiveInfo returns null for a file it cannot parse, and the
            // NullPointerException here is caught, giving null.
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.dataDir = path;
            return appInfo.packageName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static Intent getLaunchIntent(Context context)
    {
        // null when this app declares no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static String getUmengChannel(Context context)
    {
        try
        {
            // GET_META_DATA is needed, otherwise info.metaData is null; a missing meta-data bundle
            // or key ends in the catch or the final return, both giving "".
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            Object channelObj = info.metaData.get("UMENG_CHANNEL");
            // Manifest meta-data keeps its type in the Bundle, so a numeric value arrives as
            // Integer and is turned into text, e.g. 1001 becomes "1001"; values of any other type
            // also give "".
            if (channelObj instanceof Integer)
            {
                return info.metaData.getInt("UMENG_CHANNEL") + "";
            }
            else if (channelObj instanceof String)
            {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取app的icon
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static Bitmap getAppIcon(Context context, String packageName)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            // Only NameNotFoundException is caught below; other exceptions from this line
            // propagate to the caller.
            BitmapDrawable bmd = ((BitmapDrawable) pm.getApplicationInfo(
                    packageName, 0).loadIcon(pm));
            return bmd.getBitmap();
        }
        catch (NameNotFoundException e)
        {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * 启动app
     * 
     * @param packageName
     */
    public static void startupApp(Context context, String packageName)
    {
        try
        {
            // null when the package is missing or has no launcher activity, and then nothing is
            // started.
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (intent != null)
            {
                // NEW_TASK allows starting from a non-Activity context; RESET_TASK_IF_NEEDED
                // brings an existing task of the app forward the way a launcher tap does.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        }
        catch (Exception e)
        {
        }
    }
}

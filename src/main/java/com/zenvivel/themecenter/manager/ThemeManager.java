/*
 * Builds the theme lists for the theme center from three sources: two built-in entries, folders
 * extracted from theme archives under the storage root, and installed packages whose names start
 * with com.zenvivel.weather.theme. getThemeData wipes a scratch folder, has ThemeUtils extract
 * each matching archive into it, then reads each folder's descriptor JSON into a ThemeBean in one
 * shared static list. Every source flags the entry whose package equals the current theme from
 * ThemeConfigStore. It also opens a package's store page, preferring the Play Store app over the
 * web page.
 */
package com.zenvivel.themecenter.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;

import com.zenvivel.commons.theme.ThemeStorage;
import com.zenvivel.commons.utils.AppEnvironment;
import com.zenvivel.commons.utils.ServerResponseParser;
import com.zenvivel.themecenter.bean.InstalledThemeBean;
import com.zenvivel.themecenter.bean.ThemeBean;
import com.zenvivel.themecenter.constance.ThemeConstants;
import com.zenvivel.themecenter.utils.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeManager {
    public static boolean onlineEnabled = true;
    public static final String themesDir = ThemeConstants.themeNameListDir;
    /**
     * Shared across calls: getThemeData clears, refills and returns this same instance, so a list
     * a caller already holds changes on the next call.
     */
    private static ArrayList<ThemeBean> themeList = new ArrayList<>();
    /**
     * ThemeActivity appends further parameters with &, relying on the query already started here.
     */
    public static String themeUrl = "http://themes.example:16070/themes?market=china";

    public static ArrayList<ThemeBean> getThemeData() {
        boolean needScan = false;
        themeList.clear();
        File themeRootDir = new File(ThemeStorage.themeRootDir);
        if (themeRootDir.exists() && themeRootDir.isDirectory()) {
            String tempPath = ThemeConstants.themeNameListDir;
            // Wiping and recreating the scratch folder each time keeps themes removed since the
            // last call out of the scan. mkdir makes only the last level of the path.
            deleteFile(new File(tempPath));
            File dir = new File(tempPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String[] list = themeRootDir.list();
            for (String fileName : list) {
                // Only names containing one of these two markers count as theme archives. Each is
                // extracted under the package name derived from its file name.
                if (fileName.contains("iDoZ") || fileName.contains("iDoD")) {
                    String packageName = com.zenvivel.commons.theme.ThemeManager.getThemePkgName(fileName);
                    ThemeUtils.extreSingleThemeNameList(packageName);
                }
            }
            needScan = true;
        }
        if (needScan) {
            loadLocalThemes(new File(themesDir));
        }
        return themeList;
    }

    /**
     * Removes children before their folder, since a folder deletes only once it is empty. A path
     * that is neither a file nor a folder, such as a missing one, is left alone, and failed
     * deletes are ignored.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                file.delete();
            } else {
                for (File tFile : listFiles) {
                    deleteFile(tFile);
                }
                file.delete();
            }
        }
    }

    /**
     * Returns a fresh list on each call, holding the two built-in themes as type 11 in fixed order
     * and flagging the one that is current.
     */
    public static ArrayList<ThemeBean> createThemeDefault() {
        String currentThemePackageName = ThemeConfigStore.getInstance(App.getInstance()).getCurrentThemePackageName();
        ArrayList<ThemeBean> list = new ArrayList<ThemeBean>();
        ThemeBean theme = new ThemeBean();
        theme.type = 11;
        theme.packageName = "com.zenvivel.weather";
        if (currentThemePackageName.equals(theme.packageName)) {
            theme.isCurrent = true;
        }
        list.add(theme);

        theme = new ThemeBean();
        theme.type = 11;
        theme.packageName = "com.zenvivel.weathertwo";
        if (currentThemePackageName.equals(theme.packageName)) {
            theme.isCurrent = true;
        }
        list.add(theme);

        return list;
    }

    /**
     * Treats each subfolder as one theme named by the folder, reading assets/theme_descriptor.json
     * and pointing at assets/theme_preview.jpg. A folder whose descriptor can't be opened is
     * logged and skipped, while unreadable JSON still adds a bean with no names.
     */
    private static void loadLocalThemes(File themesDir) {
        String currentThemePackageName = ThemeConfigStore.getInstance(App.getInstance()).getCurrentThemePackageName();

        File[] themeDirs = themesDir.listFiles();
        if (themeDirs == null) return;
        for (File themeDir : themeDirs) {
            if (themeDir.exists() && themeDir.isDirectory()) {
                File themeDescriptor = new File(themeDir.getPath() + "/assets/theme_descriptor.json");
                try {
                    ThemeBean theme = parseDescriptor(new FileInputStream(themeDescriptor));
                    theme.previewPath = themeDir.getPath() + "/assets/theme_preview.jpg";
                    theme.type = 10;
                    theme.packageName = themeDir.getName();
                    if (currentThemePackageName.equals(theme.packageName)) {
                        theme.isCurrent = true;
                    }
                    theme.lastModified = themeDir.lastModified();
                    themeList.add(theme);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Reads the stream as text and takes enName, then cnName. A missing key throws and is logged,
     * so the bean keeps what was set before it; for example, JSON with only enName yields that
     * name and a null cnName.
     */
    private static ThemeBean parseDescriptor(InputStream is) {
        ThemeBean theme = new ThemeBean();
        String result = ServerResponseParser.readFromStream(is);
        try {
            JSONObject jobj = new JSONObject(result);
            theme.type = 10;
            theme.enName = jobj.getString("enName");
            theme.cnName = jobj.getString("cnName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }

    // 打开Google Play详情页
    public static void openGooglePaly(String packageName) {
        // Looks for an activity from the Play Store package among those that resolve the market
        // link and launches it directly; otherwise the web page opens.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
        final PackageManager pm = AppEnvironment.getApplicationContext().getPackageManager();

        boolean playStoreFound = false;

        final List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        for (final ResolveInfo info : infos) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo activity = info.activityInfo;
                final ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(name);
                // NEW_TASK is needed because the launch uses the application context. This call
                // replaces the flags set above rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppEnvironment.getApplicationContext()
                        .startActivity(intent);
                playStoreFound = true;
                break;
            }
        }
        // No Play Store activity resolved, so the browser opens the same details page.
        if (!playStoreFound) {
            Intent webIntent = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvironment.getApplicationContext()
                    .startActivity(webIntent);
        }
    }

    /**
     * Finds installed packages with the theme prefix, opens each one's assets through a package
     * context, and copies its theme_preview.jpg into the preview cache under the package name, so
     * the bean holds a plain file path.
     */
    public static List<InstalledThemeBean> getLocalInstalledBeans(Context context) {
        String currentThemePackageName = ThemeConfigStore.getInstance(context).getCurrentThemePackageName();
        List<InstalledThemeBean> infos = new ArrayList<>();
        try {
            // The class lock keeps concurrent scans from writing the same cached preview files at
            // once.
            synchronized (ThemeManager.class) {
                final PackageManager mPackageMng = context.getPackageManager();
                List<ApplicationInfo> palist = mPackageMng
                        .getInstalledApplications(0);
                File previewCacheDir = new File(ThemeConstants.previewDir);

                if (!previewCacheDir.exists()) {
                    previewCacheDir.mkdirs();
                }
                for (ApplicationInfo ai : palist) {
                    if (ai.packageName.startsWith("com.zenvivel.weather.theme")) {
                        InstalledThemeBean bean = new InstalledThemeBean();
                        InputStream previewInput = null;
                        FileOutputStream out = null;
                        // A package with no readable preview fails at open and is left out. A bean
                        // is added only after its copy completes.
                        try {
                            Context themeContext = context.createPackageContext(ai.packageName, 0);
                            AssetManager themeAssets = themeContext.getAssets();
                            previewInput = themeAssets.open("theme_preview.jpg");
                            File previewCache = new File(previewCacheDir,
                                    ai.packageName);
                            out = new FileOutputStream(previewCache);

                            bean.setPreviewPath(previewCache.getAbsolutePath());
                            bean.setPackageName(ai.packageName);
                            if (bean.getPackageName().equals(currentThemePackageName)) {
                                bean.setIsSelected(true);
                            }
                            bean.setTitle(ai.loadLabel(mPackageMng).toString());
                            IoUtils.copy(previewInput, out, 10 * 1024);
                            infos.add(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closed in finally so a failing package leaves no stream open before
                            // the next one.
                            IoUtils.close(previewInput);
                            IoUtils.close(out);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }
}

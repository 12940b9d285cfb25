/*
 * Static helpers for the theme center. They find downloaded and installed themes, build the
 * device-info JSON that getInitJson assembles from getTheme, getUsedTheme, getScreenSize,
 * getLanguageInfo, getMarket and versionCode, and map XStream-annotated XML onto beans. They also
 * apply theme zips by unzipping them into ThemeConstants directories, and parse colors and style
 * text. Directory paths in ThemeStorage are shared global state, and getThemeApkPath and
 * getDlThemeName initialize them when they are null. preloadThemeNameLists syncs the name-list
 * directory with the theme root by calling extreSingleThemeNameList for each missing theme.
 */
package com.zenvivel.themecenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvenor.zipio.ZipIO;
import com.zenvivel.commons.base.StoragePaths;
import com.zenvivel.commons.theme.ThemeManager;
import com.zenvivel.commons.theme.ThemeStorage;
import com.zenvivel.commons.utils.AppEnvironment;
import com.zenvivel.commons.utils.FileUtils;
import com.zenvivel.commons.utils.ScreenUtils;
import com.zenvivel.themecenter.constance.ThemeConstants;
import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ThemeUtils extends ThemeManager {

    //theme id -> theme dlFile path
    public static String getThemeDLPath(String id) {
        // The id is appended directly to downloadDir, so downloadDir must already end with a
        // separator; id "abc" gives downloadDir + "abc.apk".
        return StoragePaths.downloadDir + id + ".apk";
    }

    //theme id -> theme apkFile path
    public static String getThemeApkPath(String id) {
        // Returns the first file whose name contains id as a substring, or null if none matches or
        // the root is missing. listFiles order is unspecified, so when several names match, which
        // one is returned is not fixed.
        String theme = null;
        if (ThemeStorage.themeRootDir == null) {
            StoragePaths.initPath();
        }
        File themeRoot = new File(ThemeStorage.themeRootDir);

        if (themeRoot.exists() && themeRoot.isDirectory()) {
            File[] files = themeRoot.listFiles();
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.contains(id)) {
                    theme = file.toString();
                    break;
                }
            }
        }
        return theme;
    }

    public static ArrayList<String> getDlThemeName(Context mContext) {
        String themeName;
        ArrayList<String> dlThemeName = new ArrayList<String>();
        if (ThemeStorage.themeRootDir == null) {
            // Unlike getThemeApkPath, this fills in the root as rootDir + "/themeZip/" instead of
            // calling StoragePaths.initPath.
            ThemeStorage.themeRootDir = StoragePaths.rootDir + File.separator + "themeZip/";
        }
        File themeRoot = new File(ThemeStorage.themeRootDir);
        if (!themeRoot.exists()) {
            return new ArrayList<String>();
        }
        File[] files = themeRoot.listFiles();

        int count = files.length;
        for (int i = 0; i < count; i++) {
            File file = files[i];
            if (!file.isDirectory()) {
                themeName = null;
                // The check uses contains, not endsWith, and the name is cut at the last dot, so
                // "Blue.iDoZ" yields "Blue".
                if (file.getName().contains(".iDoZ")
                     || file.getName().contains(".iDoD")) {
                    themeName = file.getName().substring(0,
                            file.getName().lastIndexOf("."));
                    dlThemeName.add(themeName);
                }
            }
        }
        return dlThemeName;
    }


    /**
     * 获取已下载和已安装的主题并转换为JSON数组
     *
     * @return 有主题则为json数组；否则为空数组
     */
    public static JSONArray getTheme(Context mConetxt) {
        JSONArray rst = new JSONArray();

        ArrayList<String> dlThemes = getDlThemeName(mConetxt);

        // Package names starting with the prefix are appended to the same list, so the result
        // mixes downloaded theme names and installed theme packages.
        List<ApplicationInfo> packages = mConetxt.getPackageManager()
                .getInstalledApplications(0);
        for (ApplicationInfo pinfo : packages) {
            if (pinfo.packageName.startsWith("com.zenvivel.weather.theme")) {
                dlThemes.add(pinfo.packageName);
            }
        }
        // The round trip through a JSON string turns the ArrayList into a JSONArray; with no
        // themes, the empty array from the start is returned.
        if (!dlThemes.isEmpty()) {
            String json = JSON.toJSONString(dlThemes);
            rst = JSON.parseArray(json);
        }
        return rst;
    }

    public static String getScreenSize(Context mContext) {
        final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        String screenSize;
        // Buckets by pixel width: 500 gives "480p", 720 gives "720p", and 741 or more gives
        // "1080p".
        if (screenWidth <= 500) {
            screenSize = "480p";
        } else if (screenWidth <= 740) {
            screenSize = "720p";
        } else {
            screenSize = "1080p";
        }
        return screenSize;
    }

    public static String getLanguageInfo() {
        // Locale.toString yields forms such as "zh_CN" or "en".
        return AppEnvironment.getApplicationContext().getResources().getConfiguration().locale.toString();
    }

    public static String getUsedTheme() {
        return ThemeConfigStore.getInstance(App.getInstance()).getCurrentThemePackageName();
    }

    public static int versionCode() {
        return PackageUtils2.getVersionCode(App.getInstance());
    }

    public static String getInitJson(Context mContext) {
        JSONObject joinNote = new JSONObject();
        // The JSON keys are part of what consumers of this string read, so renaming them changes
        // the payload format.
        joinNote.put("packageNames", getTheme(mContext));
        joinNote.put("usedTheme", getUsedTheme());
        joinNote.put("screenSize", getScreenSize(mContext));
        joinNote.put("deviceLang", getLanguageInfo());

        joinNote.put("market", getMarket());
        joinNote.put("versionCode", versionCode());
        // The screen width is converted from pixels to dip and sent as a string, unlike
        // versionCode, which is sent as a number.
        joinNote.put("screenDP", String.valueOf(ScreenUtils.pxToDip(ScreenUtils.getScreenWidthPixels())));
        System.out.println(joinNote.toJSONString());
        return joinNote.toJSONString();
    }


    /**
     * 将xml流加载为映射对象，并将该对象写回输出源
     *
     * @param input
     *            配置文件流, 若使用File类型作为输入源, 需要异常处理
     * @param clz
     *            ThemeGlobalBean处理类
     * @param output
     *            输出源, FileOutputStream，ByteArrayOutputStream
     * @return 实际映射对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T xmlToBean( InputStream input, Class<T> clz,
                                   OutputStream output) {
        // Parses the input and then serializes the resulting object into output. Output therefore
        // receives XStream's re-encoding of the parsed object, not the raw input bytes.
        T as = null;

        XStream stream = new XStream(new DomDriver());
        // Annotations on clz must be registered before fromXML so that their aliases resolve
        // during parsing.
        stream.processAnnotations(clz);
        as = (T) stream.fromXML(input);
        stream.toXML(as, output);
        return as;
    }


    /***
     * 加载xml文件到对应的映射对象
     *
     * @param file
     *            配置文件, 需要是一个有效的文件
     * @param clz
     *            ThemeGlobalBean处理类
     * @return 实际映射对象
     * @throws FileNotFoundException
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public static <T> T xmlToBean(File file,
                                  Class<T> clz) throws FileNotFoundException {
        T as = null;
        long start = System.currentTimeMillis();

        XStream stream = new XStream(new DomDriver());
        stream.processAnnotations(clz);
        as = (T) stream.fromXML(new FileInputStream(file));
        return as;
    }

    /***
     * 加载xml流到对应的映射对象
     *
     * @param input
     *            配置文件流, 若使用File类型作为输入源, 需要异常处理
     * @param clz
     *            ThemeGlobalBean处理类
     * @return 实际映射对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T xmlToBean(
            InputStream input, Class<T> clz) {
        T as = null;
        long start = System.currentTimeMillis();

        XStream stream = new XStream(new DomDriver());
        stream.processAnnotations(clz);
        as = (T) stream.fromXML(input);
        return as;
    }

    public static Bitmap loadBitmapNoCache(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return null;
    }

    public static boolean checkoutThemeFileExist(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // assetsDir is concatenated directly with fileName, and only a regular file counts; a
        // directory of that name returns false.
        File file = new File(ThemeConstants.assetsDir
                + fileName);
        return file.exists() && file.isFile();
    }

    public static void setFont(TextView tv, int fontSize, int fontColor,
                               float fontAlpha) {
        if (tv != null) {
            try {
                // Zero or negative values mean "leave unchanged", so a color of 0 or an alpha of 0
                // can never be applied through this method. Any exception is only logged.
                if (fontSize > 0) {
                    tv.setTextSize(fontSize);
                }
                if (fontColor != 0) {
                    tv.setTextColor(fontColor);
                }
                if (fontAlpha > 0) {
                    tv.setAlpha(fontAlpha);
                }
            } catch (Exception e) {
                Log.v("theme setFont error", e.toString());
            }
        }
    }

    /**
     * Does nothing if ThemeManager has no zip file name for the theme. Otherwise it wipes themeDir
     * before unzipping, so files from the previously applied theme do not remain mixed with the
     * new one.
     */
    public static void extreThemeDataForApply(String themeName) {
        long start = System.currentTimeMillis();
        String themeZipFile = ThemeManager.getThemeZipFileName(themeName);
        if (TextUtils.isEmpty(themeZipFile)) {
            return;
        }
        File zip = new File(themeZipFile);
        if (zip.exists() && zip.exists()) {
            String themeDir = ThemeConstants.themeDir;
            File dir = new File(themeDir);
            if (dir.exists()) {
                FileUtils.delete(dir);
            }
            // mkdir creates only the last path level, so the parent of themeDir must already
            // exist.
            dir.mkdir();
            ZipIO.instance.doUnZip(themeZipFile, null,
                    themeDir);
        }
    }

    public static void extreSingleThemeNameList(String themeName) {
        String themeZipFile = ThemeManager.getThemeZipFileName(themeName);
        if (TextUtils.isEmpty(themeZipFile)) {
            return;
        }
        // Each theme gets its own subdirectory, themeNameListDir/themeName/, which holds only the
        // descriptor and preview extracted below rather than the whole zip.
        String themeConfigDir = ThemeConstants.themeNameListDir + themeName
                + File.separator;
        File configDir = new File(themeConfigDir);
        if (!configDir.exists()) {
            configDir.mkdir();
        }
        ZipIO.instance.doUnZip(themeZipFile,
                "assets/theme_descriptor.json", themeConfigDir);
        ZipIO.instance.doUnZip(themeZipFile,
                "assets/theme_preview.jpg", themeConfigDir);
    }

    /**
     * Compares entry names in themeRootDir with those in themeNameListDir. Names present only in
     * the name-list directory are handed to FileUtils.delete. Names present only in the root are
     * extracted with extreSingleThemeNameList. A null from list(), which happens for a missing
     * directory or an I/O error, is treated as empty.
     */
    public static void preloadThemeNameLists() {
        File rootFile = new File(themeRootDir);
        File assetsThemenamelist = new File(ThemeConstants.themeNameListDir);

        ArrayList<String> noexitsinroot = new ArrayList<String>();
        ArrayList<String> noexitsinthemenamelist = new ArrayList<String>();

        String[] assetsThemenamelistArray = assetsThemenamelist.list();
        String[] rootFileArray = rootFile.list();
        if (assetsThemenamelistArray == null) {
            assetsThemenamelistArray = new String[0];
        }
        if (rootFileArray == null) {
            rootFileArray = new String[0];
        }
        String themenamelists;
        for (String zipFile : rootFileArray) {
            themenamelists = null;
            if (zipFile.endsWith(ThemeStorage.zipThemeSuffix)) {
                themenamelists = zipFile.substring(zipFile
                        .indexOf(ThemeStorage.zipThemeSuffix));
            }
        }
        boolean isexit;
        for (String namelist : assetsThemenamelistArray) {
            isexit = false;
            for (String zipFile : rootFileArray) {
                if (zipFile.equals(namelist)) {
                    isexit = true;
                    break;
                }
            }
            if (!isexit) {
                noexitsinroot.add(namelist);
            }
        }
        // The deletions run before the extraction loop, so stale entries are removed before new
        // name lists are written.
        if (!noexitsinroot.isEmpty()) {
            for (String string : noexitsinroot) {
                FileUtils.delete(new File(string));
            }
        }
        for (String zipFile : rootFileArray) {
            isexit = false;
            for (String namelist : assetsThemenamelistArray) {
                if (zipFile.equals(namelist)) {
                    isexit = true;
                    break;
                }
            }
            if (!isexit) {
                noexitsinthemenamelist.add(zipFile);
            }
        }
        if (!noexitsinthemenamelist.isEmpty()) {
            for (String string : noexitsinthemenamelist) {
                // The root entry name is passed unchanged as the theme name, and the same string
                // becomes the subdirectory name under themeNameListDir.
                ThemeUtils.extreSingleThemeNameList(string);
            }
        }
    }

    /**
     * Accepts only trimmed strings of length 7 or 9 that start with '#', that is #RRGGBB or
     * #AARRGGBB. "#FF0000" returns 0xFFFF0000, while "red" or "#F00" return 0. Because 0 is also
     * transparent black, failure cannot be told apart from that color, and setFont treats 0 as "no
     * change".
     */
    public static final int parseColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return 0;
        }
        if (colorString.trim().length() == 7
                || colorString.trim().length() == 9) {
            if (colorString.trim().charAt(0) == '#') {
                try {
                    return Color.parseColor(colorString.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }


    public static boolean hasNavigationBar(Context context) {
        // Infers a navigation bar purely from the absence of a hardware HOME key.
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

	public static String getMarket(){
		// This constant is the "market" value in getInitJson.
		return "china";
	}
}

/*
 * File helpers for installing themes: unpacking a theme zip, copying prefixed asset files out of
 * an installed theme package, recursively copying and deleting folders, and building the asset
 * file names looked up for weather icons and backgrounds. Failures are reported as
 * LoadResourceException so callers such as ThemeManager handle a single exception type. Streams
 * are closed quietly in finally blocks through close.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenvivel.weather.util.WeatherIconUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ThemeFileUtils {
    /**
     * The target folder is created first; any error from the unzip, including a missing or corrupt
     * archive, is wrapped with its cause.
     */
    public static void extractAssets(String packagePath, String toDir) throws LoadResourceException {
        File themeDir = new File(toDir);
        ensureDirectory(themeDir);
        try {
            org.zeroturnaround.zip.ZipUtil.unpack(new File(packagePath), themeDir, new AssetPathMapper());
        } catch (Exception e) {
            throw new LoadResourceException(e);
        }
    }

    /**
     * Copies theme assets out of another installed package: it opens that package's context, lists
     * the top level of its assets, and copies each file whose name starts with "dttheme_" into
     * newPath under the same name.
     */
    public static void extractAssetsFromPackage(Context context, String packageName, String newPath) throws LoadResourceException {
        File themeDir = new File(newPath);
        if (themeDir.exists() || themeDir.mkdirs()) {
            Context otherContext;
            String[] fileList;
            try {
                // Fails with NameNotFoundException when the theme package is not installed.
                otherContext = context.createPackageContext(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                throw new LoadResourceException(e);
            }
            AssetManager management = otherContext.getResources().getAssets();
            try {
                // An empty path lists only the top level of the asset tree, so files in asset
                // subfolders are not copied.
                fileList = management.list("");
            } catch (IOException e) {
                e.printStackTrace();
                throw new LoadResourceException(e);
            }
            // One 10240-byte buffer is reused for every file.
            byte[] content = new byte[10240];
            for (String fileName : fileList) {
                // Blank names are skipped before the prefix test.
                if (!TextUtils.isEmpty(fileName.trim()))
                    if (isThemeResource(fileName)) {
                        InputStream inputStream = null;
                        OutputStream outputStream = null;
                        try {
                            inputStream = new BufferedInputStream(management.open(fileName));
                            outputStream = new BufferedOutputStream(new FileOutputStream(new File(themeDir, fileName)));
                            while (true) {
                                int length = inputStream.read(content);
                                if (length == -1) {
                                    break;
                                }
                                outputStream.write(content, 0, length);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The first failing file aborts the loop; files copied before it stay
                            // in the folder.
                            throw new LoadResourceException(e);
                        } finally {
                            close(inputStream);
                            close(outputStream);
                        }
                    }
            }
            return;
        }
        // Reached only when the target folder is missing and cannot be created.
        throw new LoadResourceException("Move Error");
    }

    /**
     * Recursively mirrors source into target: folders are created and walked entry by entry, and
     * plain files are copied in 1024-byte chunks, creating the parent folder when needed.
     */
    public static void copyDirectory(File source, File target) throws LoadResourceException {
        if (source.isDirectory()) {
            if (target.exists() || target.mkdirs()) {
                // source.list() can return null if listing fails.
                for (String name : source.list()) {
                    copyDirectory(new File(source, name), new File(target, name));
                }
                return;
            }
            throw new LoadResourceException("Cannot create dir " + target.getAbsolutePath());
        }
        File parent = target.getParentFile();
        if (parent == null || parent.exists() || parent.mkdirs()) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(source);
                outputStream = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        // Returning from inside try still runs the finally block, so both streams
                        // are closed after the last chunk.
                        return;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                // Any copy failure, including a missing source file, is reported with this fixed
                // message only, without the underlying exception.
                throw new LoadResourceException("error copy resource!");
            } finally {
                close(inputStream);
                close(outputStream);
            }
        }
        throw new LoadResourceException("Cannot create dir " + parent.getAbsolutePath());
    }

    /**
     * Closes a stream if present and ignores IOException, so closing in finally never replaces an
     * earlier exception.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void ensureDirectory(File dest) throws LoadResourceException {
        // Does nothing for null or an existing path, and throws only when creating the folder
        // fails.
        if (dest != null && !dest.exists() && !dest.mkdirs()) {
            throw new LoadResourceException("Cannot create dir " + dest.getAbsolutePath());
        }
    }

    /**
     * Theme files are recognised by the "dttheme_" prefix; the icon and background names built
     * below carry it, so extractAssetsFromPackage copies them.
     */
    public static boolean isThemeResource(String name) {
        return name.startsWith("dttheme_");
    }

    /**
     * Deletes depth first: files are removed, subfolders are recursed into, and then the folder
     * itself is deleted. A missing folder is a no-op.
     */
    public static void removeDir(@NonNull File dir) throws LoadResourceException {
        if (dir.exists()) {
            // listFiles() returns null if the folder cannot be listed.
            File[] files = dir.listFiles();
            if (files.length != 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        removeDir(file);
                    } else if (!file.delete()) {
                        // The message names the folder being cleared, not the file that could not
                        // be deleted.
                        throw new LoadResourceException("fail to remove dir " + dir.getAbsolutePath());
                    }
                }
            }
            if (!dir.delete()) {
                throw new LoadResourceException("fail to remove dir " + dir.getAbsolutePath());
            }
        }
    }

    public static String getWeatherIconName(int encodeCode) {
        // For example, if getMapperCode returns 5, the name is "dttheme_weather_icon_5.png".
        return "dttheme_weather_icon_" + WeatherIconUtils.getMapperCode(encodeCode) + ".png";
    }

    public static String getWeatherBgName(int encodeCode) {
        return "dttheme_weather_bg_" + WeatherIconUtils.getMapperCode(encodeCode) + ".png";
    }
}

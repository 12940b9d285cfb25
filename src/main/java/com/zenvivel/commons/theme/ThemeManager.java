package com.zenvivel.commons.theme;

import com.lanvenor.zipio.ZipIO;
import com.zenvivel.commons.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ThemeManager extends ThemeStorage {

	/**
	 * zip the given package path into the theme directory as a package theme
	 */
	public static void themeExtreData(String packagePath, String pkg, String appVersion) {
		// The package theme is written as the package name plus the pkg suffix in the theme root.
		String themeName = themeRootDir + pkg + pkgThemeSuffix;
		ZipIO.instance.doZip(themeName, packagePath);
	}

	/**
	 * copy theme to theme directory from themeCenter download directory
	 * 
	 * @return the path of the copied theme file
	 */
	public static String themeCenterDownLoadCopy(File oldFile, String pkg, String version) {
		String dstThemeName = themeRootDir + pkg + zipThemeSuffix;

		// Creates the theme root first so the copy has a target folder.
		if (!new File(themeRootDir).exists())
			new File(themeRootDir).mkdirs();

		File dstFile = new File(dstThemeName);

		try {
			// The source is deleted only if the copy returns without an exception; on failure it
			// stays and the destination path is still returned.
			FileUtils.copyFile(oldFile, dstFile);
			FileUtils.delete(oldFile);
		} catch (IOException e) {
			e.printStackTrace();

		}

		return dstThemeName;
	}

	/**
	 * to try to get the theme zip file
	 * 
	 * @return the theme file path, or null if none exists
	 */
	public static String getThemeZipFileName(String themePackageName) {
		String zipFile = themeRootDir + themePackageName + zipThemeSuffix;
		File file = new File(zipFile);

		// The zip form wins when both files exist.
		if (file.exists() && file.isFile()) {
			return zipFile;
		}

		file = new File(themeRootDir + themePackageName + pkgThemeSuffix);

		if (file.exists() && file.isFile()) {
			zipFile = themeRootDir + themePackageName + pkgThemeSuffix;
		} else {
			return null;
		}
		return zipFile;
	}

	/**
	 * get theme type with zip or pkg
	 * 
	 * @return if zip return zipThemeSuffix(".iDoZ"), if pkg return pkgThemeSuffix(".iDoD"), else null
	 */
	public static String getThemeZipType(String themePackageName) {
		File file = new File(themeRootDir + themePackageName + zipThemeSuffix);

		if (file.exists() && file.isFile())
			return zipThemeSuffix;

		file = new File(themeRootDir + themePackageName + pkgThemeSuffix);

		if (file.exists() && file.isFile())
			return pkgThemeSuffix;

		return null;
	}

	public static String getThemePkgName(String themeFileName) {
		if (!(themeFileName.endsWith(zipThemeSuffix) || themeFileName.endsWith(pkgThemeSuffix))) {
			return null;
		}

		// Both suffixes are five characters, so cutting the zip suffix length strips either one,
		// e.g. "abc.iDoD" gives "abc".
		return themeFileName.substring(0, themeFileName.length() - zipThemeSuffix.length());
	}
}

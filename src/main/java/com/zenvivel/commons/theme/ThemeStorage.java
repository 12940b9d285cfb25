/*
 * Shared settings for theme storage: a root directory and two file suffixes.
 */
package com.zenvivel.commons.theme;

public class ThemeStorage {
	public static String themeRootDir;
	public static String zipThemeSuffix = ".iDoZ";
	public static String pkgThemeSuffix = ".iDoD";
}

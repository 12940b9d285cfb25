/*
 * Mutable statics read across the toolbox. Until the init calls run, readers see the initializers
 * here or Java's defaults of 0, false and null.
 */
package com.dt.idobox.global;

/**
 * The toolbox's settings and state. The folders are set by IUtils.initDIR, the server by
 * IUtils.initBoxServerUrlVersion, the cache limits and channel by KNotifiElf.initPlatform.
 */
public class Constants {
	public static boolean DEBUG = false;
	/** Google Play build: market links instead of downloads, no weekday notification */
	public static boolean isGPVersion = false;
	public static boolean isTestServer = false;
	/**
	 * Null until set; any URL built from it before then contains the text null.
	 */
	public static String SERVER;
	public static String UMENGCHANNEL;
	/** this app's place among the installed apps that carry the toolbox; only 1 shows it */
	public static int POSTION;
	public static boolean isHaveWeekDayNotifi = true;
	public static boolean isBoxNewUpdateMsg = false;
	public static boolean isShowTabSecond = false;
	public static int dmSort;
	/** cache limit of the download folder (bytes) and age of the files cleared (seconds) */
	public static long CACHEAPKSIZE;
	public static long CACHEAPKTIME;
	public static String BASEDIR;
	public static String IBOXDIR;
	public static String ICONDIR;
	/**
	 * Read by INotifiMgr.spellDownloadPath; while it is still null, string concatenation makes
	 * that path start with the text null.
	 */
	public static String DOWNDIR;
	public static String DATADIR;
	public static boolean isFirstInitDownDir = false;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int temMaxDownloadThread;
	public static boolean IS_BD_ADVERT_APPINFO = false;
}

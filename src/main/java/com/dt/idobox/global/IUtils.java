/*
 * Static helpers shared across the app, most of them writing to or reading from Constants fields.
 * initDIR fills the storage paths and creates the folders; DOWNDIR must be set by it before
 * getMD5APKName paths or clearCacheDownloadAPK are used. Other helpers set the screen size and
 * server URL, set up the image loader, compare installed and offered version codes, and debounce
 * clicks through the shared lastClickTime. The rest hide the keyboard or status bar, strip HTML,
 * and map an APP config into a ToolBoxVO.
 */
package com.dt.idobox.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dt.idobox.R;
import com.dt.idobox.bean.APP;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.MD5;
import com.zenvivel.utils.PackageUtils2;
import com.dt.idobox.utils.TimeUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

public class IUtils {

	/**
	 * Time in milliseconds of the last click counted by isFastDoubleClick; 0 after a double click
	 * was reported.
	 */
	private static long lastClickTime;

	private static String nomedia_file_name = ".nomedia";

	public static void initDIR(Context context) {
		Log.e("kotlin", "initDir");
		// A size of -1 is treated as no external storage, so paths fall back to the app's private
		// cache dir.
		if (DeviceUtil.getSdCardCountSize() == -1) {
			Constants.BASEDIR = context.getCacheDir() + File.separator;
		} else {
			Constants.BASEDIR = Environment.getExternalStorageDirectory() + File.separator;
		}
		// IBOXDIR has no trailing separator, while the other paths do, so they can be concatenated
		// with file names directly.
		Constants.IBOXDIR = Constants.BASEDIR + "IBOX";
		Constants.ICONDIR = Constants.BASEDIR + "IBOX/";
		Constants.DOWNDIR = Constants.BASEDIR + "IBOX/download/";
		Constants.DATADIR = Constants.BASEDIR + "IBOX/data/";
		File file = new File(Constants.BASEDIR);
		if (!file.exists()) {
			file.mkdirs();
			// Only set when the base dir had to be created.
			Constants.isFirstInitDownDir = true;
		}
		file = new File(Constants.ICONDIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(Constants.DOWNDIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(Constants.DATADIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		// An empty .nomedia file in the IBOX folder keeps the media scanner from indexing its
		// images.
		file = new File(Constants.IBOXDIR, nomedia_file_name);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 屏幕坐标
	 */
	public static void initScreenSize(Context context) {
		// "window" is the value of Context.WINDOW_SERVICE; width and height are in pixels.
		Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
		Constants.SCREEN_WIDTH = display.getWidth();
		Constants.SCREEN_HEIGHT = display.getHeight();
	}

	/**
	 * 按版本选择server地址
	 */
	@SuppressWarnings("deprecation")
	public static void initBoxServerUrlVersion(Context context) {
		// The international build flag wins over the test-server flag.
		if (Constants.isGPVersion) {
			Constants.SERVER = context.getString(R.string.ido_intl_toolbox_server_url);
		} else if (Constants.isTestServer) {
			Constants.SERVER = context.getString(R.string.ido_test_toolbox_server_url);
		} else {
			Constants.SERVER = context.getString(R.string.ido_toolbox_server_url);
		}
	}

	/**
	 * apk文件名：包名md5+versionCode+.apk
	 */
	public static String getMD5APKName(String pakagename, String vc) {
		// For "a.b" and "12" this gives the hex digest of the name's bytes (platform default
		// charset) followed by "12.apk".
		return MD5.getMessageDigest(pakagename.getBytes()) + vc + ".apk";
	}

	public static String getMD5Name(String path) {
		return MD5.getMessageDigest(path.getBytes());
	}

	@SuppressWarnings("deprecation")
	public static Intent getLaunchIntent(Context context) {
		return context
				.getPackageManager()
				.getLaunchIntentForPackage(
						context.getPackageName());
	}

	/**
	 * 500毫秒内的重复点击视为快速双击
	 */
	public static boolean isFastDoubleClick() {
		// Clicks at 1000 ms and 1300 ms: the second returns true and resets lastClickTime to 0. So
		// a third click at 1400 ms returns false and becomes the new reference.
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			lastClickTime = 0;
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 更新内容，比较versionCode和传递过来的内容
	 */
	public static boolean isNewUpdate(Context context, String packageName,
			String versioncode) {
		try {
			if (!TextUtils.isEmpty(packageName)
					&& !TextUtils.isEmpty(versioncode)) {
				int installedAppVc;
				// A result of -1 means the package is not installed, so uninstalled apps never
				// count as updatable.
				installedAppVc = PackageUtils2.getVersionCode(context, packageName, -1);
				if (installedAppVc == -1) {
					return false;
				}
				// A non-numeric code throws and ends in false, and an equal code also gives false.
				int updateAppVC = Integer.parseInt(versioncode);
				if (updateAppVC > installedAppVc) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * apk缓存超出大小时清除过期的文件
	 */
	public static boolean clearCacheDownloadAPK() {
		try {
			File folder = new File(Constants.DOWNDIR);
			// Pruning starts only when the folder total exceeds CACHEAPKSIZE. It then deletes
			// every file older than CACHEAPKTIME seconds, even once the total drops below the
			// limit. It returns true even if nothing was deleted; any exception returns false.
			if (DeviceUtil.getFileCountSize(folder) > Constants.CACHEAPKSIZE) {
				LogHelper.d("ToolBoxUtils", "over cache size,clear");
				File[] files = folder.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (System.currentTimeMillis() / 1000
							- files[i].lastModified() / 1000 > Constants.CACHEAPKTIME) {
						LogHelper.d("ToolBoxUtils", files[i].getName()
								+ ":delete");
						files[i].delete();
					}
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void initImageLoaderConfig(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "IBOX");
		DiskCache diskCache;
		try {
			// 50 MB LRU cache naming files by MD5; if it cannot be created, null is passed to the
			// builder.
			diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50L * 1024 * 1024);
		} catch (IOException e) {
			diskCache = null;
		}
		// Image loads run at priority 3 (NORM_PRIORITY - 2), and the most recently queued task
		// goes first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(diskCache).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 从url中得到icon的名称
	 */
	public static String getIconNameByUrl(String downloadUrl) {
		// "a/b/icon.png" gives "icon.png"; with no slash lastIndexOf is -1 and the whole string is
		// returned.
		int start = downloadUrl.lastIndexOf("/");
		return downloadUrl.substring(start + 1, downloadUrl.length());
	}

	/**
	 * 屏幕底部显示tost
	 */
	public static void inflaterToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 通知栏统计活跃量
	 */
	public static synchronized void statisticNotifcationDayAlive(Context context) {
		// Counts at most once per calendar day: the stored time in seconds is compared with now
		// and refreshed only when this app's position is 1. The synchronized lock on IUtils keeps
		// two callers from both passing the day check.
		try {
			if (!TimeUtil.checkSameDay(
					System.currentTimeMillis() / 1000,
					GlobalConfigMgr.getStatisticNotifiAliveTime(context))) {
				if (INotifiMgr.getPositionByPkgName(context.getPackageName()) == 1) {
					LogHelper.d("analysis", "通知栏 alive +1");
					GlobalConfigMgr.setStatisticNotifiAliveTime(context, System.currentTimeMillis() / 1000);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean closeKeyboard(View v, Context context) {
		if (v == null) {
			return false;
		}
		return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static boolean isShowKeyboard(Activity activity) {
		boolean isShow = false;
		// a shown keyboard takes the bottom of the window, so the visible frame ends well above it
		View decorView = activity.getWindow().getDecorView();
		Rect visibleFrame = new Rect();
		decorView.getWindowVisibleDisplayFrame(visibleFrame);
		// Example: decor height 2000 and visible bottom 1200 give 800 > 500, so the keyboard
		// counts as shown.
		if (decorView.getHeight() - visibleFrame.bottom > decorView.getHeight() / 4){
			isShow = true;
		}
		return isShow;
	}
	/**
	 * 隐藏、显示statusbar
	 */
	public static void hideStatusBar(boolean hide, boolean fitsSystemWindows, Activity activity) {
		// fitsSystemWindows decides whether FLAG_LAYOUT_NO_LIMITS is toggled along with
		// fullscreen, letting the layout extend under the system bars.
		if (activity == null) 
			return;
		Window window = activity.getWindow();
		if (hide) {
			if (fitsSystemWindows) {
				window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} 
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			if (fitsSystemWindows) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} 
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Script and style blocks are removed with their contents first, then complete tags, then any
	 * unclosed "<..." to the end. For example "<p>Hi<b>x</b>" becomes "Hix" and "a <br" becomes "a
	 * ". Null input or any exception yields "".
	 */
	public static String Html2Text(String inputString) {
        String htmlStr = inputString; // 含html标签的字符串
        String textStr ="";
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;
       
        try {
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
            String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
            String regEx_html1 = "<[^>]+";
           
            p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); // 过滤script标签

            p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); // 过滤style标签

            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); // 过滤html标签

            p_html = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); // 过滤html标签

            textStr = htmlStr;

        } catch (Exception e) {
        }

        return textStr;// 返回文本字符串
    }
	
	public static String getStackTraceString(Throwable throwable) {
		// Null gives an empty string rather than a trace.
		if (null == throwable) {
			return "";
		}
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
	
	/**
	 * Copies an APP config into a new ToolBoxVO, always marking extInfo2.state as 1. Download
	 * fields stay at their defaults when download is null. If an exception occurs, such as a null
	 * appConfig, the partly filled object is still returned.
	 */
	public static ToolBoxVO syncAppConfigArrayANDToolSearch(APP appConfig){
		ToolBoxVO toolBoxVO = new ToolBoxVO();
		try {
			ToolBoxVO.extInfo2 extInfo2 = new ToolBoxVO.extInfo2();
			extInfo2.state = 1;
			extInfo2.icon = appConfig.icon;
			toolBoxVO.extInfo2 = extInfo2;
			ToolBoxVO.extInfo3 extInfo3 = new ToolBoxVO.extInfo3();
			if (appConfig.download != null) {
				extInfo3.downloadDoneAlert = appConfig.download.doneAlert ? 1 : 0;
			} 
			extInfo3.marketPackage = appConfig.marketPackage;
			toolBoxVO.extInfo3 = extInfo3;
			toolBoxVO.packageName = appConfig.packageName;
			if (appConfig.download != null) {
				toolBoxVO.downloadAuto = appConfig.download.auto;
				toolBoxVO.downloadUrl = appConfig.download.url;
			}
			toolBoxVO.versionCode = appConfig.versionCode;
			toolBoxVO.name = appConfig.name;
			toolBoxVO.icon = appConfig.icon;
			toolBoxVO.code = appConfig.code;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return toolBoxVO;
	}
}

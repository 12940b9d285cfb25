/*
 * Coordinates the toolbox notification across every installed app that declares a receiver for
 * ACTION_UPDATE_NOTIFI. mkSurePosition ranks those apps by first install time and stores this
 * app's rank in Constants.POSTION. The notification switch and the app config live as serialized
 * files in Constants.IBOXDIR, and the current config is also cached in sAppConfig. save()
 * refreshes each slot's install and update flags before caching and writing, and
 * clickPendingIntent routes slot taps to ClickReceiver. Constants.IBOXDIR must be set through
 * IUtils.initDIR before any of the file-based calls.
 */
package com.dt.idobox.noti;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dt.idobox.R;
import com.dt.idobox.bean.APP;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.bean.SwitchVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.weekday.IWDNotification;
import com.zenvivel.utils.PackageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the toolbox notification: which of the installed apps that carry the toolbox shows it
 * (the first installed), the notification switch, the app config (from the server, kept in IBOXDIR)
 * and the intents of its slots.
 */
public class INotifiMgr {
	/** heard by UpNotifiReceiver in every app that carries the toolbox */
	public static final String ACTION_UPDATE_NOTIFI = "com.dt.idobox.action.UPDATE_NOTIFI";
	/** a tap on a slot, heard by ClickReceiver */
	public static final String ACTION_CLICK = "com.dt.idobox.action.CLICK";
	/**
	 * File names inside IBOXDIR. NET is read as a fallback by AppConfigNetConverLocal, LOCAL is
	 * what save writes and getCacheData reads, and SWITCH holds the SwitchVO.
	 */
	private static final String NET = "NotificationAppConfig_Net";
	private static final String LOCAL = "NotificationAppConfig_Local";
	private static final String SWITCH = "NotifiSwitch";
	/**
	 * The ranked package list, empty until mkSurePosition runs, so every position is 0 before
	 * then.
	 */
	private static List<String> sBoxPkgs = new ArrayList<String>();
	/**
	 * The config last passed to save; it is null in a new process until something saves.
	 */
	private static NotificationAppConfigVO sAppConfig;

	/** Orders the apps that carry the toolbox by first install and sets this app's POSTION. */
	public static void mkSurePosition(Context context) {
		PackageManager pm = context.getPackageManager();
		final Map<String, Long> installTimes = new HashMap<String, Long>();
		// Any app declaring a receiver for the action counts, including this one when it declares
		// it.
		for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(ACTION_UPDATE_NOTIFI), 0)) {
			try {
				installTimes.put(info.activityInfo.packageName, pm.getPackageInfo(info.activityInfo.packageName, 0).firstInstallTime);
			} catch (PackageManager.NameNotFoundException e) {
				// A package removed between the query and the lookup is skipped rather than
				// ranked.
				e.printStackTrace();
			}
		}
		// Built from the map's keys, so a package with several matching receivers appears only
		// once.
		List<String> pkgs = new ArrayList<String>(installTimes.keySet());
		Collections.sort(pkgs, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Worked example: A installed at 1000 and B at 500 gives [B, A]. Equal times fall
				// back to name order, so every app computes the same ranking.
				int byTime = installTimes.get(a).compareTo(installTimes.get(b));
				return byTime != 0 ? byTime : a.compareTo(b);
			}
		});
		// Replaced as a whole rather than changed in place, so a reader holding the old list is
		// unaffected.
		sBoxPkgs = pkgs;
		// Worked example: with [B, A] and this app being A, POSTION becomes 2.
		Constants.POSTION = getPositionByPkgName(context.getPackageName());
	}

	/** 1 for the first app that carries the toolbox, 0 for an app that carries none */
	public static int getPositionByPkgName(String pkg) {
		// Worked example: index 0 gives 1, and an absent package gives -1 + 1 = 0.
		return sBoxPkgs.indexOf(pkg) + 1;
	}

	public static boolean isHaveAppIBoxConfig(String pkg) {
		return sBoxPkgs.contains(pkg);
	}

	/** Shows both notifications again (after a boot, in a new process). */
	public static void wakeUpNotifi(Context context) {
		// The folders come first because the steps after this read IBOXDIR.
		if (Constants.IBOXDIR == null) {
			IUtils.initDIR(context);
		}
		// The ranking must be rebuilt because sBoxPkgs is static and empty in a fresh process.
		mkSurePosition(context);
		INotification.showINotification(context);
		IWDNotification.showWeekDayNoti(context);
	}

	/** Asks every app that carries the toolbox to refresh its notifications. */
	public static void updateNotifiBroadcast(Context context) {
		// An implicit broadcast, delivered to every registered receiver of the action, including
		// this app's own.
		context.sendBroadcast(new Intent(ACTION_UPDATE_NOTIFI));
	}

	/** the toolbox notification switch, on until turned off */
	public static boolean isShowLogic(Context context) {
		SwitchVO vo = (SwitchVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, SWITCH, SwitchVO.class);
		// A null read counts as on; only a saved SwitchVO with the flag off turns the notification
		// off.
		return vo == null || vo.isHaveNotifcation();
	}

	public static void setNotifiSwitch(boolean on) {
		SwitchVO vo = new SwitchVO();
		vo.setHaveNotifcation(on);
		// Only writes the file; nothing here broadcasts the change, so callers refresh the
		// notifications themselves.
		SerializableUtils.inputSerializableFile(Constants.IBOXDIR, vo, SWITCH);
	}

	public static NotificationAppConfigVO getNotifiAppConfig() {
		// Returns only the in-memory copy, which stays null until save runs in this process, even
		// if a LOCAL file exists.
		return sAppConfig;
	}

	/** the config saved last, else the built-in slots (INotification.APP_CACHE_PKGNAMES) */
	public static NotificationAppConfigVO getCacheData(Context context) {
		// The saved file is returned as read, without refreshing isInstall or isNewUpdate.
		NotificationAppConfigVO vo = (NotificationAppConfigVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, LOCAL, NotificationAppConfigVO.class);
		if (vo == null) {
			vo = new NotificationAppConfigVO();
			vo.data = new ArrayList<APP>();
			// The names and APP_CACHE_PKGNAMES are paired by index, so the package array needs at
			// least as many entries as there are names.
			String[] names = context.getResources().getStringArray(R.array.ido_cache_app_names);
			for (int i = 0; i < names.length; i++) {
				APP app = new APP();
				app.name = names[i];
				app.packageName = INotification.APP_CACHE_PKGNAMES[i];
				// Each built-in slot gets an empty download, with url null and both flags false.
				app.download = new APP.download();
				vo.data.add(app);
			}
		}
		return vo;
	}

	public static boolean isNoHaveLocalConfig() {
		// True only when neither the cache nor the LOCAL file exists.
		return sAppConfig == null && !new File(Constants.IBOXDIR, LOCAL).exists();
	}

	/** Takes the server's config (null: the one saved last) as the slots shown and saves it. */
	public static void AppConfigNetConverLocal(Context context, NotificationAppConfigVO vo) {
		if (vo == null) {
			// Falls back to the NET file when no server config is passed.
			vo = (NotificationAppConfigVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, NET, NotificationAppConfigVO.class);
		}
		// A config without data is neither cached nor saved, so the previous one stays in place.
		if (vo != null && vo.data != null) {
			save(context, vo);
		}
	}

	/** After an app is removed: its slot is saved as not installed. */
	public static void updateIBoxAppsSerializableForRemove(String pkg, Context context) {
		// The in-memory config is preferred; the LOCAL file is read only when nothing is cached.
		NotificationAppConfigVO vo = sAppConfig != null ? sAppConfig : (NotificationAppConfigVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, LOCAL, NotificationAppConfigVO.class);
		if (vo != null && vo.data != null) {
			// save re-checks every slot against PackageManager, which marks the removed package as
			// not installed.
			save(context, vo);
		}
	}

	private static void save(Context context, NotificationAppConfigVO vo) {
		// The flags are refreshed before caching and writing, so both copies hold the same state.
		updateNotifiAppInstalState(context, vo);
		sAppConfig = vo;
		// The same object as sAppConfig, so later changes to the cached object reach the file only
		// on the next save.
		SerializableUtils.inputSerializableFile(Constants.IBOXDIR, vo, LOCAL);
	}

	public static void updateNotifiAppInstalState(Context context, NotificationAppConfigVO vo) {
		for (APP app : vo.data) {
			// A null data list throws here; the callers in this class check data first.
			app.isInstall = PackageUtils2.isAppInstalled(context, app.packageName);
			app.isNewUpdate = IUtils.isNewUpdate(context, app.packageName, app.versionCode);
		}
	}

	/** opens an installed app, else its detail page */
	public static Intent getRunBrowserOrAppIntent(NotificationAppConfigVO.detail detail, String pkg, Context context) {
		// The launch intent wins whenever the package has a launcher activity, even when a detail
		// page exists.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null && detail != null && !TextUtils.isEmpty(detail.url)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detail.url.replaceFirst("^browser", "http")));
		}
		// Null when the app has no launch intent and no detail url is given.
		return intent;
	}

	/** A tap on slot requestCode: ClickReceiver gets realIntent, the type of action and the package. */
	public static PendingIntent clickPendingIntent(Intent realIntent, Context context, int requestCode, String icon, int type, String pkg) {
		if (realIntent != null) {
			// appIndex is added to the caller's own intent object, not to a copy.
			realIntent.putExtra("appIndex", requestCode);
		}
		// An explicit component, so only this app's ClickReceiver gets the tap despite the shared
		// action.
		Intent intent = new Intent(ACTION_CLICK).setClass(context, ClickReceiver.class);
		intent.putExtra("realIntent", realIntent);
		intent.putExtra("type", type);
		intent.putExtra("packageName", pkg);
		// Android matches PendingIntents while ignoring extras, so the request code keeps each
		// slot distinct. FLAG_UPDATE_CURRENT then swaps in the new extras for the same slot.
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** where the app's APK is downloaded to */
	public static String spellDownloadPath(String url, String pkg, String versionCode) {
		// The file name depends only on package and version, so the same version always maps to
		// the same path under DOWNDIR.
		return Constants.DOWNDIR + IUtils.getMD5APKName(pkg, versionCode);
	}

	public static String getIconNameByUrl(String url) {
		return IUtils.getIconNameByUrl(url);
	}
}

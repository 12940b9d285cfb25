/*
 * Builds and posts an ongoing custom notification with a toolbox button and five app slots, or
 * cancels it when INotifiMgr's checks fail. showINotification loads the app config (live first,
 * then cached) and refreshes install state. It then fills one shared static RemoteViews through
 * setAppName, setAppIcon, setAppOnClickPendingIntent and setNoInstallApkAlertMsg before posting
 * it. The helpers all write into remoteView, so they must run only after it is created there. The
 * parallel id arrays are indexed by slot, so config entry i maps to element i of each array.
 */
package com.dt.idobox.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dt.idobox.KNotifiElf;
import com.dt.idobox.R;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.bean.ProConfigDiyBoxInfoVO;
import com.dt.idobox.body.IBoxManager;
import com.dt.idobox.body.IWebViewActivity;
import com.dt.idobox.download.DlNotifService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.mgr.ChannelMgr;
import com.zenvivel.utils.PackageUtils2;
import com.dt.idobox.utils.SerializableUtils;

import java.io.File;

public class INotification extends AppWidgetProvider {
	public static final String TAG = "INotification";
	/**
	 * Rebuilt on each showINotification call; every set* helper writes into this one instance.
	 */
	private static RemoteViews remoteView;
	public static NotificationManager mNotiManager;
	/**
	 * Never assigned in the shown code, so it stays 0 and every notify and cancel targets
	 * notification id 0.
	 */
	private static int mNotiBoxId;
	private static Bitmap mBoxIconBmp = null;
	private static Bitmap[] APP_ICON_BMPS = new Bitmap[5];
	private static final int[] APP_LAYOUT_IDS = { R.id.app_1_layout, R.id.app_2_layout, R.id.app_3_layout, R.id.app_4_layout, R.id.app_5_layout };
	private static int[] APP_NAME_IDS = { R.id.app_1_name, R.id.app_2_name, R.id.app_3_name, R.id.app_4_name, R.id.app_5_name };
	/**
	 * Paired by index with APP_CACHE_DRAWABLE_IDS: slot i gets a bundled icon only when that
	 * slot's package equals entry i here.
	 */
	static String[] APP_CACHE_PKGNAMES = new String[] { "com.ibox.flashlight", "com.ibox.calculators", "com.zenvivel.weather", "com.ss.android.article.news",
			"com.android.browser" };
	private static int[] APP_CACHE_DRAWABLE_IDS = { R.drawable.ido_flashlight, R.drawable.calculators, R.drawable.weather, R.drawable.toutiao, R.drawable.browser };
	private static int[] APP_ICON_IDS = { R.id.app_icon_1, R.id.app_icon_2, R.id.app_icon_3, R.id.app_icon_4, R.id.app_icon_5 };
	private static int[] APP_NO_ICON_IDS = { R.id.no_app_icon_1, R.id.no_app_icon_2, R.id.no_app_icon_3, R.id.no_app_icon_4, R.id.no_app_icon_5 };
	private static int[] APP_INSTALL_LAYOUT_IDS = { R.id.install_layout_1, R.id.install_layout_2, R.id.install_layout_3, R.id.install_layout_4, R.id.install_layout_5 };
	private static int[] APP_NO_INSTALL_LAYOUT_IDS = { R.id.no_install_layout_1, R.id.no_install_layout_2, R.id.no_install_layout_3, R.id.no_install_layout_4,
			R.id.no_install_layout_5 };
	private static int[] APP_IMG_IDS = { R.id.new_img_1, R.id.new_img_2, R.id.new_img_3, R.id.new_img_4, R.id.new_img_5 };
	private static int[] NO_APP_DOWNLOAD_ALERT = { R.id.no_app_download_alert_1, R.id.no_app_download_alert_2, R.id.no_app_download_alert_3, R.id.no_app_download_alert_4,
			R.id.no_app_download_alert_5 };

	public static void showINotification(Context context) {
		try {
			mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Each failed check cancels the notification rather than leaving a stale one; the
			// five-slot layout is built only when the app has box config, the position is 1 and
			// config data exists.
			if (INotifiMgr.isShowLogic(context)) {
				Constants.POSTION = INotifiMgr.getPositionByPkgName(context.getPackageName());
				NotificationAppConfigVO vo = INotifiMgr.getNotifiAppConfig();
				if (null == vo) {
					// Falls back to the cached config when no live config is held.
					vo = INotifiMgr.getCacheData(context);
				}
				if (INotifiMgr.isHaveAppIBoxConfig(context.getPackageName()) && (Constants.POSTION == 1) && (vo != null) && (null != vo.data)) {
					INotifiMgr.updateNotifiAppInstalState(context, vo);
					remoteView = new RemoteViews(context.getPackageName(), R.layout.ido_customize_notification_layout);
					if (null != vo) {
						setAppName(vo, context);
						setAppIcon(vo, context);
						setAppOnClickPendingIntent(vo, context);
						setNoInstallApkAlertMsg(vo, context);
					}
					Intent intent = IBoxManager.getBoxIntent(KNotifiElf.Companion.getJUMP_FROM_NOTIFCATION(), context);
					intent.putExtra("isFromTools", true);
					// Request code 6 lies outside the slot codes 0 to 4, so FLAG_UPDATE_CURRENT
					// cannot overwrite a slot's PendingIntent with the toolbox one.
					PendingIntent toolPendingIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteView.setOnClickPendingIntent(R.id.toolbox_layout, toolPendingIntent);
					if (Constants.isBoxNewUpdateMsg) {
						remoteView.setViewVisibility(R.id.toolbox_msg, View.VISIBLE);
					} else {
						remoteView.setViewVisibility(R.id.toolbox_msg, View.GONE);
					}
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						builder.setContent(remoteView);
					}
					builder.setAutoCancel(true);
					builder.setOngoing(true);
					builder.setSmallIcon(R.drawable.ido_btn_toolbox);
					Notification notification = builder.build();
					// Replaces the builder's flags; FLAG_NO_CLEAR together with FLAG_ONGOING_EVENT
					// keeps the user's clear action from removing the notification.
					notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.priority = 128;
					}
					mNotiManager.notify(mNotiBoxId, notification);
				} else {
					mNotiManager.cancel(mNotiBoxId);
				}
			} else {
				mNotiManager.cancel(mNotiBoxId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses each slot's tap action. An installed app with no update launches the app or browser.
	 * An installed app with an update, or an uninstalled one, goes through startDlService, except
	 * an uninstalled slot whose detail is open with a url starting with "browser", which opens
	 * IWebViewActivity. Expects at least five entries; an exception ends the loop and leaves later
	 * slots without a click target.
	 */
	private static void setAppOnClickPendingIntent(NotificationAppConfigVO vo, Context context) {
		try {
			for (int i = 0; i < 5; i++) {
				final String apkName = vo.data.get(i).name;
				final String url = vo.data.get(i).download.url;
				final String icon = vo.data.get(i).icon;
				final String packageName = vo.data.get(i).packageName;
				final String versionCode = vo.data.get(i).versionCode;
				final NotificationAppConfigVO.detail detail = vo.data.get(i).detail;
				final NotificationAppConfigVO.marketPackage mp = vo.data.get(i).marketPackage;
				boolean isInstall = vo.data.get(i).isInstall;
				boolean isNewUpdate = vo.data.get(i).isNewUpdate;
				if (isInstall) {
					if (!isNewUpdate) {
						final Intent appStartIntent = INotifiMgr.getRunBrowserOrAppIntent(detail, packageName, context);
						PendingIntent allProductPendingIntent = INotifiMgr.clickPendingIntent(appStartIntent, context, i, icon, 0, packageName);
						remoteView.setOnClickPendingIntent(APP_LAYOUT_IDS[i], allProductPendingIntent);
					} else {
						startDlService(context, apkName, url, icon, packageName, versionCode, i, mp);
					}
				} else {
					if (null != detail) {
						if (detail.open && detail.url.indexOf("browser") == 0) {
							final Intent intent = new Intent(context, IWebViewActivity.class);
							intent.putExtra("url", detail.url);
							intent.putExtra("isFromTools", true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							PendingIntent allProductPendingIntent = PendingIntent.getActivity(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
							remoteView.setOnClickPendingIntent(APP_LAYOUT_IDS[i], allProductPendingIntent);
						} else {
							startDlService(context, apkName, url, icon, packageName, versionCode, i, mp);
						}
					} else {
						startDlService(context, apkName, url, icon, packageName, versionCode, i, mp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only attaches a PendingIntent to slot i and starts nothing itself. It uses a Google Play
	 * link on the GP build, else the configured market app when that app is installed, else an
	 * intent for DlNotifService carrying the download extras.
	 */
	private static void startDlService(final Context context, String apkName, String url, String icon, String packageName, String versionCode, int i,
			NotificationAppConfigVO.marketPackage mp) {
		if (Constants.isGPVersion) {
			final Intent appStartIntent = ChannelMgr.getJump2Googleplay(context, packageName);
			PendingIntent allProductPendingIntent = PendingIntent.getActivity(context, i, appStartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteView.setOnClickPendingIntent(APP_LAYOUT_IDS[i], allProductPendingIntent);
		} else {
			if (null != mp && !TextUtils.isEmpty(mp.packageName) && PackageUtils2.isAppInstalled(context, mp.packageName)) {
				final Intent appStartIntent = ChannelMgr.getMarket(mp.packageName, mp.searchViewName, packageName, context);
				PendingIntent allProductPendingIntent = INotifiMgr.clickPendingIntent(appStartIntent, context, i, icon, 3, packageName);
				remoteView.setOnClickPendingIntent(APP_LAYOUT_IDS[i], allProductPendingIntent);
			} else {
				final Intent intent = new Intent(context, DlNotifService.class);
				// The file path comes from url, package and version code, the same derivation
				// setNoInstallApkAlertMsg uses to look for a finished download.
				String path = INotifiMgr.spellDownloadPath(url, packageName, versionCode);
				intent.putExtra("url", url);
				intent.putExtra("path", path);
				intent.putExtra("apkName", apkName);
				intent.putExtra("icon", icon);
				intent.putExtra("pkg", packageName);
				intent.putExtra("versionCode", versionCode);
				intent.putExtra("isFromNotifcation", true);
				PendingIntent allProductPendingIntent = INotifiMgr.clickPendingIntent(intent, context, i, icon, 1, packageName);
				remoteView.setOnClickPendingIntent(APP_LAYOUT_IDS[i], allProductPendingIntent);
			}
		}
	}

	/**
	 * Shows a slot's download-done alert only when the apk file already exists, the app is not
	 * installed, and both download.auto and download.doneAlert are set. Only five alert ids exist,
	 * so a sixth entry throws and the catch stops the loop there.
	 */
	private static void setNoInstallApkAlertMsg(NotificationAppConfigVO vo, Context context) {
		try {
			for (int i = 0; i < vo.data.size(); i++) {
				String path = INotifiMgr.spellDownloadPath(vo.data.get(i).download.url, vo.data.get(i).packageName, vo.data.get(i).versionCode);
				File file = new File(path);
				if (file.exists() && !vo.data.get(i).isInstall && vo.data.get(i).download.auto && vo.data.get(i).download.doneAlert) {
					remoteView.setViewVisibility(NO_APP_DOWNLOAD_ALERT[i], View.VISIBLE);
				} else {
					remoteView.setViewVisibility(NO_APP_DOWNLOAD_ALERT[i], View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each slot has its own try, so one bad entry does not stop the rest. Installed apps, and the
	 * browser package whatever its install state, use the installed layout with an update badge.
	 * Other apps switch to the uninstalled layout only when a bitmap was found; otherwise the
	 * layout keeps its default visibility.
	 */
	private static void setAppIcon(NotificationAppConfigVO vo, Context context) {
		setToolBoxIcon(context);
		for (int i = 0; i < 5; i++) {
			try {
				String iconPath = Constants.ICONDIR + INotifiMgr.getIconNameByUrl(vo.data.get(i).icon);
				APP_ICON_BMPS[i] = BitmapFactory.decodeFile(iconPath);
				if ((null == APP_ICON_BMPS[i]) && (INotifiMgr.isNoHaveLocalConfig()) && (vo.data.get(i).packageName.equals(APP_CACHE_PKGNAMES[i]))) {
					APP_ICON_BMPS[i] = BitmapFactory.decodeResource(context.getResources(), APP_CACHE_DRAWABLE_IDS[i]);
				}
				if (vo.data.get(i).isInstall || vo.data.get(i).packageName.equals("com.android.browser")) {
					remoteView.setImageViewBitmap(APP_ICON_IDS[i], APP_ICON_BMPS[i]);
					remoteView.setViewVisibility(APP_INSTALL_LAYOUT_IDS[i], View.VISIBLE);
					remoteView.setViewVisibility(APP_NO_INSTALL_LAYOUT_IDS[i], View.GONE);
					if (vo.data.get(i).isNewUpdate) {
						remoteView.setViewVisibility(APP_IMG_IDS[i], View.VISIBLE);
					} else {
						remoteView.setViewVisibility(APP_IMG_IDS[i], View.GONE);
					}
				} else {
					if (null != APP_ICON_BMPS[i]) {
						remoteView.setImageViewBitmap(APP_NO_ICON_IDS[i], APP_ICON_BMPS[i]);
						remoteView.setViewVisibility(APP_NO_INSTALL_LAYOUT_IDS[i], View.VISIBLE);
						remoteView.setViewVisibility(APP_INSTALL_LAYOUT_IDS[i], View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs at least five entries in vo.data and has no catch of its own, so a shorter list throws
	 * to showINotification's handler and nothing is posted.
	 */
	private static void setAppName(NotificationAppConfigVO vo, Context context) {
		for (int i = 0; i < 5; i++) {
			remoteView.setTextViewText(APP_NAME_IDS[i], vo.data.get(i).name);
		}
	}

	/**
	 * Uses the custom box icon from the serialized box config when its file decodes, otherwise the
	 * bundled toolbox drawable. mBoxIconBmp is static, so a bitmap decoded on an earlier call is
	 * reused if the config file later cannot be read.
	 */
	private static void setToolBoxIcon(Context context) {
		try {
			ProConfigDiyBoxInfoVO vo = (ProConfigDiyBoxInfoVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, "proconfigdiyboxinfo", ProConfigDiyBoxInfoVO.class);
			if (null != vo) {
				String iconPath = Constants.ICONDIR + INotifiMgr.getIconNameByUrl(vo.data.DIYBOX_INFO.icon);
				mBoxIconBmp = BitmapFactory.decodeFile(iconPath);
			}
			if (null != mBoxIconBmp) {
				remoteView.setImageViewBitmap(R.id.toolbox_icon, mBoxIconBmp);
			} else {
				remoteView.setImageViewResource(R.id.toolbox_icon, R.drawable.ido_btn_toolbox);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the switch off and cancels id 0, then reruns showINotification so the posted state
	 * follows INotifiMgr's checks with the switch off.
	 */
	public static void closeNotifi(Context context) {
		INotifiMgr.setNotifiSwitch(false);
		if (mNotiManager == null) {
			mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotiManager.cancel(mNotiBoxId);
		showINotification(context);
	}
}

/*
 * Keeps the app's list of file downloads, held in memory and in a DbUtils table, and drives each
 * file through the xUtils HttpUtils downloader. New, resumed, stopped and removed downloads all
 * pass through the shared downloadInfoList and database, and ManagerCallBack writes every progress
 * and state change from a running request back into its DownloadInfo. Progress and finish events
 * are also posted to the inner Handler, which redraws a per-download notification keyed by the
 * record's database id. Network and preference broadcasts adjust the request pool and pause or
 * resume everything, asking the bound Activity for consent before using a non-Wi-Fi link.
 */
package com.vallelia.dlmgr.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.net.ConnectivityManagerCompat;
import android.text.TextUtils;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import api.download.API_DownloadMgr;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.utils.InstallMonitor;
import com.zenvivel.utils.BrowserUtil;
import com.zenvivel.utils.PackageUtils2;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.common.LogHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这个类为下载管理的核心类，主要结合xUtils框架进行扩展，方便多文件下载的管理
 */
public class DownloadManager {
	/**
	 * Size of the request thread pool while the multi-task preference is on; otherwise the pool is
	 * 1. A new value only takes effect the next time the pool is configured, in the constructor or
	 * in the preference receiver.
	 */
	int maxDownloadThread = 3;
	/**
	 * Every known download, newest first (addNewDownload inserts at index 0); entries are removed
	 * when deleted or when their package is found installed.
	 */
	private List<DownloadInfo> downloadInfoList;
	/**
	 * Stores DownloadInfo rows; the state column goes through HttpHandlerStateConverter.
	 */
	private DbUtils db; // 下载信息表
	Context mContext;
	private long mCount;
	private long mCurrent;
	/**
	 * One shared downloader, so all downloads compete for the same request pool.
	 */
	HttpUtils mHttpUtils;
	// 存储handler
	public static HashMap<String, HttpHandler<File>> mHttpHandlers = new HashMap<String, HttpHandler<File>>();
	public static HttpHandler<File> mHttpHandler;
	// 定义当前状态
	public final static int DOWNLOAD_LOADING = 1;
	public final static int DOWNLOAD_FINISH = 2;
	public final static int DOWNLOAD_ERROR = 3;
	public final static int DOWNLOAD_CANCEL = 4;

	/***** notification *******/
	Notification mNotification;
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotiManager;
	RemoteViews remoteView;
	public static final String DOWNLOAD_NOTIFCATION_RECEVIER = "com.notifcation.action.download";
	public static final String DOWNLOAD_START_NOTIFCATION_RECEVIER = "com.notifcation.action.start";
	public static final String DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
	/** 完成下载的Broadcase **/
	public static final String DOWNLOAD_FINISH_NOTIFCATION_RECEVIER = "com.notifcation.action.finish";
	public static final String DOWNLOAD_STOP_NOTIFCATION_RECEVIER = "com.notifcation.action.stop";
	public static final String DOWNLOAD_DELETE_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
	public static final String DOWNLOAD_ERROR_NOTIFCATION_RECEVIER = "com.notifcation.action.error";

	public static String TAG = "DownloadManager";

	/**
	 * Filled by getDownloadNoFinishCount; if that query throws, the previous result stays in
	 * place.
	 */
	private List<DownloadInfo> downloadNoFinishList;// 没有下载完成的列别

	/**
	 * Lets DbUtils store HttpHandler.State as an INTEGER column: writing uses value(), reading a
	 * cursor uses valueOf(int), and reading a string uses valueOf(String), with null mapped to
	 * null.
	 */
	private class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

		@Override
		public HttpHandler.State getFieldValue(Cursor cursor, int index) {
			return HttpHandler.State.valueOf(cursor.getInt(index));
		}

		@Override
		public HttpHandler.State getFieldValue(String fieldStringValue) {
			if (fieldStringValue == null)
				return null;
			return HttpHandler.State.valueOf(fieldStringValue);
		}

		@Override
		public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
			return fieldValue.value();
		}

		@Override
		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
	}

	/**
	 * 初始化下载器
	 *
	 */
	public DownloadManager(Context context) {
		// Registered before any query so the state column can be read back when findAll runs
		// below.
		ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
		mContext = context;
		// 获取数据库
		db = DbUtils.create(mContext);

		// 获取下载配置
		mHttpUtils = new HttpUtils();
		// One request at a time unless the multi-task preference is on, in which case
		// maxDownloadThread are allowed.
		mHttpUtils.configRequestThreadPoolSize(
				DownloadPreference.getInstance(context).isMultiDownloadTask() ? maxDownloadThread : 1);

		// Ordering by state groups rows by their stored state integer; a database error leaves
		// downloadInfoList as it was and only logs the error.
		try {
			// 获取全部下载信息
			downloadInfoList = db.findAll(Selector.from(DownloadInfo.class).orderBy("state"));
			if (downloadInfoList == null) {
				downloadInfoList = new ArrayList<DownloadInfo>();
			}
			// Reconciles records with files already on disk: a record not marked SUCCESS whose
			// file length equals the stored length counts as complete. Example: stored length 2048
			// with a 2048-byte file is checked; a 1024-byte file is left for resuming.
			for (DownloadInfo downloadInfo : downloadInfoList) {
				File destFile = new File(downloadInfo.getFileSavePath());
				// update download status while files have been downloaded
				if (downloadInfo.getState() != HttpHandler.State.SUCCESS && destFile.exists()
						&& destFile.length() == downloadInfo.getFileLength()) {
					// A complete, valid package is marked SUCCESS, announced and handed to the
					// installer straight away; one that fails the check is deleted and marked
					// FAILURE so it downloads again.
					if (PackageUtils2.checkApkValidity(mContext, destFile.getAbsolutePath())) {
						downloadInfo.setState(HttpHandler.State.SUCCESS);
						sendFinishBroadcase(downloadInfo.getFileName());
						PackageUtils2.installAppAndRunAfterInstall(mContext, destFile.getAbsolutePath());
					} else {
						destFile.delete();
						downloadInfo.setState(HttpHandler.State.FAILURE);
					}
					// Only records whose state was changed in this loop are written back.
					db.saveOrUpdate(downloadInfo);
				}
			}
		} catch (DbException e) {
			LogHelper.e("", e.toString());
		}

		// The receivers, the pruning of installed apps and the notification view need the list and
		// db set up above, so they come last.
		registerPreferenceBC();
		registerNetChangeBC();
		// 初始化以后清除已安装的
		checkAndRemoveInstalledRecord();
		initNotiView();
	}

	/**
	 * 当用户操作时保存下载状态以及信息
	 */
	public void saveDownloadInfoChangedByManual(DownloadInfo downloadInfo) {
		// Database errors are only printed, so the caller cannot tell whether the row was written.
		try {
			db.saveOrUpdate(downloadInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * reg. preference broadcast receiver
	 */
	private void registerPreferenceBC() {
		// The sender must use this exact action string on the LocalBroadcastManager; the receiver
		// re-reads the preference and reconfigures the shared pool.
		IntentFilter filter = new IntentFilter();
		filter.addAction("DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mHttpUtils.configRequestThreadPoolSize(
						DownloadPreference.getInstance(mContext).isMultiDownloadTask() ? maxDownloadThread : 1);
			}
		}, filter);
	}

	/**
	 * reg. network broadcast receiver
	 */
	private void registerNetChangeBC() {
		// Registered on mContext for the lifetime of the manager and never unregistered in this
		// class.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager conman = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Reads the network the broadcast is about, not only the active one, so a Wi-Fi
				// drop is seen even when mobile data takes over.
				NetworkInfo networkInfo = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(conman, intent);
				// Connected, unmetered Wi-Fi resumes everything that is not user-paused or out of
				// retries; a metered Wi-Fi link is ignored here.
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
					if (!ConnectivityManagerCompat.isActiveNetworkMetered(conman)) {
						resumeAllDownloadSilent();
					}
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
						&& networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
					// Losing Wi-Fi may stop all downloads unless the user has already allowed
					// non-Wi-Fi downloading.
					guardWifiState();
				}

			}
		}, filter);
	}

	/**
	 * Deletes the record of every download whose package is already installed and returns true if
	 * any was removed; the file on disk is not touched.
	 */
	public boolean checkAndRemoveInstalledRecord() {
		boolean removed = false;
		for (int i = 0; i < downloadInfoList.size(); i++) {
			String pkg = downloadInfoList.get(i).getPkg();
			if (PackageUtils2.isPkgInstalled(mContext, pkg)) {
				DownloadInfo dlInfo = downloadInfoList.get(i);
				// 如果已安装了这个app,去除其下载记录
				try {
					db.delete(dlInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}

				// Stepping i back keeps the index on the element that slid into this slot.
				// Example: removing index 1 of [a,b,c] makes c index 1, and i-- then i++ checks
				// index 1 again.
				downloadInfoList.remove(i);
				i--;
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * Builds the base progress layout and builder; later updates create fresh RemoteViews and
	 * reuse mBuilder.
	 */
	public void initNotiView() {
		remoteView = new RemoteViews(mContext.getPackageName(), R.layout.dlg_custom_download_notification);
		mBuilder = new NotificationCompat.Builder(mContext);
		remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
		remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
		remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
		remoteView.setViewVisibility(R.id.progress, View.VISIBLE);
		remoteView.setViewVisibility(R.id.content_txt, View.GONE);
		remoteView.setTextViewText(R.id.title, mContext.getString(R.string.dlg_downloading));

		mBuilder.setAutoCancel(false);
		mBuilder.setContent(remoteView);
		mBuilder.setSmallIcon(R.drawable.dlg_down);
		mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Below API 14 a platform Notification is built with the launch intent; from 14 on the
		// compat builder produces mNotification.
		if (Build.VERSION.SDK_INT < 14) {
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
					PackageUtils2.getLaunchIntent(mContext), 0);
			Notification notification = new Notification(R.drawable.dlg_down, mContext.getString(R.string.app_name),
					System.currentTimeMillis());
			notification.contentView = remoteView;
			notification.contentIntent = contentIntent;
		} else {
			mNotification = mBuilder.build();
		}

	}

	/**
	 * Opens the download list screen; used as the tap target of progress and finish notifications.
	 */
	final Intent getDLMRActivityIntent() {
		return new Intent(mContext, DlActivity.class);
	}

	/**
	 * Rebuilds the layout in error form: progress hidden, errorMsg shown, retry and delete
	 * visible, posted under the record's id so it replaces that download's progress notification.
	 * It is posted only on API 14 and above.
	 */
	final void showErrorNotifcation(DownloadInfo downloadInfo) {
		if (mBuilder == null) {
			mBuilder = new NotificationCompat.Builder(mContext);
		}
		remoteView = new RemoteViews(mContext.getPackageName(), R.layout.dlg_custom_download_notification);
		remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
		remoteView.setTextViewText(R.id.title, downloadInfo.getFileName() + " 下载失败");
		remoteView.setViewVisibility(R.id.progress, View.GONE);
		remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
		remoteView.setTextViewText(R.id.content_txt, errorMsg);
		remoteView.setViewVisibility(R.id.retry_btn, View.VISIBLE);
		remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
		// Must come after the new remoteView is created, because it attaches the delete click to
		// the current remoteView.
		setRemovePendingIntent((int) downloadInfo.getId());
		mBuilder.setAutoCancel(false);
		mBuilder.setContent(remoteView);

		if (Build.VERSION.SDK_INT >= 14) {
			mNotification = mBuilder.build();
			mNotiManager.notify((int) downloadInfo.getId(), mNotification);
		}
	}

	/**
	 * Reports bytes so far and total length of one download; receivers get the same extra names as
	 * the finish broadcast.
	 */
	private void sendLoadingBroadcase(DownloadInfo downloadInfo) {
		downBroadIntent = new Intent(DOWNLOAD_NOTIFCATION_RECEVIER);
		downBroadIntent.putExtra("apkName", downloadInfo.getFileName());
		downBroadIntent.putExtra("fileSize", downloadInfo.getFileLength());
		downBroadIntent.putExtra("downLoadFileSize", downloadInfo.getProgress());
		mContext.sendBroadcast(downBroadIntent);
	}

	/**
	 * Sent each time resumeDownload starts a new request.
	 */
	private void sendStartBroadcast() {
		Intent broadIntent = new Intent(DOWNLOAD_START_NOTIFCATION_RECEVIER);
		mContext.sendBroadcast(broadIntent);
	}

	final void sendStopBroadcase() {
		Intent broadIntent = new Intent(DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER);
		mContext.sendBroadcast(broadIntent);
	}

	/**
	 * Both size extras are 100, so receivers that compute a ratio see a full bar.
	 */
	final void sendFinishBroadcase(String fileName) {
		downBroadIntent = new Intent(DOWNLOAD_FINISH_NOTIFCATION_RECEVIER);
		downBroadIntent.putExtra("apkName", fileName);
		// Fixed values rather than the real length, since this is also called from the constructor
		// for files found complete on disk.
		downBroadIntent.putExtra("fileSize", 100L);
		downBroadIntent.putExtra("downLoadFileSize", 100L);
		mContext.sendBroadcast(downBroadIntent);
	}

	/**
	 * Sends the cancel action with no extras; the file name argument is not put into the intent.
	 */
	private void sendDelDownBroadcase(String fileName) {
		stopBroadIntent = new Intent(DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER);
		mContext.sendBroadcast(stopBroadIntent);
	}

	/**
	 * The error broadcast carries the file name under "name", unlike the others, which use
	 * "apkName".
	 */
	final void sendErrorDownBroadcase(String fileName) {
		errorbroadIntent = new Intent(DOWNLOAD_ERROR_NOTIFCATION_RECEVIER);
		errorbroadIntent.putExtra("name", fileName);
		mContext.sendBroadcast(errorbroadIntent);
	}

	Intent stopBroadIntent;
	Intent downBroadIntent;
	Intent errorbroadIntent;

	/**
	 * Wires the notification's delete icon to DownloadService with the record id; using the id as
	 * request code keeps one PendingIntent per download, and FLAG_UPDATE_CURRENT refreshes its
	 * extras.
	 */
	final void setRemovePendingIntent(final int index) {
		try {
			Intent delIntent = new Intent(mContext, DownloadService.class);
			delIntent.putExtra("isDelDowningFile", true);
			delIntent.putExtra("id", index);
			// Any failure here is printed and the notification is posted without a delete action.
			PendingIntent removePendIntent = PendingIntent.getService(mContext, index, delIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteView.setOnClickPendingIntent(R.id.del_img, removePendIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @return 获取当前未下载完成的下载项总数目
	 */
	public int getDownloadNoFinishCount() {
		// Counts rows straight from the database rather than from downloadInfoList; the filter
		// keeps rows whose stored state integer is below 5.
		try {
			downloadNoFinishList = db.findAll(Selector.from(DownloadInfo.class).where("state", "<", 5));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The first failed query leaves the field null, so an empty list makes the count 0 instead
		// of throwing.
		if (downloadNoFinishList == null) {
			downloadNoFinishList = new ArrayList<DownloadInfo>();
		}
		return downloadNoFinishList.size();
	}

	/**
	 * @return 获取全部下载信息条数，包括下载完毕，以及下载未完成
	 */
	public int getDownloadInfoListCount() {
		// Counts in-memory records, which may differ from the database until callbacks or saves
		// catch up.
		return downloadInfoList.size();
	}

	/**
	 * @param index
	 * @return 通过下载信息在列表中的位置来返回次条下载信息
	 */
	public DownloadInfo getDownloadInfo(int index) {
		// Only emptiness is checked; an index outside 0..size-1 on a non-empty list throws
		// IndexOutOfBoundsException.
		if (downloadInfoList != null && downloadInfoList.size() > 0) {
			return downloadInfoList.get(index);
		}
		return null;
	}

	/**
	 * @param downloadUrl
	 * @return 获取downloadUrl相应的下载信息
	 */
	public DownloadInfo getDownloadInfo(String downloadUrl) {
		// Returns the first, newest, record with this URL; downloadUrl must not be null.
		if (downloadInfoList != null && downloadInfoList.size() > 0) {
			for (DownloadInfo downloadInfo : downloadInfoList) {
				if (downloadUrl.equals(downloadInfo.getDownloadUrl())) {
					return downloadInfo;
				}
			}
		}
		return null;
	}

	/**
	 * @param fileName
	 * @return 获取相应filename的下载信息
	 */
	public DownloadInfo getDownloadInfoByName(String fileName) {
		if (downloadInfoList != null && downloadInfoList.size() > 0) {
			// Scans from the end, so when several records share a name the oldest one wins.
			for (int i = downloadInfoList.size() - 1; i >= 0; --i) {
				if (fileName.equals(downloadInfoList.get(i).getFileName())) {
					return downloadInfoList.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 开始一个新的下载
	 *
	 * @param downloadUrl
	 *            下载地址
	 * @param fileName
	 *            文件名称
	 * @param fileSavePath
	 *            文件保存地址
	 * @param isAutoResume
	 *            是否断点续传
	 * @param callback
	 *            下载回调函数
	 */
	public void addNewDownload(String downloadUrl, String fileName, String fileSavePath, String pkg, String icon,
			boolean isAutoResume, RequestCallBack<File> callback, API_DownloadMgr.DL_TYPE type) throws DbException {
		// Defaults stopExistingDownload to true, so adding a file that is already loading pauses
		// it.
		addNewDownload(downloadUrl, fileName, fileSavePath, pkg, icon, isAutoResume, callback, true, type);
	}

	/**
	 * 开始一个新的下载
	 *
	 * @param downloadUrl
	 *            下载地址
	 * @param fileName
	 *            文件名称
	 * @param fileSavePath
	 *            文件保存地址
	 * @param isAutoResume
	 *            是否断点续传
	 * @param callback
	 *            下载回调函数
	 */
	public void addNewDownload(String downloadUrl, String fileName, String fileSavePath, String pkg, String icon,
			boolean isAutoResume, RequestCallBack<File> callback, boolean stopExistingDownload,
			API_DownloadMgr.DL_TYPE type) throws DbException {
		// Without any network only a toast is shown; no record is created.
		if (!BrowserUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, R.string.dlg_netwrok_error, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// Downloads always go to a ".tmp" path that is renamed on success. Example:
			// "/sdcard/a.apk" is written as "/sdcard/a.apk.tmp".
			String tempFileSavePath = fileSavePath + ".tmp";
			// Existing records are matched by this temporary path; a finished record has lost the
			// ".tmp" suffix, so adding the same file again creates a new record.
			DownloadInfo downloadInfo = checkDownloadIng(tempFileSavePath);
			if (downloadInfo != null) {
				// 下载中
				switch (downloadInfo.getState()) {
				// A failed or cancelled record is resumed with the new callback instead of being
				// duplicated.
				case FAILURE:
				case CANCELLED:
					resumeDownload(downloadInfo, callback);
					break;
				// Adding a file that is already loading acts as a pause toggle when
				// stopExistingDownload is true.
				case LOADING:
					if (stopExistingDownload) {
						stopDownload(downloadInfo);
					}
					break;
				// WAITING, STARTED and SUCCESS records are left alone, and the call returns
				// without a toast.
				default:
					break;
				}
				return;
			}

			DownloadInfo newDownloadInfo = new DownloadInfo();
			newDownloadInfo.setDownloadUrl(downloadUrl);
			newDownloadInfo.setAutoResume(isAutoResume);
			newDownloadInfo.setFileName(fileName);
			newDownloadInfo.setFileSavePath(tempFileSavePath);
			newDownloadInfo.setPkg(pkg);
			newDownloadInfo.setIcon(icon);
			newDownloadInfo.setDlType(type);
			// The fifth argument is xUtils' autoRename, kept false so the file stays at the path
			// stored in the record.
			HttpHandler<File> handler = mHttpUtils.download(downloadUrl, tempFileSavePath, isAutoResume, false,
					new ManagerCallBack(newDownloadInfo, callback));
			newDownloadInfo.setHandler(handler);
			newDownloadInfo.setState(handler.getState());
			// The record is not saved here; it first reaches the database when ManagerCallBack
			// handles onStart or onLoading.
			downloadInfoList.add(0, newDownloadInfo);
			Toast.makeText(mContext, R.string.dlg_ready_download, Toast.LENGTH_LONG).show();
			downCreateStatistic(newDownloadInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set by the dialog's confirm button and cleared by its cancel button; while true, no Wi-Fi
	 * check blocks resuming.
	 */
	boolean isDownloadNoWifi = false;
	/**
	 * Soft reference so the manager does not keep a finished Activity alive; an empty reference
	 * disables the no-Wi-Fi dialog.
	 */
	private SoftReference<Activity> mUIContextRef = new SoftReference<Activity>(null);

	/**
	 * 判断当前是否有正在下载中
	 *
	 * @param fileSavePath
	 * @return 对应保存路径的下载信息，没有则为null
	 */
	public DownloadInfo checkDownloadIng(String fileSavePath) {
		// Exact string match on the stored save path; null or empty input returns null.
		if (downloadInfoList != null && !TextUtils.isEmpty(fileSavePath)) {
			for (DownloadInfo downloadInfo : downloadInfoList) {
				if (fileSavePath.equals(downloadInfo.getFileSavePath())) {
					return downloadInfo;
				}
			}
		}
		return null;
	}

	/**
	 * 获取对应保存路径的下载状态
	 *
	 * @param fileSavePath
	 * @return 下载状态，没有则为null
	 */
	public HttpHandler.State checkDownloadState(String fileSavePath) {
		if (downloadInfoList != null && !TextUtils.isEmpty(fileSavePath)) {
			for (DownloadInfo downloadInfo : downloadInfoList) {
				if (fileSavePath.equals(downloadInfo.getFileSavePath())) {
					HttpHandler<File> handler = downloadInfo.getHandler();
					// Prefers the live handler state, which can be ahead of the stored state
					// between callbacks.
					return handler != null ? handler.getState() : downloadInfo.getState();
				}
			}
		}
		return null;
	}

	/**
	 * 恢复列表中指定位置的下载
	 *
	 * @param index
	 *            下载信息在列表中的位置
	 * @param callback
	 *            下载回调函数
	 */
	public void resumeDownload(int index, RequestCallBack<File> callback) throws DbException {
		// index must be a valid position in downloadInfoList.
		DownloadInfo downloadInfo = downloadInfoList.get(index);
		resumeDownload(downloadInfo, callback);
	}

	/**
	 * 恢复下载，不会抛出数据库异常
	 *
	 * @param downloadInfo
	 *            下载信息
	 * @param callback
	 *            下载回调函数
	 */
	public void resumeDownloadSilent(DownloadInfo downloadInfo, RequestCallBack<File> callback) {
		// Swallows only DbException; other runtime errors still propagate.
		try {
			resumeDownload(downloadInfo, callback);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复下载
	 *
	 * @param downloadInfo
	 *            下载信息
	 * @param callback
	 *            下载回调函数
	 */
	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		// Finished downloads are never restarted.
		if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
			// 下载成功
			return;
		}

		// A record that is STARTED or LOADING with a live handler is left running; a missing
		// handler forces a restart whatever the state.
		if (downloadInfo.getState() == HttpHandler.State.WAITING
				|| downloadInfo.getState() == HttpHandler.State.CANCELLED
				|| downloadInfo.getState() == HttpHandler.State.FAILURE || downloadInfo.getHandler() == null) {
			// 如果没有在下载，重新下载
			// The old handler is cancelled before a new one is created, so two requests never
			// write the same file.
			if (downloadInfo.getHandler() != null) {
				downloadInfo.getHandler().cancel();
			}
			// Uses the record's stored autoResume flag, so resuming continues from the partial
			// file when that flag was set.
			HttpHandler<File> handler = mHttpUtils.download(downloadInfo.getDownloadUrl(),
					downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
					new ManagerCallBack(downloadInfo, callback));
			downloadInfo.setHandler(handler);
			downloadInfo.setState(handler.getState());
			// Saved at once so the new state survives even if no callback runs.
			db.saveOrUpdate(downloadInfo);
			sendStartBroadcast();
		}
	}

	/**
	 * 全部恢复下载，不会抛出异常
	 */
	public void resumeAllDownloadSilent() {
		// Catches every exception, including DbException and failures inside the dialog path.
		try {
			resumeAllDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全部恢复下载
	 *
	 * @throws DbException
	 */
	public void resumeAllDownload() throws DbException {
		// Off Wi-Fi, without earlier consent, nothing resumes until the user confirms; the dialog
		// sets isDownloadNoWifi before calling sure(), so the repeated call gets past this check.
		if (!BrowserUtil.isWifiNetworkAvaialble(mContext) && !isDownloadNoWifi) {
			this.dialogDownloadNoWifi(new NoWifiDalogiLinstener() {

				// Runs only after the confirm button; with no bound Activity the dialog is never
				// shown and nothing resumes.
				@Override
				public void sure() {
					try {
						resumeAllDownload();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return;
		}

		// The size is read once; resumeDownload does not add or remove records, so the bound stays
		// valid.
		for (int i = 0, size = downloadInfoList.size(); i < size; i++) {
			DownloadInfo downloadInfo = downloadInfoList.get(i);
			// Failures with more than MAX_AUTO_RETRY_TIMES retries, that is 6 or more, are not
			// retried automatically.
			if (downloadInfo.getState() == HttpHandler.State.FAILURE
					&& downloadInfo.getRetryTimes() > MAX_AUTO_RETRY_TIMES) {
				// max retry times reached
				continue;
			}
			// User-paused records are skipped, so they resume only when started directly.
			if (downloadInfo.isPausedByUser()) {
				// paused by user
				continue;
			}
			// A null callback means only ManagerCallBack handles events for these requests.
			resumeDownload(downloadInfo, null);
		}
		// Writes every record, including the skipped ones, in one call.
		db.saveOrUpdateAll(downloadInfoList);
	}

	/**
	 * 删除下载
	 *
	 * @param index
	 * @throws DbException
	 */
	public void removeDownload(int index) throws DbException {
		// index must be a valid position in downloadInfoList.
		removeDownload(downloadInfoList.get(index));
	}

	/**
	 * 删除下载
	 *
	 * @param id
	 *            下载信息的数据库id
	 */
	public void removeDownloadByDbId(int id) {
		// Ids are compared after an int cast, matching the notification ids and the id put into
		// the delete PendingIntent.
		for (int j = 0; j < downloadInfoList.size(); j++) {
			DownloadInfo info = downloadInfoList.get(j);
			if ((int) info.getId() == id) {
				removeDownloadSilent(info);
				return;
			}
		}
	}

	/**
	 * 删除下载，不会抛出数据库异常
	 *
	 * @param downloadInfo
	 */
	public void removeDownloadSilent(DownloadInfo downloadInfo) {
		// Used by removeDownloadByDbId, so database errors there are only printed.
		try {
			removeDownload(downloadInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除下载
	 *
	 * @param downloadInfo
	 * @throws DbException
	 */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		// Cancels first so the request stops writing before its file is deleted below.
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		// Deletes whatever file is at the stored path: the ".tmp" file for unfinished downloads,
		// or the final file once renamed.
		File file = new File(downloadInfo.getFileSavePath());
		file.delete();
		downloadInfoList.remove(downloadInfo);
		db.delete(downloadInfo);
		// Clears the notification posted under this id by the Handler or showErrorNotifcation.
		mNotiManager.cancel((int) downloadInfo.getId());
		sendDelDownBroadcase(downloadInfo.getFileName());
	}

	/**
	 * 停止下载
	 *
	 * @param index
	 * @throws DbException
	 */
	public void stopDownload(int index) throws DbException {
		// index must be a valid position in downloadInfoList.
		stopDownload(downloadInfoList.get(index));
	}

	/**
	 * 停止下载，不会抛出数据库异常
	 *
	 * @param downloadInfo
	 */
	public void stopDownloadSilent(DownloadInfo downloadInfo) {
		try {
			stopDownload(downloadInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止下载
	 *
	 * @param downloadInfo
	 * @throws DbException
	 */
	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		// Cancelling an already-cancelled handler is skipped, but the state is still forced to
		// CANCELLED and saved.
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		// Set by hand so the record reads CANCELLED straight away, without waiting for the
		// handler's callback.
		downloadInfo.setState(HttpHandler.State.CANCELLED);
		db.saveOrUpdate(downloadInfo);
		sendStopBroadcase();
	}

	/**
	 * 停止所有下载，不会抛出数据库异常
	 */
	public void stopAllDownloadSilent() {
		// Swallows only DbException.
		try {
			stopAllDownload();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止所有下载
	 *
	 * @throws DbException
	 */
	public void stopAllDownload() throws DbException {
		// Records with a live handler only get cancel() here; their state is left to the handler's
		// callbacks.
		for (DownloadInfo downloadInfo : downloadInfoList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			} else {
				// Records without a live handler, including ones already finished, are marked
				// CANCELLED here.
				downloadInfo.setState(HttpHandler.State.CANCELLED);
			}
		}
		// Saves the whole list in one call after the loop.
		db.saveOrUpdateAll(downloadInfoList);
	}

	// 备份下载信息
	public void backupDownloadInfoList() throws DbException {
		// Copies each live handler's state into its record before saving, so a later constructor
		// sees where each request stood.
		for (DownloadInfo downloadInfo : downloadInfoList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
		}
		db.saveOrUpdateAll(downloadInfoList);
	}

	/**
	 * 获取最大下载线程数
	 */
	public int getMaxDownloadThread() {
		// Returns the configured value, not the pool size now in use, which is 1 while the
		// multi-task preference is off.
		return maxDownloadThread;
	}

	/**
	 * 设置最大下载线程数
	 *
	 * @param maxDownloadThread
	 */
	public void setMaxDownloadThread(int maxDownloadThread) {
		// Does not reconfigure mHttpUtils; the value applies at the next preference broadcast or
		// in a new manager.
		this.maxDownloadThread = maxDownloadThread;
	}

	/**
	 * Wraps the caller's callback: each event first updates and saves the shared DownloadInfo,
	 * then forwards to baseCallBack when one was given.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		/**
		 * May be null, as with resumeAllDownload; every forwarding call checks for that.
		 */
		private RequestCallBack<File> baseCallBack;
		private DownloadInfo downloadInfo;

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/**
		 * Private, so only the manager's download calls can create one and bind it to a record.
		 */
		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
			this.downloadInfo = downloadInfo;
		}

		/**
		 * User tags live on the wrapped callback; with no wrapped callback the tag is dropped and
		 * reads as null.
		 */
		@Override
		public Object getUserTag() {
			if (baseCallBack == null)
				return null;
			return baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack == null)
				return;
			baseCallBack.setUserTag(userTag);
		}

		@Override
		public void onStart() {
			LogHelper.d(downloadInfo.getPkg() + " onStart");
			// The handler may still be null if the request starts before setHandler runs, in which
			// case the stored state is kept.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogHelper.e(e.getMessage(), e.toString());
			}
			if (baseCallBack != null)
				baseCallBack.onStart();
			downStartStatistic(downloadInfo);
		}

		/**
		 * Saves whatever state the handler reports after cancellation and then tells the caller.
		 */
		@Override
		public void onCancelled() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogHelper.e(e.getMessage(), e.toString());
			}
			if (baseCallBack != null)
				baseCallBack.onCancelled();
		}

		/**
		 * Runs for every progress tick: it writes the database, sends a broadcast and posts a
		 * notification update each time.
		 */
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			// Total length is refreshed on each tick; the constructor compares it with the file
			// size to detect complete files.
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);

			sendLoadingBroadcase(downloadInfo);

			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogHelper.e(e.getMessage(), e.toString());
			}
			if (baseCallBack != null)
				baseCallBack.onLoading(total, current, isUploading);
			// The Handler turns this into the progress notification on its own thread.
			Message msg = new Message();
			msg.what = DOWNLOAD_LOADING;
			msg.obj = downloadInfo;
			DownloadManager.this.handler.sendMessage(msg);
		}

		/**
		 * A download counts as done only if the file exists and passes the package validity check;
		 * otherwise onSuccess is turned into FAILURE.
		 */
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			LogHelper.d("下载成功" + downloadInfo.getFileLength() + "progress=" + downloadInfo.getProgress());
			File destFile = new File(downloadInfo.getFileSavePath());
			// If the file is missing or not a valid archive, the record is marked failed and the
			// callback gets onFailure.
			if (destFile.exists()) {
				// Invalid archives fall through to the failure path below; the file itself is
				// kept.
				if (PackageUtils2.checkApkValidity(mContext, destFile.getAbsolutePath())) {
					String tmpFileName = downloadInfo.getFileSavePath();
					// Removes every ".tmp" in the path. Example: "/sdcard/a.apk.tmp" becomes
					// "/sdcard/a.apk".
					String destFileName = tmpFileName.replace(".tmp", "");
					destFile.renameTo(new File(destFileName));
					// The record points at the final name from here on, so installing, deleting
					// and later lookups use it.
					downloadInfo.setFileSavePath(destFileName);
					LogHelper.d(downloadInfo.getPkg() + " onSuccess");
					downloadInfo.setState(HttpHandler.State.SUCCESS);
					try {
						db.saveOrUpdate(downloadInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					if (baseCallBack != null)
						baseCallBack.onSuccess(responseInfo);
					downFinishStatistic(downloadInfo);
					// Reads the package name from the archive so InstallMonitor can watch for its
					// installation.
					String pkg = PackageUtils2.getArchivePackageName(mContext, downloadInfo.getFileSavePath());
					if (pkg != null) {
						InstallMonitor.getInstance(mContext).monitor(pkg);
					}

					// With mActivity set the installer starts for a result through that Activity;
					// otherwise it starts from mContext. Installer failures are printed and do not
					// undo SUCCESS.
					try {
						if (mActivity != null) {
							PackageUtils2.installAppFroResult(mActivity, downloadInfo.getFileSavePath());
						} else {
							PackageUtils2.installApp(mContext, downloadInfo.getFileSavePath());
						}
						downInstallWindowStatistic(downloadInfo);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Posts the finish notification and toast through the Handler.
					Message msg = new Message();
					msg.what = DOWNLOAD_FINISH;
					msg.obj = downloadInfo;
					DownloadManager.this.handler.sendMessage(msg);
					return;
				}
			}
			// Reached when the file is missing or invalid; the caller gets onFailure with a fixed
			// message instead of onSuccess.
			downloadInfo.setState(HttpHandler.State.FAILURE);
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogHelper.e(e.getMessage(), e.toString());
			}
			if (baseCallBack != null)
				baseCallBack.onFailure(new HttpException("下载失败"), "下载失败");
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogHelper.d(downloadInfo.getPkg() + " onFailure");
			// Shows the request's own error text to the user before the state is saved.
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null)
				downloadInfo.setState(handler.getState());
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException ex) {
				LogHelper.e(ex.getMessage(), ex.toString());
			}
			if (baseCallBack != null)
				baseCallBack.onFailure(error, msg);
		}
	}

	/**
	 * Callback for the no-Wi-Fi dialog; sure() runs only after the user confirms.
	 */
	static interface NoWifiDalogiLinstener {
		public void sure();
	}

	/**
	 * Automatic resumes skip FAILURE records whose retry count is above this limit.
	 */
	private static final int MAX_AUTO_RETRY_TIMES = 5;

	/**
	 * Returns true when, off Wi-Fi without consent and with something in progress, it stopped all
	 * downloads; otherwise it does nothing and returns false.
	 */
	final boolean guardWifiState() {
		if (!BrowserUtil.isWifiNetworkAvaialble(mContext.getApplicationContext()) && !isDownloadNoWifi
				&& isDownloading()) {
			try {
				stopAllDownload();
				// With no bound Activity only a toast is shown; with one, resumeAllDownload shows
				// the no-Wi-Fi dialog, so confirming restarts what was just stopped.
				Activity activity = mUIContextRef.get();
				if (activity == null) {
					Toast.makeText(mContext, "当前无Wifi,已停止所有下载.", Toast.LENGTH_LONG).show();
				} else {
					resumeAllDownload();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * Each statistic event sends three keys; for package p and type BANNER they are
	 * pkg="p:banner", from="banner", banner="p".
	 */
	public void downCreateStatistic(DownloadInfo info) {

		// The type label is used both as a value and as a key, so each event type holds its
		// package under its own label.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pkg", info.pkg + ":" + getTypeContent(info.getDlType()));
		map.put("from", getTypeContent(info.getDlType()));
		map.put(getTypeContent(info.getDlType()), info.pkg);
		UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "dl_mgr_create", map);
	}

	public void downStartStatistic(DownloadInfo info) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pkg", info.pkg + ":" + getTypeContent(info.getDlType()));
		map.put("from", getTypeContent(info.getDlType()));
		map.put(getTypeContent(info.getDlType()), info.pkg);
		UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "dl_mgr_start", map);
	}

	public void downFinishStatistic(DownloadInfo info) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pkg", info.pkg + ":" + getTypeContent(info.getDlType()));
		map.put("from", getTypeContent(info.getDlType()));
		map.put(getTypeContent(info.getDlType()), info.pkg);
		UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "dl_mgr_finish", map);
	}

	public void downInstallWindowStatistic(DownloadInfo info) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pkg", info.pkg + ":" + getTypeContent(info.getDlType()));
		map.put("from", getTypeContent(info.getDlType()));
		map.put(getTypeContent(info.getDlType()), info.pkg);
		UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "dl_mgr_install", map);
	}

	/**
	 * Maps each download type to a short label; any other value, null included, gives "other".
	 */
	public String getTypeContent(API_DownloadMgr.DL_TYPE type) {
		if (type == API_DownloadMgr.DL_TYPE.OTHER) {
			return "other";
		} else if (type == API_DownloadMgr.DL_TYPE.BANNER) {
			return "banner";
		} else if (type == API_DownloadMgr.DL_TYPE.FRAME) {
			return "frame";
		} else if (type == API_DownloadMgr.DL_TYPE.NOTI_TAB2) {
			return "noti_tab2";
		} else if (type == API_DownloadMgr.DL_TYPE.APP_TAB2) {
			return "app_tab2";
		} else if (type == API_DownloadMgr.DL_TYPE.NOTI_TAB1) {
			return "noti_tab1";
		} else if (type == API_DownloadMgr.DL_TYPE.APP_TAB1) {
			return "app_tab1";
		} else if (type == API_DownloadMgr.DL_TYPE.FOLDER) {
			return "folder";
		} else if (type == API_DownloadMgr.DL_TYPE.EXIT_GLITTER) {
			return "glitter";
		} else if (type == API_DownloadMgr.DL_TYPE.Flash) {
			return "flash";
		} else if (type == API_DownloadMgr.DL_TYPE.H5BOX) {
			return "h5box";
		} else {
			return "other";
		}
	}

	/**
	 * Does nothing when no Activity is bound or it is finishing, so callers waiting on the
	 * listener are then never called.
	 */
	public void dialogDownloadNoWifi(final NoWifiDalogiLinstener linstener) {
		final Activity activity = mUIContextRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("当前非Wifi环境，继续下载将产生流量消耗，确定继续下载？");
		builder.setTitle("提示");

		// Confirming sets the consent flag before calling the listener, which lets the
		// resumeAllDownload call inside sure() get past its Wi-Fi check.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isDownloadNoWifi = true;
				if (linstener != null) {
					linstener.sure();
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling clears consent, so the next resume or Wi-Fi drop asks again.
				isDownloadNoWifi = false;
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Binds only when no Activity is held; a later Activity is ignored until the soft reference
	 * has been cleared.
	 */
	public void bindUIContext(Activity activity) {
		if (mUIContextRef == null || mUIContextRef.get() == null)
			mUIContextRef = new SoftReference<Activity>(activity);
	}

	public Activity mActivity;
	public long refTime;

	/**
	 * WAITING, STARTED and LOADING count as active; the stored state is read, not the live handler
	 * state.
	 */
	public boolean isDownloading() {
		for (DownloadInfo info : downloadInfoList) {
			if (info.getState() == HttpHandler.State.WAITING || info.getState() == HttpHandler.State.STARTED
					|| info.getState() == HttpHandler.State.LOADING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Text shown in error toasts and error notifications; nothing in this class assigns it.
	 */
	public String errorMsg = "";

	/**
	 * The Handler is created without a Looper, so it is tied to the thread that constructs the
	 * manager, which must have one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Every message posted here carries a DownloadInfo in obj.
			DownloadInfo downloadInfo = (DownloadInfo) msg.obj;

			if (mBuilder == null) {
				mBuilder = new NotificationCompat.Builder(mContext);
			}
			switch (msg.what) {
			// Each progress tick builds a fresh layout so views hidden by an earlier error or
			// finish layout start from the default layout.
			case DOWNLOAD_LOADING:
				remoteView = new RemoteViews(mContext.getPackageName(), R.layout.dlg_custom_download_notification);
				// Byte counts are cast to int for the progress bar, so sizes of 2^31 bytes or more
				// wrap when cast.
				int count = (int) downloadInfo.getFileLength();
				int current = (int) downloadInfo.getProgress();
				remoteView.setProgressBar(R.id.progress, count, current, false);
				remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
				remoteView.setTextViewText(R.id.title,
						downloadInfo.getFileName() + " " + mContext.getString(R.string.dlg_downloading));
				setRemovePendingIntent((int) downloadInfo.getId());
				// Request code 0 means every progress notification shares one PendingIntent to the
				// download list.
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, getDLMRActivityIntent(), 0);
				if (Build.VERSION.SDK_INT < 14) {
					Notification notification = new Notification(R.drawable.dlg_btn_toolbox,
							mContext.getString(R.string.app_name), System.currentTimeMillis());
					notification.contentView = remoteView;
					notification.contentIntent = contentIntent;
					mNotiManager.notify((int) downloadInfo.getId(), notification);
				} else {
					mBuilder.setAutoCancel(false);
					mBuilder.setContent(remoteView);
					mNotification = mBuilder.build();
					mNotification.contentIntent = contentIntent;
					mNotiManager.notify((int) downloadInfo.getId(), mNotification);
				}
				break;
			// The finish notification is posted twice under the same id: first opening the
			// download list, then replaced by one that opens the installer.
			case DOWNLOAD_FINISH:
				remoteView = new RemoteViews(mContext.getPackageName(), R.layout.dlg_custom_download_notification);
				remoteView.setTextViewText(R.id.title, downloadInfo.getFileName());
				remoteView.setTextViewText(R.id.content_txt, mContext.getString(R.string.dlg_ok_for_install));
				remoteView.setProgressBar(R.id.progress, 100, 100, false);
				remoteView.setViewVisibility(R.id.progress, View.GONE);
				remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
				remoteView.setViewVisibility(R.id.del_img, View.INVISIBLE);
				remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
				mBuilder.setContent(remoteView);
				// Using the record id as request code keeps each finished download's PendingIntent
				// separate.
				PendingIntent pIntent = PendingIntent.getActivity(mContext, (int) downloadInfo.getId(),
						getDLMRActivityIntent(), 0);
				if (Build.VERSION.SDK_INT < 14) {
					Notification notification = new Notification(R.drawable.dlg_btn_toolbox,
							mContext.getString(R.string.app_name), System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentView = remoteView;
					notification.contentIntent = pIntent;
					mNotiManager.notify((int) downloadInfo.getId(), notification);
				} else {
					mNotification = mBuilder.build();
					mNotification.contentIntent = pIntent;
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotiManager.notify((int) downloadInfo.getId(), mNotification);
				}
				Toast.makeText(mContext, R.string.dlg_ok_for_install, Toast.LENGTH_LONG).show();
				sendFinishBroadcase(downloadInfo.getFileName());
				Intent installIntent = new Intent();
				installIntent.setAction(android.content.Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.parse("file://" + downloadInfo.getFileSavePath()),
						"application/vnd.android.package-archive");
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent installPendingIntent = PendingIntent.getActivity(mContext, (int) downloadInfo.getId(),
						installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Reuses mBuilder, which still holds the finish layout set above, so only the tap
				// action and auto-cancel change.
				mBuilder.setContentIntent(installPendingIntent);
				mBuilder.setAutoCancel(true);
				mNotiManager.notify((int) downloadInfo.getId(), mBuilder.build());
				break;
			// Error messages trigger a broadcast, a toast with errorMsg and the error
			// notification.
			case DOWNLOAD_ERROR:
				sendErrorDownBroadcase(downloadInfo.getFileName());
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
				showErrorNotifcation(downloadInfo);
				break;

			default:
				break;
			}

		}
	};
}

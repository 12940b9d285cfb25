/*
 * Tracks APK downloads as DownloadInfo records that are kept both in an in-memory list and in an
 * xUtils database, and starts, resumes, stops and removes the HTTP transfers for them through
 * HttpUtils. Every transfer is wrapped in a ManagerCallBack. It copies the handler state and
 * progress into the shared record, saves it, sends app-wide broadcasts, forwards the event to the
 * caller's callback, and posts messages to a Handler that redraws one notification per record id.
 * The constructor must run first. It registers the state column converter before reading the
 * table, loads and repairs the records, registers the connectivity and preference receivers, and
 * prepares the NotificationManager that later calls rely on. Files are written to the requested
 * path plus ".tmp". On success they are checked as an APK, renamed without the suffix and handed
 * to the installer.
 */
package com.dt.idobox.download;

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
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.net.ConnectivityManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import api.download.API_DownloadMgr;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.dt.idobox.R;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.vallelia.dlmgr.manager.DownloadPreference;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.LogUtils;
import com.zenvivel.commons.utils.NetworkUtils;
import com.zenvivel.utils.PackageUtils2;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理类<br>
 * 调用addNewDownload方法添加一项新的下载项<br>
 * 下载项目的各种状态改变都将调用设置的callback，因此更新状态各种刷新操作都是在callback中处理<br>
 * 另外也可以调用getDownloadInfo(position)来得到对应的downloadInfo，可以从中获取文件名等信息。
 */
public class DownloadManager {

    public static HttpHandler<File> mHttpHandler;

    public static HashMap<String, HttpHandler<File>> mHttpHandlers = new HashMap<String, HttpHandler<File>>();
    /**
     * resumeAllDownload skips a FAILURE record only when its retry count is greater than this
     * value. A record with 5 retries is still resumed, and one with 6 is left alone.
     */
    private static final int MAX_AUTO_RETRY_TIMES = 5;
    HttpUtils mHttpUtils;
    /**
     * Pool size used when the multi-task preference is on; otherwise the pool is 1. The
     * constructor and the preference receiver read this field when they run, so
     * setMaxDownloadThread takes effect only at the next preference-change broadcast.
     */
    int maxDownloadThread = 3;
    /**
     * Holds one row per DownloadInfo. Every state change is written here, so the download list
     * survives a restart and is reloaded in the constructor.
     */
    private DbUtils db;
    // 进度通知
    // 基本
    NotificationManager mNotiManager;
    /**
     * Last notification built from mBuilder. It is shared by the loading, finished and error
     * paths, each of which rebuilds it before posting.
     */
    Notification mNotification;
    // Normal
    NotificationCompat.Builder mBuilder;
    // Custom
    RemoteViews remoteView;

    /**
     * Used for the database, toasts, broadcasts, receivers and notifications, so it must stay
     * valid for the manager's whole life.
     */
    Context mContext;
    public static String TAG = "DownloadManager";

    public long refTime;

    // Custom broadcast
    public static final String DOWNLOAD_NOTIFCATION_RECEVIER = "com.notifcation.action.download";
    public static final String DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
    public static final String DOWNLOAD_DELETE_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
    public static final String DOWNLOAD_FINISH_NOTIFCATION_RECEVIER = "com.notifcation.action.finish";
    public static final String DOWNLOAD_ERROR_NOTIFCATION_RECEVIER = "com.notifcation.action.error";
    public static final String DOWNLOAD_START_NOTIFCATION_RECEVIER = "com.notifcation.action.start";
    public static final String DOWNLOAD_STOP_NOTIFCATION_RECEVIER = "com.notifcation.action.stop";

    /**
     * Values for Message.what sent to the handler below. DOWNLOAD_CANCEL has no case there and
     * falls through to default.
     */
    public static final int DOWNLOAD_LOADING = 1;
    public static final int DOWNLOAD_FINISH = 2;
    public static final int DOWNLOAD_ERROR = 3;
    public static final int DOWNLOAD_CANCEL = 4;

    /**
     * Starts empty, so the no-wifi dialog is skipped until bindUIContext stores an activity.
     * guardWifiState uses whether it is empty to choose between a toast and a resume attempt.
     */
    private SoftReference<Activity> mUIContextRef = new SoftReference<Activity>(null);

    /**
     * 临时变量
     */
    private boolean isFrame = false;
    /**
     * Single shared text written just before a DOWNLOAD_ERROR message is posted. It is read when
     * the message is dispatched, so if it changes in between, the toast and notification show the
     * newer text.
     */
    public String errorMsg = "";
    /**
     * 根据下载状态刷新通知栏
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The handler is created with the no-argument constructor, so it is bound to the Looper of
        // the thread that builds the manager, and that thread must have one. Overriding
        // dispatchMessage sends every message, including ones with a Runnable, into this switch,
        // and each one must carry a DownloadInfo in obj.
        @Override
        public void dispatchMessage(Message msg) {
            // Every message posted in this class puts the record itself in obj, so the handler
            // sees the same object the list holds.
            DownloadInfo info = (DownloadInfo) msg.obj;
            switch (msg.what) {
            // A new RemoteViews is built on every progress tick so that flags set by the finished
            // or error layouts do not carry over. The record id is the notification id, so each
            // download has one entry that later notifies replace.
            case DOWNLOAD_LOADING:
                if (mBuilder == null) {
                    mBuilder = new NotificationCompat.Builder(mContext);
                }
                remoteView = new RemoteViews(mContext.getPackageName(),
                        R.layout.ido_custom_download_notification);

                // Bar maximum is the total length and its value is the bytes done, both cast to
                // int. For example, 3,000,000 total with 1,500,000 done draws a half-full bar.
                remoteView
                        .setProgressBar(R.id.progress, (int) info.getFileLength(),
                                (int) info.getProgress(), false);
                remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                remoteView.setTextViewText(
                        R.id.title,
                        info.getFileName() + " "
                                + mContext.getString(R.string.ido_downloading));
                // Must come after remoteView is replaced above, because setRemovePendingIntent
                // attaches the delete click to whatever view the field holds at that moment.
                setRemovePendingIntent((int) info.getId());

                // Tapping the entry opens the download manager screen. getDLMRActivityIntent
                // returns null when the API_DownloadMgr instance is missing.
                PendingIntent pendingintent = PendingIntent.getActivity(
                        mContext,
                        0,
                        getDLMRActivityIntent(),
                        0);
                // Below API 14 the Notification is built by hand with contentView. From 14 onward
                // the compat builder is used.
                if (android.os.Build.VERSION.SDK_INT < 14) {
                    Notification notif = new Notification(
                            R.drawable.ido_btn_toolbox,
                            mContext.getString(R.string.app_name),
                            System.currentTimeMillis());
                    notif.contentView = remoteView;
                    notif.contentIntent = pendingintent;
                    mNotiManager.notify((int) info.getId(), notif);
                } else {
                    // Auto-cancel stays off while loading, so tapping the entry does not dismiss a
                    // running download.
                    mBuilder.setAutoCancel(false);
                    mBuilder.setContent(remoteView);
                    mNotification = mBuilder.build();
                    mNotification.contentIntent = pendingintent;
                    mNotiManager.notify((int) info.getId(), mNotification);
                }
                break;
            case DOWNLOAD_FINISH:
              // When the flag is on and the URL carries charge_info, completion is reported by
              // POSTing charge_info to the URL part before the last '&'. The callback is null, so
              // the response is ignored.
              if(Constants.IS_BD_ADVERT_APPINFO){
                  String[] bdParams = getBDParams(info.getDownloadUrl());
                  if(bdParams!=null){
                      RequestParams params = new RequestParams();
                      params.addBodyParameter("charge_info", bdParams[1]);
                      LogUtils.d("下载完成路径是"+bdParams[0] + "参数是"+bdParams[1]);
                      mHttpUtils.send(HttpMethod.POST, bdParams[0], params, null);
                  }
              }
                // Switches the view to the finished layout: the bar is hidden, install text is
                // shown, the delete image turns invisible while keeping its space, and retry stays
                // hidden.
                if (mBuilder == null)
                    mBuilder = new NotificationCompat.Builder(mContext);
                remoteView = new RemoteViews(mContext.getPackageName(),
                        R.layout.ido_custom_download_notification);
                remoteView.setTextViewText(R.id.title, info.getFileName());
                remoteView.setTextViewText(R.id.content_txt,
                        mContext.getString(R.string.ido_ok_for_install));
                remoteView.setProgressBar(R.id.progress, 100, 100, false);
                remoteView.setViewVisibility(R.id.progress, View.GONE);
                remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
                remoteView.setViewVisibility(R.id.del_img, View.INVISIBLE);
                remoteView.setViewVisibility(R.id.retry_btn, View.GONE);

                mBuilder.setContent(remoteView);
                // Using the record id as request code keeps each download's PendingIntent distinct
                // instead of sharing request code 0 as in the loading case.
                PendingIntent pending = PendingIntent.getActivity(mContext,
                        (int) info.getId(), getDLMRActivityIntent(), 0);

                if (android.os.Build.VERSION.SDK_INT < 14) {
                    Notification notifUpdate = new Notification(
                            R.drawable.ido_btn_toolbox,
                            mContext.getString(R.string.app_name),
                            System.currentTimeMillis());
                    // 指定该Flag表示：用户单击后，通知消失
                    notifUpdate.flags = Notification.FLAG_AUTO_CANCEL;
                    notifUpdate.contentView = remoteView;
                    notifUpdate.contentIntent = pending;
                    mNotiManager.notify((int) info.getId(), notifUpdate);
                } else {
                    mNotification = mBuilder.build();
                    mNotification.contentIntent = pending;
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotiManager.notify((int) info.getId(), mNotification);
                }

                // The toast and the finish broadcast come after the notification is posted, so
                // receivers see the entry already in its finished form.
                Toast.makeText(mContext,
                        mContext.getString(R.string.ido_ok_for_install),
                        Toast.LENGTH_LONG).show();
                sendFinishBroadcase(info.getFileName());

                // Builds an ACTION_VIEW intent for the saved file with the package-archive MIME
                // type, so a tap opens the installer. FLAG_UPDATE_CURRENT refreshes an existing
                // PendingIntent with the same request code.
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + info.getFileSavePath()),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent mPendingIntent = PendingIntent.getActivity(mContext,
                        (int) info.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(mPendingIntent);
                mBuilder.setAutoCancel(true);
                // This is a second notify with the same id, so it replaces the one posted above.
                // From here on, a tap opens the installer instead of the manager screen, and
                // auto-cancel now removes the entry once it is tapped.
                mNotiManager.notify((int) info.getId(), mBuilder.build());
                INotification.showINotification(mContext);
                break;
            // Error path: broadcast with the file name, toast the shared errorMsg, then redraw the
            // entry with the retry layout.
            case DOWNLOAD_ERROR:
                sendErrorDownBroadcase(info.getFileName());
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                showErrorNotifcation(info);
                break;
            default:
                break;
            }
        }

    };

    /**
     * Set only by the no-wifi dialog. When true, resumeAllDownload and guardWifiState let
     * downloads run on a non-wifi network. It starts false on each construction and is not saved.
     */
    boolean isDownloadNoWifi = false;

    /**
     * Startup order matters. The converter has to be registered before the first query so the
     * state column maps to HttpHandler.State. The list must be loaded before
     * checkAndRemoveInstalledRecord runs. initNotiView must run before any handler message or
     * removeDownload, because both call mNotiManager.
     */
    public DownloadManager(Context context) {
        ColumnConverterFactory.registerColumnConverter(
                HttpHandler.State.class,
                new HttpHandlerStateConverter());
        mContext = context;
        db = DbUtils.create(mContext);
        mHttpUtils = new HttpUtils();
        // With the multi-task preference on, up to maxDownloadThread (3 by default) requests run
        // at once; otherwise one runs at a time.
        mHttpUtils.configRequestThreadPoolSize(
                DownloadPreference.getInstance(context).isMultiDownloadTask() ? maxDownloadThread : 1);
        // 手动调整Db文件
        try {
            // findAll can return null for an empty result, so both lists are replaced with empty
            // ArrayLists, and later size() calls and loops never see null. The full list is
            // ordered by the state column.
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class).orderBy(
                    "state"));
            if (downloadInfoList == null)
                downloadInfoList = new ArrayList<DownloadInfo>();
            // Holds rows whose state column equals 5. It is filled only here, so
            // getDownloadNoFinishCount reports the count as of construction.
            downloadNoFinishList = db.findAll(Selector.from(DownloadInfo.class).where(
                    "state", "=", 5));
            if (downloadNoFinishList == null)
                downloadNoFinishList = new ArrayList<DownloadInfo>();
            // Repair pass for records that are not SUCCESS but whose file exists with exactly the
            // recorded length, for example 2,048,000 bytes on disk against a stored 2,048,000. A
            // valid APK becomes SUCCESS, gets a finish broadcast and is sent to the installer. An
            // invalid file is deleted and marked FAILURE. Only records that match are written
            // back.
            for (DownloadInfo info : downloadInfoList) {
                File file = new File(info.getFileSavePath());
                if (info.getState() != HttpHandler.State.SUCCESS && file.exists()
                        && file.length() == info.getFileLength()) {
                    if (PackageUtils2.checkApkValidity(mContext, file.getAbsolutePath())) {
                        info.setState(State.SUCCESS);
                        sendFinishBroadcase(info.getFileName());
                        PackageUtils2.installAppAndRunAfterInstall(mContext,
                                file.getAbsolutePath());
                    } else {
                        // 不合法撒
                        file.delete();
                        info.setState(State.FAILURE);
                    }
                    db.saveOrUpdate(info);
                }
            }
        } catch (DbException e) {
            // A database error here leaves the lists as assigned so far. If the first query
            // throws, downloadInfoList stays null.
            LogUtils.e(e);
        }
        registerPreferenceBC();
        registerNetChangeBC();
        checkAndRemoveInstalledRecord();
        initNotiView();
    }

    /**
     * 管理类数据改变需要同步到db的时候请调用此方法
     *
     * @param info
     */
    public void saveDownloadInfoChangedByManual(DownloadInfo info) {
        // Database errors are only printed, so the caller cannot tell that the write failed.
        try {
            db.saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered on LocalBroadcastManager, so only broadcasts sent through the app's local manager
     * with this exact action string reach it.
     */
    private void registerPreferenceBC() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Constants.DEBUG)
                    Log.i(TAG, "ACTION_MULTI_DL_TASK_CONFIG_CHANGE");
                // Clears the shared Constants.temMaxDownloadThread and then resizes the pool from
                // the current preference: maxDownloadThread when multi-task is on, otherwise 1.
                Constants.temMaxDownloadThread = 0;
                if (DownloadPreference.getInstance(context).isMultiDownloadTask())
                    mHttpUtils.configRequestThreadPoolSize(maxDownloadThread);
                else
                    mHttpUtils.configRequestThreadPoolSize(1);
            }
        }, intentFilter);
    }

    /**
     * 网络状态切换广播用于监听网络连接状况，进行相应的处理。
     */
    private void registerNetChangeBC() {
        // Registered on the real context, not the local manager, so it receives the system
        // connectivity-change broadcast.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Reads the NetworkInfo for the network this broadcast is about, which is not
                // necessarily the active network.
                NetworkInfo netInfo = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(cm,
                        intent);
                // 如果是wifi网络切换至连接
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnected()) {
                    // Resumes only when the active network is also not metered, so a metered wifi
                    // connection does not trigger the automatic resume.
                    if (!ConnectivityManagerCompat.isActiveNetworkMetered(cm)) {
                        if (Constants.DEBUG) {
                            Log.d(TAG, "wifi connected");
                            Toast.makeText(mContext, "Wifi connected!!!!", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // resumeAllDownloadSilent still skips user-paused records and records over
                        // the retry limit, and swallows database errors.
                        resumeAllDownloadSilent();
                    }
                } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && netInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    if (Constants.DEBUG) {
                        Log.d(TAG, "wifi disconnected");
                        Toast.makeText(mContext, "Wifi disconnected!!!!", Toast.LENGTH_SHORT).show();
                    }
                    // On wifi loss, guardWifiState stops running downloads unless the user has
                    // allowed non-wifi downloading.
                    guardWifiState();
                }
            }
        };

        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 检查并移除安装成功的下载记录
     */
    public boolean checkAndRemoveInstalledRecord() {
        // Walks the list by index and steps i back after each removal, so the element that shifts
        // into slot i is still checked. For [A,B,C] with A installed, A is removed at 0, i goes to
        // -1 and then 0, and B is checked next. A failed database delete is printed, but the
        // record still leaves the in-memory list.
        boolean hasRemoved = false;
        for (int i = 0; i < downloadInfoList.size(); i++) {
            String pkg = downloadInfoList.get(i).getPkg();
            if (PackageUtils2.isAppInstalled(mContext, pkg)) {
                DownloadInfo info = downloadInfoList.get(i);
                try {
                    db.delete(info);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                downloadInfoList.remove(i);
                i--;
                hasRemoved = true;
            }
        }
        return hasRemoved;
    }

    public void initNotiView() {
        // mCount and mCurrent are private and are not assigned anywhere in this class, so they
        // stay 0 and the bar starts empty.
        remoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.ido_custom_download_notification);
        mBuilder = new NotificationCompat.Builder(mContext);
        remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
        remoteView.setViewVisibility(R.id.progress, View.VISIBLE);
        remoteView.setViewVisibility(R.id.content_txt, View.GONE);
        remoteView.setTextViewText(R.id.title, mContext.getString(R.string.ido_downloading));

        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);
        mBuilder.setSmallIcon(R.drawable.down);
        // 获取NotificationManager实例
        mNotiManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Neither branch posts anything. They only prepare the builder and notification objects
        // for later updates.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0,
                    IUtils.getLaunchIntent(mContext), 0);
            Notification notif = new Notification(R.drawable.down,
                    mContext.getString(R.string.app_name), System.currentTimeMillis());
            notif.contentView = remoteView;
            notif.contentIntent = pendingintent;
        } else {
            mNotification = mBuilder.build();
        }
    }

    /**
     * 获取下载管理界面的Intent
     */
    final Intent getDLMRActivityIntent() {
        // Asks the API_DownloadMgr singleton for the manager-screen intent, and returns null when
        // that singleton is not available.
        if (null != API_DownloadMgr.getInstance())
            return API_DownloadMgr.getInstance().getDlIntent(mContext);
        else {
            return null;
        }
    }

    /**
     * Error layout: the bar is hidden, errorMsg is shown as content text, and both retry and
     * delete are visible. The delete click is wired to this record's id.
     */
    final void showErrorNotifcation(DownloadInfo info) {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(mContext);
        }

        remoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.ido_custom_download_notification);

        remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
        remoteView.setTextViewText(R.id.title, info.getFileName() + " " + "下载失败");
        remoteView.setViewVisibility(R.id.progress, View.GONE);
        remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
        remoteView.setTextViewText(R.id.content_txt, errorMsg);
        remoteView.setViewVisibility(R.id.retry_btn, View.VISIBLE);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);

        // Called after remoteView is replaced, so the delete button on this error view gets its
        // PendingIntent.
        setRemovePendingIntent((int) info.getId());

        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);
        // The error notification is posted only on API 14 and above. Below that, the view is
        // prepared but nothing is shown.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            mNotification = mBuilder.build();
            mNotiManager.notify((int) info.getId(), mNotification);
        }
    }

    /**
     * Sent on every onLoading tick as an app-wide broadcast carrying the name, total size and
     * bytes done. The intent is also kept in downBroadIntent.
     */
    private void sendLoadingBroadcase(DownloadInfo info) {
        downBroadIntent = new Intent(DOWNLOAD_NOTIFCATION_RECEVIER);
        downBroadIntent.putExtra("apkName", info.getFileName());
        downBroadIntent.putExtra("fileSize", info.getFileLength());
        downBroadIntent.putExtra("downLoadFileSize", info.getProgress());
        mContext.sendBroadcast(downBroadIntent);
    }

    /**
     * Carries no extras; resumeDownload sends it each time it creates a new handler.
     */
    private void sendStartBroadcast() {
        Intent intent = new Intent(DOWNLOAD_START_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(intent);
    }

    /**
     * Uses the cancel action string, which DOWNLOAD_DELETE_NOTIFCATION_RECEVIER shares, so
     * receivers cannot tell a stop from a delete.
     */
    final void sendStopBroadcase() {
        Intent intent = new Intent(DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(intent);
    }

    /**
     * Always reports 100 out of 100 rather than the real byte counts, so receivers that read the
     * extras as a ratio see the download complete.
     */
    final void sendFinishBroadcase(String name) {
        downBroadIntent = new Intent(DOWNLOAD_FINISH_NOTIFCATION_RECEVIER);
        downBroadIntent.putExtra("apkName", name);
        downBroadIntent.putExtra("fileSize", 100L);
        downBroadIntent.putExtra("downLoadFileSize", 100L);
        mContext.sendBroadcast(downBroadIntent);
    }

    /**
     * Sends only the cancel action with no extras, and keeps the intent in stopBroadIntent.
     */
    private void sendDelDownBroadcase(String name) {
        stopBroadIntent = new Intent(DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER);
        mContext.sendBroadcast(stopBroadIntent);
    }

    /**
     * The file name goes under the key "name", unlike the "apkName" key used by the loading and
     * finish broadcasts.
     */
    final void sendErrorDownBroadcase(String name) {
        errorbroadIntent = new Intent(DOWNLOAD_ERROR_NOTIFCATION_RECEVIER);
        errorbroadIntent.putExtra("name", name);
        mContext.sendBroadcast(errorbroadIntent);
    }

    /**
     * Targets DownloadService with isDelDowningFile=true and the record id. The id is also the
     * request code, so each download's delete button has its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes the extras on reuse. Exceptions are printed so the caller
     * still posts its notification.
     */
    final void setRemovePendingIntent(int id) {
        try {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("isDelDowningFile", true);
            intent.putExtra("id", id);
            PendingIntent pendingIntent = PendingIntent.getService(
                    mContext,
                    id,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.del_img, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each field keeps the last intent sent of its kind; a new broadcast overwrites it.
     */
    Intent downBroadIntent;

    Intent errorbroadIntent;

    Intent stopBroadIntent;

    /**
     * 当前下载数
     */
    private long mCurrent;

    /**
     * Size of the list read once in the constructor.
     */
    public int getDownloadNoFinishCount() {
        return downloadNoFinishList.size();
    }

    /**
     * 所有下载文件数
     */
    private long mCount;

    /**
     * 下载信息集合
     */
    private List<DownloadInfo> downloadInfoList;

    private List<DownloadInfo> downloadNoFinishList;

    /**
     * Counts records currently held in memory, including finished and failed ones.
     */
    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    /**
     * Returns null only when the list is empty. Any other out-of-range index throws from List.get.
     * New records are inserted at index 0, so positions shift after each add.
     */
    public DownloadInfo getDownloadInfo(int i) {
        if (downloadInfoList != null && downloadInfoList.size() > 0)
            return downloadInfoList.get(i);
        else {
            return null;
        }
    }

    /**
     * Returns the first match from the front, which is the most recently added. downUrl must be
     * non-null because equals is called on it.
     */
    public DownloadInfo getDownloadInfo(String downUrl) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (DownloadInfo info : downloadInfoList) {
                if (downUrl.equals(info.getDownloadUrl())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end, so with duplicate names it returns the entry nearest the end of the
     * list. name must be non-null.
     */
    public DownloadInfo getDownloadInfoByName(String name) {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (int i = downloadInfoList.size() - 1; i >= 0; i--) {
                if (name.equals(downloadInfoList.get(i).getFileName())) {
                    return downloadInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Passes stopDownloading=true, so calling this again for a download that is LOADING pauses it.
     */
    public void addNewDownload(String url, String fileName, String fileSavePath, String pkg,
            String icon, boolean autoResume, DLFromOrigin dlFromOrigin,
            RequestCallBack<File> callback) throws DbException {
        addNewDownload(url, fileName, fileSavePath, pkg, icon, autoResume, dlFromOrigin, callback,
                true);
    }

    /**
     * Either reuses an existing record with the same .tmp path or creates, starts and stores a new
     * one. The new record goes to the front of the list and into the database.
     */
    public void addNewDownload(String url, String fileName, String fileSavePath, String pkg,
            String icon, boolean autoResume, DLFromOrigin dlFromOrigin,
            RequestCallBack<File> callback, boolean stopDownloading) throws DbException {

        // With no network, only a toast is shown. No record is created and the callback is never
        // called.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.ido_netwrok_error, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // 文件保存路径就是xxxx.tmp,这里只提供给外部一个显示下载xxxxx的名称
            fileSavePath = fileSavePath + ".tmp";
            DownloadInfo downloadInfo = checkDownloadIng(fileSavePath);
            if (downloadInfo != null) {
                // For a LOADING record, the call is a pause toggle when stopDownloading is set.
                // CANCELLED and FAILURE resume with the new callback. Any other state, such as
                // WAITING, STARTED or SUCCESS, makes the call a no-op.
                switch (downloadInfo.getState()) {
                case LOADING:
                    if (stopDownloading) {
                        stopDownload(downloadInfo);
                    }
                    return;
                case CANCELLED:
                case FAILURE:
                    resumeDownload(downloadInfo, callback);
                    return;
                default:
                    return;
                }
            }
            downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(url);
            downloadInfo.setAutoResume(autoResume);
            downloadInfo.setFileName(fileName);
            downloadInfo.setFileSavePath(fileSavePath);
            downloadInfo.setPkg(pkg);
            downloadInfo.setDlFromOrigin(dlFromOrigin);
            downloadInfo.setIcon(icon);
            HttpHandler<File> handler;
            // When the flag is on and the URL has charge_info, the file is fetched by POSTing
            // charge_info to the URL before the last '&'. Otherwise it is a plain GET. In both
            // cases the library's autoRename is off, so the .tmp path is kept as given.
            if(Constants.IS_BD_ADVERT_APPINFO){
                String[] bdParams = getBDParams(url);
                if(bdParams != null){
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("charge_info", bdParams[1]);
                    LogUtils.d("下载路径是"+bdParams[0] + "参数是"+bdParams[1]);
                    handler = mHttpUtils.download(HttpMethod.POST, bdParams[0], fileSavePath, params, autoResume, false, new ManagerCallBack(downloadInfo, callback));
                }else{
                    handler = mHttpUtils.download(url, fileSavePath, autoResume, false,
                            new ManagerCallBack(downloadInfo, callback));
                }
            }else{
                handler = mHttpUtils.download(url, fileSavePath, autoResume, false,
                        new ManagerCallBack(downloadInfo, callback));
            }
            // The handler's initial state is recorded before the record is listed. saveBindingId
            // writes the row and sets its generated id, which later serves as the notification id
            // and the delete request code.
            downloadInfo.setHandler(handler);
            downloadInfo.setState(handler.getState());
            downloadInfoList.add(0, downloadInfo);
            downCreateStatistic(downloadInfo);
            db.saveBindingId(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when the user confirms the no-wifi dialog.
     */
    interface NoWifiDalogiLinstener {
        void sure();
    }

    /**
     * Needs a bound activity that is not finishing. Otherwise it returns silently and the listener
     * is never called. Confirming sets isDownloadNoWifi for the rest of this manager's life before
     * calling the listener, and cancelling clears it.
     */
    public void dialogDownloadNoWifi(final NoWifiDalogiLinstener linstener) {
        Activity activity = mUIContextRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("当前非Wifi环境，继续下载将产生流量消耗，确定继续下载？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDownloadNoWifi = true;
                linstener.sure();
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDownloadNoWifi = false;
            }
        });

        builder.create().show();
    }

    /**
     * Exact string match on the stored save path, including any .tmp suffix. Returns null for a
     * null or empty path or when nothing matches.
     */
    public DownloadInfo checkDownloadIng(String savePath) {
        if (downloadInfoList == null || TextUtils.isEmpty(savePath))
            return null;
        for (DownloadInfo info : downloadInfoList) {
            if (savePath.equals(info.getFileSavePath())) {
                return info;
            }
        }
        return null;
    }

    public State checkDownloadState(String savePath) {
        if (downloadInfoList == null || TextUtils.isEmpty(savePath))
            return null;
        for (DownloadInfo info : downloadInfoList) {
            if (savePath.equals(info.getFileSavePath())) {
                HttpHandler<File> infoHandler = info.getHandler();
                // Prefers the live handler's state over the stored one, which is only updated when
                // a callback or manager method writes it.
                return infoHandler != null ? infoHandler.getState() : info.getState();
            }
        }
        return null;
    }

    /**
     * Wraps the caller's callback around one DownloadInfo, which is the same object held in
     * downloadInfoList. Each event updates that record, saves it and then forwards, so list
     * readers and the database see the change before the caller does.
     */
    public class ManagerCallBack extends RequestCallBack<File> {

        private DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        /**
         * Private, so only the manager creates these, always with the record that is being
         * downloaded.
         */
        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        /**
         * The user tag lives on the wrapped callback. Without one, setting is ignored and getting
         * returns null.
         */
        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack == null)
                return;
            baseCallBack.setUserTag(userTag);
        }

        @Override
        public Object getUserTag() {
            if (baseCallBack == null)
                return null;
            return baseCallBack.getUserTag();
        }

        @Override
        public void onStart() {
            LogUtils.d(downloadInfo.getPkg() + " onStart");
            // The handler is null if this fires before setHandler has run on the record. In that
            // case the stored state is left unchanged but still saved.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null)
                baseCallBack.onStart();
            // The start statistic is logged after the caller's onStart, for every start including
            // resumes.
            downStartStatistic(downloadInfo);
        }

        @Override
        public void onCancelled() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null)
                baseCallBack.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // The record is saved on every progress tick, so how often the database is written
            // depends on how often the library reports progress.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            sendLoadingBroadcase(downloadInfo);
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null)
                baseCallBack.onLoading(total, current, isUploading);
            // to show notif
            Message msg = new Message();
            msg.what = DOWNLOAD_LOADING;
            msg.obj = downloadInfo;
            // The qualifier is needed because the local variable 'handler' above shadows the
            // manager's Handler field.
            DownloadManager.this.handler.sendMessage(msg);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LogUtils.d("下载成功" + downloadInfo.getFileLength() + "progress="
                    + downloadInfo.getProgress());
            // Only an existing file that passes the APK check counts as a success. Any other
            // result is turned into the failure branch below, even though the HTTP transfer
            // finished.
            File apk = new File(downloadInfo.getFileSavePath());
            if (apk.exists()
                    && PackageUtils2.checkApkValidity(mContext, apk.getAbsolutePath())) {
                // The regex removes ".tmp" only at the end, so "a.tmp.apk.tmp" becomes
                // "a.tmp.apk". The record's path is switched to the new name whatever renameTo
                // returns.
                String path = downloadInfo.getFileSavePath().replaceAll("\\.tmp$", "");
                apk.renameTo(new File(path));
                downloadInfo.setFileSavePath(path);
                // Logs an analytics event when the renamed file is larger than the total length
                // reported during loading.
                if (new File(path).length() > downloadInfo.getFileLength())
                    UmengAnalyticsHelper.INSTANCE.onEvent(mContext, "idobox_file_outover");
                LogUtils.d(downloadInfo.getPkg() + " onSuccess");
                downloadInfo.setState(State.SUCCESS);
                try {
                    db.saveOrUpdate(downloadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (baseCallBack != null)
                    baseCallBack.onSuccess(responseInfo);
                Map<String, String> logMap = new HashMap<String, String>();
                logMap.put("pkg", downloadInfo.getPkg());
                UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "box_download_install", logMap);
                // Passes the origin's numeric value to the installer, or -1 when the record has no
                // origin.
                PackageUtils2.installAppAndRunAfterInstall(mContext,
                        downloadInfo.getFileSavePath(),
                        downloadInfo.getDlFromOrigin() == null ? -1 : downloadInfo.getDlFromOrigin().value);
                // The finish message is posted after the install call, so the notification
                // switches to its finished state once the installer has been asked to run.
                Message msg = new Message();
                msg.what = DOWNLOAD_FINISH;
                msg.obj = downloadInfo;
                handler.sendMessage(msg);
                downFinishStatistic(downloadInfo);
            } else {
                // An invalid or missing file marks the record FAILURE and posts the error
                // notification. The caller gets onFailure with a new HttpException carrying
                // errorMsg and never gets onSuccess.
                downloadInfo.setState(State.FAILURE);
                try {
                    db.saveOrUpdate(downloadInfo);
                } catch (DbException e) {
                    LogUtils.e(e.getMessage(), e);
                }
                errorMsg = "下载失败";
                Message msg = new Message();
                msg.what = DOWNLOAD_ERROR;
                msg.obj = downloadInfo;
                handler.sendMessage(msg);
                if (baseCallBack != null)
                    baseCallBack.onFailure(new HttpException(errorMsg), errorMsg);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LogUtils.d(downloadInfo.getPkg() + " onFailure");
            // Library failures toast the library's message and save the handler state. They post
            // no DOWNLOAD_ERROR message, so the error notification and error broadcast come only
            // from the invalid-APK branch.
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null)
                baseCallBack.onFailure(error, msg);
        }
    }

    /**
     * 用来让指定位置下载文件重下载，适用于下载失败和下载暂停的情况
     *
     * @param position
     *            项的位置
     * @param callback
     *            用户自定义的回调
     * @throws DbException
     */
    public void resumeDownload(int position, RequestCallBack<File> callback) throws DbException {
        // position indexes the current list, where index 0 is the newest added record. An invalid
        // position throws from List.get.
        resumeDownload(downloadInfoList.get(position), callback);
    }

    /**
     * Same as resumeDownload, with database errors printed instead of thrown.
     */
    public void resumeDownloadSilent(DownloadInfo downloadInfo, RequestCallBack<File> callback) {
        try {
            resumeDownload(downloadInfo, callback);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback)
            throws DbException {
        // A finished record is never restarted.
        if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
            return;
        }
        // A new transfer is started only for WAITING, CANCELLED or FAILURE, or when there is no
        // handler. A record that is STARTED or LOADING with a live handler is left running.
        if (downloadInfo.getState() == HttpHandler.State.WAITING
                || downloadInfo.getState() == HttpHandler.State.CANCELLED
                || downloadInfo.getState() == HttpHandler.State.FAILURE
                || downloadInfo.getHandler() == null) {
            if (downloadInfo.getHandler() != null) {
                // The old handler is cancelled first so two transfers are not left writing the
                // same file.
                downloadInfo.getHandler().cancel();
            }
            // Always a plain GET to the stored URL, with the record's autoResume flag, wrapped in
            // a new ManagerCallBack for the given callback, which may be null.
            HttpHandler<File> handler = mHttpUtils.download(
                    downloadInfo.getDownloadUrl(),
                    downloadInfo.getFileSavePath(),
                    downloadInfo.isAutoResume(),
                    new ManagerCallBack(downloadInfo, callback));
            downloadInfo.setHandler(handler);
            downloadInfo.setState(handler.getState());
            db.saveOrUpdate(downloadInfo);
            sendStartBroadcast();
        }
    }

    /**
     * Same as resumeAllDownload, with database errors printed instead of thrown.
     */
    public void resumeAllDownloadSilent() {
        try {
            resumeAllDownload();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void resumeAllDownload() throws DbException {
        // Off wifi and without permission, it asks through the dialog and returns. On confirm,
        // isDownloadNoWifi is already true, so the retry passes this check. With no bound
        // activity, nothing is resumed.
        if (!NetworkUtils.isWifiConnected(mContext)
                && !isDownloadNoWifi) {
            dialogDownloadNoWifi(new NoWifiDalogiLinstener() {
                @Override
                public void sure() {
                    try {
                        resumeAllDownload();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // The size is read once. resumeDownload does not add or remove records, so the bound stays
        // correct.
        int size = downloadInfoList.size();
        for (int i = 0; i < size; i++) {
            DownloadInfo downloadInfo = downloadInfoList.get(i);
            // Skips records paused by the user and FAILURE records that have gone past the retry
            // limit. The rest are resumed with a null callback, so only the manager's own
            // bookkeeping runs.
            if ((downloadInfo.getState() == HttpHandler.State.FAILURE
                    && downloadInfo.getRetryTimes() > MAX_AUTO_RETRY_TIMES)
                    || downloadInfo.isPausedByUser())
                continue;
            resumeDownload(downloadInfo, null);
        }
        // Saves every record afterwards, including the ones skipped above.
        db.saveOrUpdateAll(downloadInfoList);
    }

    public void removeDownload(int position) throws DbException {
        // position indexes the current list; an invalid one throws from List.get.
        removeDownload(downloadInfoList.get(position));
    }

    public void removeDownloadByDbId(int dbId) {
        for (int i = 0; i < downloadInfoList.size(); i++) {
            // Compares the id after an int cast, the same cast used for notification ids and the
            // delete button's extra. Only the first match is removed.
            if ((int) downloadInfoList.get(i).getId() == dbId) {
                removeDownloadSilent(downloadInfoList.get(i));
                return;
            }
        }
    }

    /**
     * Same as removeDownload, with database errors printed instead of thrown.
     */
    public void removeDownloadSilent(DownloadInfo downloadInfo) {
        try {
            removeDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // A live transfer is cancelled before the file is deleted.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // Deletes whatever path the record holds now, which is the .tmp file or, after success,
        // the renamed APK.
        new File(downloadInfo.getFileSavePath()).delete();
        downloadInfoList.remove(downloadInfo);
        db.delete(downloadInfo);
        // Removes the notification under the same int-cast id it was posted with, then sends the
        // cancel broadcast.
        mNotiManager.cancel((int) downloadInfo.getId());
        sendDelDownBroadcase(downloadInfo.getFileName());
    }

    public void stopDownload(int position) throws DbException {
        // position indexes the current list; an invalid one throws from List.get.
        stopDownload(downloadInfoList.get(position));
    }

    /**
     * Same as stopDownload, with database errors printed instead of thrown.
     */
    public void stopDownloadSilent(DownloadInfo downloadInfo) {
        try {
            stopDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /***
     * 表明由于被打断或者用户手动操作造成的暂停或者停止操作 此时相关状态置为CANCEL
     */
    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // The state is set to CANCELLED directly, whatever the handler reports, so the record
        // counts as resumable for addNewDownload and resumeDownload.
        downloadInfo.setState(State.CANCELLED);
        db.saveOrUpdate(downloadInfo);
        sendStopBroadcase();
    }

    public void stopAllDownloadSilent() {
        try {
            stopAllDownload();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A record with a live handler is only cancelled here, and its stored state is updated later
     * by onCancelled. Records without a handler, or whose handler is already cancelled, are marked
     * CANCELLED at once. All records are then saved.
     */
    public void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    /**
     * 备份下载列表中的信息 只是保存状态
     */
    public void backupDownloadInfoList() throws DbException {
        // Copies each live handler's state into its record and saves the list. Records without a
        // handler keep their stored state.
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    /**
     * 设置同时下载文件的个数
     */
    public void setMaxDownloadThread(int maxDownloadThread) {
        // Only stores the value. The pool is resized when the multi-task preference broadcast
        // arrives, not here.
        this.maxDownloadThread = maxDownloadThread;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    final boolean guardWifiState() {
        // 如果不是Wifi 并且不允许非Wifi下载 并且当前有正在下载
        if (!NetworkUtils.isWifiConnected(mContext.getApplicationContext())
                && !isDownloadNoWifi
                && isDownloading()) {
            // Stops everything. With no bound activity it shows a toast. With one bound,
            // resumeAllDownload asks through the no-wifi dialog, because both conditions that got
            // us here still hold.
            try {
                stopAllDownload();
                // 只有跳出应用且不是wifi 则提示
                if (mUIContextRef.get() == null)
                    Toast.makeText(mContext, "当前无Wifi,已停止所有下载.", Toast.LENGTH_LONG).show();
                else
                    resumeAllDownload();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Returns true only when it stopped downloads. It returns false when on wifi, when
            // non-wifi downloading is allowed, or when nothing is WAITING, STARTED or LOADING.
            return true;
        }
        return false;
    }

    public void downStartStatistic(DownloadInfo downInfo) {
        // Maps the origin to a label. WEBVIEW, DLMGR_RE and a null origin add no "from" key, so
        // the event carries only the package.
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("pkg", downInfo.pkg);
        if (downInfo.getDlFromOrigin() == DLFromOrigin.BANNER) {
            logMap.put("from", "banner");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.FRAME) {
            logMap.put("from", "frame");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.NOTI_TAB2) {
            logMap.put("from", "noti_tab2");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.APP_TAB2) {
            logMap.put("from", "app_tab2");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.NOTI_TAB1) {
            logMap.put("from", "noti_tab1");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.APP_TAB1) {
            logMap.put("from", "app_tab1");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.FOLDER) {
            logMap.put("from", "folder");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.EXIT_GLITTER) {
            logMap.put("from", "glitter");
        }
        UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "box_download_start", logMap);
    }

    public void downFinishStatistic(DownloadInfo downInfo) {
        // Same origin-to-label mapping as the start statistic, logged when a download finishes and
        // passes the APK check.
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("pkg", downInfo.pkg);
        if (downInfo.getDlFromOrigin() == DLFromOrigin.BANNER) {
            logMap.put("from", "banner");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.FRAME) {
            logMap.put("from", "frame");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.NOTI_TAB2) {
            logMap.put("from", "noti_tab2");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.APP_TAB2) {
            logMap.put("from", "app_tab2");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.NOTI_TAB1) {
            logMap.put("from", "noti_tab1");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.APP_TAB1) {
            logMap.put("from", "app_tab1");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.FOLDER) {
            logMap.put("from", "folder");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.EXIT_GLITTER) {
            logMap.put("from", "glitter");
        }
        UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "box_download_finish", logMap);
    }

    public void downCreateStatistic(DownloadInfo downInfo) {
        // Same origin-to-label mapping, logged once when addNewDownload creates a new record.
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("pkg", downInfo.pkg);
        if (downInfo.getDlFromOrigin() == DLFromOrigin.BANNER) {
            logMap.put("from", "banner");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.FRAME) {
            logMap.put("from", "frame");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.NOTI_TAB2) {
            logMap.put("from", "noti_tab2");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.APP_TAB2) {
            logMap.put("from", "app_tab2");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.NOTI_TAB1) {
            logMap.put("from", "noti_tab1");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.APP_TAB1) {
            logMap.put("from", "app_tab1");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.FOLDER) {
            logMap.put("from", "folder");
        } else if (downInfo.getDlFromOrigin() == DLFromOrigin.EXIT_GLITTER) {
            logMap.put("from", "glitter");
        }
        UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "box_download_create", logMap);
    }

    /**
     * 由各种状态标记得到目前对应的下载源是啥
     *
     * @param fromFrame
     * @param fromBanner
     * @param fromTab2
     * @param fromNoti
     * @param fromWebView
     */
    public static DLFromOrigin logicDlFromState(boolean fromFrame, boolean fromBanner,
            boolean fromTab2, boolean fromNoti, boolean fromWebView) {
        // Flags are checked in priority order: banner, then frame, then webview, then the tab and
        // noti combination. Banner and frame both true gives BANNER. All false gives APP_TAB1.
        // Tab2 true with noti false gives APP_TAB2.
        if (fromBanner) {
            return DLFromOrigin.BANNER;
        } else if (fromFrame) {
            return DLFromOrigin.FRAME;
        } else if (fromWebView) {
            return DLFromOrigin.WEBVIEW;
        } else if (fromTab2 && fromNoti) {
            return DLFromOrigin.NOTI_TAB2;
        } else if (!fromTab2 && fromNoti) {
            return DLFromOrigin.NOTI_TAB1;
        } else if (fromTab2 && !fromNoti) {
            return DLFromOrigin.APP_TAB2;
        } else if (!fromTab2 && !fromNoti) {
            return DLFromOrigin.APP_TAB1;
        }
        return DLFromOrigin.APP_TAB1;
    }

    /**
     * UI Context 和下载器绑定
     *
     * @param context
     */
    public void bindUIContext(Activity context) {
        // Binds only when nothing is stored or the soft reference was cleared. A later activity is
        // ignored while the first one is still referenced, even if that one is finishing.
        if (mUIContextRef == null || mUIContextRef.get() == null)
            mUIContextRef = new SoftReference<Activity>(context);
    }

    /**
     * 返回当前是否有下载中、等待中
     */
    public boolean isDownloading() {
        // True as soon as any record is WAITING, STARTED or LOADING. It reads the stored state,
        // not the live handler state.
        for (DownloadInfo info : downloadInfoList) {
            if (info.getState() != State.WAITING
                    && info.getState() != State.STARTED
                    && info.getState() != State.LOADING)
                continue;
            else
                return true;
        }
        return false;
    }

    /**
     * The integer values are what the installer receives and what valueOf(int) turns back into
     * constants.
     */
    public enum DLFromOrigin {
        /** frame广告点击 */
        FRAME(0),
        /** tab1通知下载 */
        NOTI_TAB1(1),
        /** tab2通知下载 */
        NOTI_TAB2(2),
        /** tab1列表下载 */
        APP_TAB1(3),
        /** tab2列表下载 */
        APP_TAB2(4),
        /** 顶部banner广告 */
        BANNER(5),
        /** webView内部下载 */
        WEBVIEW(6),
        /** 文件管理器 */
        FOLDER(7),
        /** 退屏闪屏 */
        EXIT_GLITTER(8),
        /** 下载管理VA重启下载 */
        DLMGR_RE(9);

        private int value = 0;

        private DLFromOrigin(int value) {
            this.value = value;
        }

        /**
         * Reverse lookup from the stored integer. Unknown values fall back to APP_TAB1, so
         * valueOf(42) returns APP_TAB1. The name-based valueOf(String) from Enum is still
         * available alongside it.
         */
        public static DLFromOrigin valueOf(int value) {
            switch (value) {
            case 0:
                return FRAME;
            case 1:
                return NOTI_TAB1;
            case 2:
                return NOTI_TAB2;
            case 3:
                return APP_TAB1;
            case 4:
                return APP_TAB2;
            case 5:
                return BANNER;
            case 6:
                return WEBVIEW;
            case 7:
                return FOLDER;
            case 8:
                return EXIT_GLITTER;
            case 9:
                return DLMGR_RE;
            default:
                return APP_TAB1;
            }
        }

        public final int value() {
            return value;
        }
    }

    public DownloadInfo findDownloadInfoByUrl(String downUrl) {
        // Calls equals on each record's URL, so every record must have a non-null URL.
        // getDownloadInfo(String) calls equals on the argument instead.
        for (DownloadInfo info : downloadInfoList) {
            if (info.getDownloadUrl().equals(downUrl)) {
                return info;
            }
        }
        return null;
    }

    public DownloadInfo findDownloadInfoByPackageName(String pkg) {
        // Records with a null package are skipped, and a null argument matches nothing.
        for (DownloadInfo info : downloadInfoList) {
            String mPkg = info.getPkg();
            if (mPkg != null && mPkg.equals(pkg)) {
                return info;
            }
        }
        return null;
    }

    public String[] getBDParams(String downUrl){
        boolean isBDUrl = false;
        String[] params = null;
        if(!TextUtils.isEmpty(downUrl) && downUrl.contains("charge_info")){
            isBDUrl = true;
            int lastAmp = downUrl.lastIndexOf("&");
            int lastEquals = downUrl.lastIndexOf("=");
            params = new String[2];
            params[0] = downUrl.substring(0,lastAmp);
            params[1] = downUrl.substring(lastEquals + 1);
        }
        if(isBDUrl)
            return params;
        else
            return null;
    }

    /**
     * Stores HttpHandler.State as its integer value in an INTEGER column. The constructor
     * registers it before the first query.
     */
    private class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {
        @Override
        public State getFieldValue(Cursor cursor, int index) {
            // Reads the integer column and maps it back through State.valueOf(int).
            return State.valueOf(cursor.getInt(index));
        }

        @Override
        public State getFieldValue(String fieldStringValue) {
            // A null string stays null; any other string is looked up with State.valueOf(String).
            if (fieldStringValue == null)
                return null;
            return State.valueOf(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(State fieldValue) {
            // Writes the state's integer value, the same form getFieldValue(Cursor, int) reads
            // back.
            return fieldValue.value();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }
    }
}

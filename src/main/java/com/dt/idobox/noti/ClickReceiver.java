/*
 * Handles broadcasts fired by notification taps, which carry the intent to run in the realIntent
 * extra and an action code in type. Codes 0, 2 and 3 start the wrapped activity, collapse the
 * status bar and send an analytics event keyed by package names. Code 1 installs the APK at the
 * wrapped path if the file exists. Otherwise it queues the download through the shared
 * DownloadManager unless one for the same file is already loading.
 */
package com.dt.idobox.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LogUtils;
import com.zenvivel.commons.utils.NetworkUtils;
import com.zenvivel.utils.PackageUtils2;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class ClickReceiver extends BroadcastReceiver {
    private DownloadManager mDlM;
    private File mFile;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch reads from or starts this wrapped intent, so a broadcast without it is
        // ignored.
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (realIntent == null)
            return;
        mDlM = DownloadService.getDownloadManager(context);

        // A missing type defaults to 0, the open branch.
        int type = intent.getIntExtra("type", 0);
        String packageName = intent.getStringExtra("packageName");
        String realPath = realIntent.getStringExtra("path");
        LogUtils.d("点击通知栏接受广播,下载app的状态" + type);
        switch (type) {
            case 2:// 点击详情
                // 如果没有网络 不跳转
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Event ids join the ad package, this app's package and a suffix, e.g. package
                    // "p" in app "q" gives "p_q_notifcation_detail".
                    String id = packageName + "_" + context.getPackageName() + "_notifcation_detail";

                    // A receiver has no activity task of its own, so NEW_TASK is needed to start
                    // an activity from here.
                    realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(realIntent);
                    DeviceUtil.collapseStatusBar(context);

                    new AnalysisMgr(id, context).start();
                }
                break;
            // Unlike case 2, this runs and counts the view with no network check.
            case 3:// 广告商市场的pv
                String id = packageName + "_" + context.getPackageName() + "_frame_market_pv";

                realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(realIntent);
                DeviceUtil.collapseStatusBar(context);

                new AnalysisMgr(id, context).start();
                break;
            case 1:// 安装App
                // 快速双击 不触发第二次事件

                if (IUtils.isFastDoubleClick()) {
                    return;
                }
                mFile = new File(realPath);
                // An existing file is installed directly; only a missing one triggers a download.
                if (mFile.exists()) {
                    PackageUtils2.installAppAndRunAfterInstall(context, realPath);
                    DeviceUtil.collapseStatusBar(context);
                    new AnalysisMgr(packageName + "_" + context.getPackageName() + "_frame_install_PV", context).start();
                } else {
                    String pvKey = packageName + "_notifcation_download";

                    String apkPath = realIntent.getStringExtra("path");
                    // Running downloads are tracked by the path plus ".tmp", so this key finds a
                    // download of the same APK already in progress.
                    String tempPath = apkPath + ".tmp";

                    DownloadInfo mDlItem = mDlM.checkDownloadIng(tempPath);
                    if (mDlItem != null && mDlItem.getState() == HttpHandler.State.LOADING) {
                        LogUtils.d("已存在下载队列中");
                        return;
                    }
                    // Set before the flags are read back, so isFrame below is always true on this
                    // path.
                    realIntent.putExtra("isFrame", true);

                    // 开启下载
                    String url = realIntent.getStringExtra("url");
                    String apkName = realIntent.getStringExtra("apkName");
                    String pkg = realIntent.getStringExtra("pkg");
                    String iconLink = realIntent.getStringExtra("icon");
                    boolean isMustApp = realIntent.getBooleanExtra("isMustApp", false);
                    boolean isFromNotifcation = realIntent.getBooleanExtra("isFromNotifcation", false);
                    boolean isFromBannerClick = realIntent.getBooleanExtra("isFromBannerClick", false);
                    boolean isFrame = realIntent.getBooleanExtra("isFrame", false);
                    // Read from the outer broadcast, not from realIntent.
                    boolean isFromWebView = intent.getBooleanExtra("isFromWebView", false);
                    try {
                        // The origin flags decide how the download is tagged; errors while
                        // queueing are only logged.
                        DownloadManager.DLFromOrigin dlFromOrigin = DownloadManager.logicDlFromState(isFrame, isFromBannerClick, isMustApp, isFromNotifcation, isFromWebView);
                        LogUtils.d("开始下载");
                        mDlM.addNewDownload(url, apkName, apkPath, pkg, iconLink, true, dlFromOrigin, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            case 0:// 点击跳转广告商的app
                String nid = "";

                int appIndex = realIntent.getIntExtra("appIndex", 0);

                // appIndex 4 puts a fixed "browser" prefix in the event id in place of the
                // package.
                if (appIndex == 4) {
                    nid = "browser_" + context.getPackageName() + "_notifcation_open";
                } else {
                    nid = packageName + "_" + context.getPackageName() + "_notifcation_open";
                }

                realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(realIntent);
                DeviceUtil.collapseStatusBar(context);

                new AnalysisMgr(nid, context).start();
                break;
        }
    }
}

/*
 * Turns the download manager's list of DownloadInfo records into list rows and acts on row events.
 * getView binds each recycled DlListItemLayout to the record at its position and attaches a new
 * DlMgrEventListener that holds that position. A long press opens a dialog that can remove an
 * unfinished task. A control click checks the file on disk first, then uses the state to decide
 * whether to install, pause or restart. Any change a handler makes is saved through
 * saveDownloadInfoChangedByManual and followed by notifyDataSetChanged; mDialog is shared so that
 * the activity can close the open dialog.
 */
package com.vallelia.dlmgr.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.utils.BrowserUtil;
import com.zenvivel.utils.PackageUtils2;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.common.Common;
import com.vallelia.dlmgr.common.LogHelper;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;
import com.vallelia.dlmgr.view.DlListItemLayout;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DlListAdapter extends BaseAdapter {

    /**
     * Set in the constructor; getCount still guards against null and reports 0 rows.
     */
    DownloadManager mDownloadManager;

    private LayoutInflater mLayoutInflater;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mDisplayImageOptions;

    Context mContext;

    /**
     * The most recent removal dialog; each long press replaces it, and dismissCurrentDialog closes
     * it and clears it.
     */
    Dialog mDialog;

    class DlMgrEventListener implements DlListItemLayout.EventListener {

        /**
         * Row index captured when the row is bound; each event looks the record up again at this
         * index rather than holding a DownloadInfo.
         */
        private int position;

        public DlMgrEventListener(int position) {
            this.position = position;

        }

        @Override
        public boolean onItemLongClick() {
            final DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);
            // Finished or cancelled tasks get no dialog, and returning false leaves the long press
            // unconsumed.
            if (downloadInfo.getState() == HttpHandler.State.SUCCESS
                    || downloadInfo.getState() == HttpHandler.State.CANCELLED) {
                return false;
            }
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(true);

            mDialog.setContentView(R.layout.dlg_dialog);
            TextView warningView = (TextView) mDialog.findViewById(R.id.ido_toolbox_dlmgr_delete_warning);
            Button cancelButton = (Button) mDialog.findViewById(R.id.ido_toolbox_dlmgr_delete_cancel);
            Button continueButton = (Button) mDialog.findViewById(R.id.ido_toolbox_dlmgr_delete_continue);
            // Shows the bytes still to download, for example a 10 MiB file with 4 MiB done gives
            // "6.0M".
            warningView.setText(mContext.getString(R.string.dlg_remove_download_task_alert,
                    getMStrbyByte(downloadInfo.getFileLength() - downloadInfo.getProgress())));
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Map<String, String> umengMap = new HashMap<String, String>();
                    umengMap.put("pkg", downloadInfo.getPkg());
                    UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "dl_mgr_delete", umengMap);

                    // The button with the cancel id records a delete event for the package and
                    // removes the task.
                    mDownloadManager.removeDownloadSilent(downloadInfo);
                    mDialog.dismiss();

                }
            });
            // The button with the continue id only closes the dialog, so the task is kept.
            continueButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            return true;
        }

        @Override
        public void onControlClick() {
            DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);

            // The file on disk is checked before the state, so a complete file is handled whatever
            // state the record reports.
            File apkFile = new File(downloadInfo.getFileSavePath());
            boolean isFileExists = apkFile.exists();
            boolean isDownloadComplete = false;
            // 验证文件是否存在, 并且是否下载到了服务器说的大小
            if (isFileExists) {
                // The file counts as complete only when its size exactly equals the length from
                // the server; a shorter or longer file counts as incomplete.
                if (apkFile.length() == downloadInfo.getFileLength()) {
                    isDownloadComplete = true;
                }
            }
            // -----------------------------------已经获取到了完整的文件------------------------------------------
            if (isDownloadComplete) {
                // ----------------------开始验证文件是否有效--------------------
                boolean apkValidity = PackageUtils2.checkApkValidity(mContext, apkFile.getAbsolutePath());
                if (apkValidity) {
                    // Saves SUCCESS before installing, so later clicks take the SUCCESS branch and
                    // the row redraws as finished.
                    downloadInfo.setState(HttpHandler.State.SUCCESS);
                    mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
                    notifyDataSetChanged();
                    // 如果文件有效, 则直接进行安装
                    PackageUtils2.installAppAndRunAfterInstall(mContext, apkFile.getAbsolutePath());

                    statisticInstall(downloadInfo);
                    return;
                } else {
                    // 文件无效, 删除本地残留文件
                    apkFile.delete();
                    // The file fails the package validity check, so it is deleted and the record
                    // is reset to failure; the next click then restarts the download.
                    Toast.makeText(mContext, "文件损坏", Toast.LENGTH_SHORT).show();
                    // 设置为错误状态
                    setDownloadInfoFailure(downloadInfo);
                    notifyDataSetChanged();
                    return;
                }
            }
            // -----------------------走到这,说明文件不存在或不完整
            HttpHandler.State state = downloadInfo.getState();
            LogHelper.d("当前物料下载状态是" + state);
            // From here the file is missing or its size does not match, and the action depends on
            // the state.
            if (state == HttpHandler.State.WAITING) {
                // 如果是等待下载, 直接return
                return;
            } else if (state == HttpHandler.State.STARTED || state == HttpHandler.State.LOADING) {
                // 如果正在下载, 点击暂停
                downloadInfo.setIsPausedByUser(true);
                // The record is marked as paused by the user before the manager stops it.
                mDownloadManager.stopDownloadSilent(downloadInfo);
            } else if (state == HttpHandler.State.SUCCESS) {
                // 再次验证文件是否存在
                File installFile = new File(downloadInfo.getFileSavePath());
                // The size check has already failed to reach this point, so any file found here
                // differs from getFileLength; only its existence is checked before installing.
                if (installFile.exists()) {

                    PackageUtils2.installAppAndRunAfterInstall(mContext, downloadInfo.getFileSavePath());

                    statisticInstall(downloadInfo);

                    return;
                } else { // 文件丢失
                    setDownloadInfoFailure(downloadInfo);
                    Toast.makeText(mContext, "文件丢失,请重新下载", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                    return;
                }

            } else {

                // This covers every state other than WAITING, STARTED, LOADING and SUCCESS, but a
                // restart happens only on failure, on cancellation or when no handler exists;
                // otherwise the click does nothing.
                if (state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED
                        || downloadInfo.getHandler() == null) {
                    // 如果失败或者停止或者没有开始下载，直接重新下载
                    downloadInfo.setIsPausedByUser(false);

                    // 非Wi-Fi网络时提示正在使用数据流量
                    if (!BrowserUtil.isWifiNetworkAvaialble(mContext)) {
                        Toast.makeText(mContext, "正在通过数据流量下载.", Toast.LENGTH_SHORT).show();
                    }
                    mDownloadManager.resumeDownloadSilent(downloadInfo, null);
                }

            }
        }

    }

    public DlListAdapter(Context context) {
        mContext = context;
        mDownloadManager = DownloadService.getDownloadManager(mContext);
        mLayoutInflater = LayoutInflater.from(mContext);

        // Shows a placeholder icon while loading, caches in memory and on disk, and rounds the
        // corners with radius 20.
        mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.dlg_small_app_icon)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
        // The loader config is initialised before getInstance, so the loader is configured before
        // any row shows an image.
        Common.initImageLoaderConfig(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    private void statisticInstall(DownloadInfo downloadInfo) {
        Map<String, String> umengMap = new HashMap<String, String>();
        umengMap.put("pkg", downloadInfo.getPkg());

        UmengAnalyticsHelper.INSTANCE.onEventMap(mContext, "dl_mgr_install", umengMap);
    }

    private String getMStrbyByte(long bytes) {
        // Bytes to MiB, for example 1,572,864 / 1024 / 1024 = 1.5, which formats as "1.5M".
        double bSize = bytes / 1024.0 / 1024.0;
        return String.format("%.1fM", (float) bSize);
    }

    public void dismissCurrentDialog() {
        // Clearing the field after dismiss makes a second call do nothing.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Resets progress to 0, clears the user-pause flag and saves the record; the caller must still
     * call notifyDataSetChanged.
     */
    private void setDownloadInfoFailure(DownloadInfo downloadInfo) {
        downloadInfo.setState(HttpHandler.State.FAILURE);
        downloadInfo.setProgress(0L);
        downloadInfo.setIsPausedByUser(false);
        mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
    }

    @Override
    public int getCount() {
        if (mDownloadManager != null) {
            return mDownloadManager.getDownloadInfoListCount();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows never use this; getView takes the record from the manager by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a new row is inflated.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.dlg_list_item, parent, false);
        }
        DlListItemLayout itemLayout = (DlListItemLayout) convertView;
        itemLayout.setDownloadInfo(mDownloadManager.getDownloadInfo(position), mImageLoader, mDisplayImageOptions);

        // A new listener is made for each bind, so a recycled view acts on its current position
        // and not on the one it showed before.
        DlMgrEventListener eventListener = new DlMgrEventListener(position);
        itemLayout.setEventListener(eventListener);

        return convertView;
    }
}

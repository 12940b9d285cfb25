/*
 * Handles the result of the clock APK download. On success it starts installing the file, records
 * the download time and reports success; on failure it logs and reports the error. Both paths then
 * call clearDownload and swap the progress bar back for the download button, so the screen returns
 * to its idle state either way.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;
import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.ClockUtils;
import com.zenvivel.weather.util.ScreenUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class ClockDownloadCallback extends RequestCallBack<File> {
    final TargetClockSetDialogFragment fragment;

    ClockDownloadCallback(TargetClockSetDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(ResponseInfo<File> responseInfo) {
        // Installs from the fixed ClockUtils download path, not from the file in responseInfo, so
        // the request must have saved to that path.
        AppUtils.installApk(fragment.getContext(), ClockUtils.getClockDownloadPath());
        // getDownloadedClockApkLoastUpdateTime returns this timestamp from now on, instead of -1.
        SettingPreferences.getInstance(fragment.getContext()).setDownloadedClockApkLastUpdateTime(System.currentTimeMillis());
        ScreenUtils.toast(fragment.getContext(), fragment.getString(R.string.download_success), Toast.LENGTH_SHORT);
        fragment.clearDownload();
        fragment.mProgressBar.setVisibility(View.INVISIBLE);
        fragment.mDownload.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFailure(HttpException e, String s) {
        App.logger.e("TargetClockSetDialogFragment", "download error " + s, e);
        ScreenUtils.toast(fragment.getContext(), fragment.getString(R.string.download_error), Toast.LENGTH_SHORT);
        fragment.clearDownload();
        fragment.mProgressBar.setVisibility(View.INVISIBLE);
        fragment.mDownload.setVisibility(View.VISIBLE);
    }
}

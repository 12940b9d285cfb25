/*
 * Stores the clock tap target in SettingPreferences, logs each change as a statistics event and
 * tells the host activity through ClockSetChangeListener. The base class calls onViewsCreated,
 * where the download button is wired. A tap on it hides the button, shows the progress view and
 * starts an xUtils download of the clock APK to ClockUtils' path, with ClockDownloadCallback
 * getting this fragment. The handler is kept so that onDestroy can cancel a download that is still
 * running.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.util.ClockUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The widget clock's tap target, with a download of a clock app for devices that lack one. */
public final class TargetClockSetDialogFragment extends BaseTargetSetDialogFragment {
    private ClockSetChangeListener listener;
    View mProgressBar;
    View mDownload;
    private HttpHandler<File> download;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ClockSetChangeListener, or attaching throws
        // ClassCastException.
        listener = (ClockSetChangeListener) activity;
    }

    @Override
    void onViewsCreated(View root) {
        mProgressBar = root.findViewById(R.id.download_progress);
        mDownload = root.findViewById(R.id.download_clock);
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownload.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // Each tap starts a new download and replaces the handler kept for cancelling.
                download = new HttpUtils().download(ClockUtils.CLOCK_DOWNLOAD_URL, ClockUtils.getClockDownloadPath(),
                        false, new ClockDownloadCallback(TargetClockSetDialogFragment.this));
            }
        });
    }

    /** The download has ended. */
    void clearDownload() {
        // Dropping the handler leaves onDestroy with nothing to cancel.
        download = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (download != null) {
            // Stops a download that is still running when the dialog goes away.
            download.cancel();
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.target_clock);
    }

    @Override
    public boolean isEnable() {
        return SettingPreferences.getInstance(getContext()).isTargetClockOn();
    }

    @Override
    public String getPackageName() {
        return SettingPreferences.getInstance(getContext()).getClockAppPackageName();
    }

    @Override
    public void updateEnable(boolean on) {
        // The event name depends on the new state.
        StatisticsHelper.onEvent(getContext(), on ? "new_target_clock_on" : "new_target_clock_off");
        SettingPreferences.getInstance(getContext()).setTargetClockOn(on);
        // Called after the preference is written, so the host reads the new value.
        listener.onClockSetChange();
    }

    @Override
    public void updatePackageName(String packageName) {
        SettingPreferences.getInstance(getContext()).setClockAppPackageName(packageName);
        Map<String, String> map = new HashMap<>();
        map.put("packageName", packageName);
        // The chosen package name is sent with the event under the key "packageName".
        StatisticsHelper.onEvent(getContext(), "new_target_clock_package_name", map);
        listener.onClockSetChange();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_target_clock_set_dialog;
    }

    interface ClockSetChangeListener {
        void onClockSetChange();
    }
}

/*
 * Shows the download manager screen and keeps it in sync with the download manager and the saved
 * settings. onCreate connects the list to a DlListAdapter and connects two checkboxes to
 * DownloadPreference. onStart binds the manager to this screen, closes any dialog left open, drops
 * records for apps that are already installed, registers a status receiver and loads the checkbox
 * states. onStop unregisters the receiver, so registration and unregistration happen in pairs
 * across each visible period.
 */
package com.vallelia.dlmgr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.manager.DownloadPreference;
import com.vallelia.dlmgr.manager.DownloadService;

public class DlActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {

    private DlListAdapter mDlListAdapter;
    private ListView mListView;
    private Button mPrevious;
    private BroadcastReceiver mUpdateDownloadStatusReceiver;
    private CheckBox mWifiAutoDownload;
    private CheckBox mMultiDownloadTask;

    /**
     * Settings store for the two checkboxes, obtained in onCreate and read again in each onStart.
     */
    private DownloadPreference mPreference;

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalyticsHelper.INSTANCE.onFragmentResume(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalyticsHelper.INSTANCE.onFragmentPause(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_main_layout);
        mListView = (ListView) findViewById(R.id.ido_toolbox_dlmgr_list);
        mPrevious = (Button) findViewById(R.id.previousBtn);
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mDlListAdapter = new DlListAdapter(this);
        mListView.setAdapter(mDlListAdapter);
        mUpdateDownloadStatusReceiver = new UpdateDownloadStatusReceiver();

        mWifiAutoDownload = (CheckBox) findViewById(R.id.ido_wifi_auto_download);
        mMultiDownloadTask = (CheckBox) findViewById(R.id.ido_multi_download_task);
        mWifiAutoDownload.setOnCheckedChangeListener(this);
        mMultiDownloadTask.setOnCheckedChangeListener(this);

        mPreference = DownloadPreference.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DownloadService.getDownloadManager(getApplicationContext()).bindUIContext(this);
        // Closes a removal dialog that was still open from an earlier visible period, before the
        // list is refreshed.
        mDlListAdapter.dismissCurrentDialog();
        // Redraws the list only when the manager reports that it removed at least one record.
        if (DownloadService.getDownloadManager(this).checkAndRemoveInstalledRecord()) {
            mDlListAdapter.notifyDataSetChanged();
        }
        IntentFilter updateDownloadStatusFilter = new IntentFilter();
        updateDownloadStatusFilter.addAction("com.notifcation.action.finish");
        updateDownloadStatusFilter.addAction("com.notifcation.action.download");
        updateDownloadStatusFilter.addAction("com.notifcation.action.cancel");
        updateDownloadStatusFilter.addAction("com.notifcation.action.error");
        updateDownloadStatusFilter.addAction("com.notifcation.action.start");
        updateDownloadStatusFilter.addAction("com.notifcation.action.stop");
        updateDownloadStatusFilter.addAction("com.notifcation.action.cancel");

        // Registered here and unregistered in onStop, so broadcasts only refresh the list while
        // the screen is visible.
        this.registerReceiver(mUpdateDownloadStatusReceiver, updateDownloadStatusFilter);

        // The listeners are already attached, so a state change here calls onCheckedChanged, which
        // writes the same value back to the preferences.
        mWifiAutoDownload.setChecked(mPreference.isWifiAutoDownload());
        mMultiDownloadTask.setChecked(mPreference.isMultiDownloadTask());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Android throws if a receiver is unregistered without being registered, which the
        // onStart/onStop pairing prevents.
        unregisterReceiver(mUpdateDownloadStatusReceiver);
    }

    class UpdateDownloadStatusReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Every registered action redraws the whole list, because getView reads each row's
            // current state from the manager again.
            mDlListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checks identity against the two fields to tell which checkbox changed; any other view is
        // ignored.
        if (mWifiAutoDownload == buttonView) {
            mPreference.setWifiAutoDownload(isChecked);
        } else if (mMultiDownloadTask == buttonView) {
            mPreference.setMultiDownloadTask(isChecked);
        }
    }
}

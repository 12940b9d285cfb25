/*
 * Activity opened from the week-day notification; it routes the user to the calendar app named by
 * pkg. onCreate first re-posts the notification. It then launches the app if installed, or else
 * tries installing an already downloaded APK, and finishes in either case. Only when neither
 * applies does it show a dialog whose button queues a download through the DownloadManager.
 * Analytics events mark each route, and the resume and pause lifecycle calls.
 */
package com.dt.idobox.weekday;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.dt.idobox.R;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.zenvivel.utils.PackageUtils2;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

public class ZhwnlActivity extends Activity {

	DownloadManager downloadManager;

	public static final String pkg = "cn.etouch.ecalendar";
	public static final String versionCode = "649";
	private static final String url = "http://link.example:16030/a9452b91014b4a90b4e7000b80178911";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWDNotification.showWeekDayNoti(this);
		// The file name is derived from pkg and versionCode, so the same path is checked here and
		// used as the download target below.
		final String path = Constants.DOWNDIR + IUtils.getMD5APKName(pkg, versionCode);

		if (PackageUtils2.isAppInstalled(this, pkg)) {
			PackageUtils2.startupApp(this, pkg);
			UmengAnalyticsHelper.INSTANCE.onEvent(this, "zhwnl_run_click");
			finish();
			return;
		} else if (new File(path).exists()) {
            // If installing throws, the exception is ignored and the flow falls through to the
            // download dialog.
            try {
                PackageUtils2.installApp(this, path);
                UmengAnalyticsHelper.INSTANCE.onEvent(this, "zhwnl_install_click");
                finish();
                return;
            }catch (Exception ignore){}
        }

        setContentView(R.layout.ido_zhwnl_dialog_layout);
        UmengAnalyticsHelper.INSTANCE.onEvent(this, "zhwnl_activity_count");

        downloadManager = DownloadService.getDownloadManager(this);
        LinearLayout bgLayout = (LinearLayout) findViewById(R.id.info_bg_layout);
        // A null listener still marks the view clickable, so taps on it are consumed by this view.
        bgLayout.setOnClickListener(null);
        LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        // Tapping the dialog layout closes the activity.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhwnlActivity.this.finish();
            }
        });
        Button downloadBtn = (Button) findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(ZhwnlActivity.this, R.string.ido_loading, Toast.LENGTH_LONG).show();
                    // Queues the download to path under pkg. A DbException is only printed, which
                    // leaves the dialog open.
                    downloadManager.addNewDownload(url, "中华万年历", path, pkg, "", true, null, null );
                    UmengAnalyticsHelper.INSTANCE.onEvent(ZhwnlActivity.this, "zhwnl_download_click");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

	}

	@Override
	protected void onResume() {
		UmengAnalyticsHelper.INSTANCE.onFragmentResume(this, ZhwnlActivity.class.getName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengAnalyticsHelper.INSTANCE.onFragmentPause(this, ZhwnlActivity.class.getName());
		super.onPause();
	}
}

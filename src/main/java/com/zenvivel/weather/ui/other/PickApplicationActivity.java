package com.zenvivel.weather.ui.other;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.ImagePaths;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.SettingBaseActivity;
import com.zenvivel.weather.util.ImageUtils;
import com.zenvivel.weather.widget.AlphabetIndexer;
import com.github.promeg.pinyinhelper.Pinyin;
import com.vallelia.geshulibrary.StatsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PickApplicationActivity extends SettingBaseActivity{

    PackageManager packageManager;
    AppGroupAdapter appAdapter;
    ProgressDialog progressDialog;
    @BindView(R.id.listView) ListView mListView;
    Disposable subscription;

    /** Drops the reference to the app-list subscription. */
    static void clearSubscription(PickApplicationActivity activity) {
        activity.subscription = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_application);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(null);
        File dir = new File(ImagePaths.createAppIconDirPath(this));
        // buildAppMap writes PNGs into this directory, so it must exist before loading starts.
        // mkdirs does nothing if it is already there.
        dir.mkdirs();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        packageManager = getPackageManager();
        // The app scan and icon writing run on the io scheduler. The result comes back on the main
        // thread, where the list view may be touched. The handle is kept so onDestroy can dispose
        // it.
        subscription = io.reactivex.Observable.create(new AppMapLoader(this, dir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppListLoadedConsumer(this));
        ((AlphabetIndexer)findViewById(R.id.alphabetIndexer))
                .setOnAlphabetSelecteListener(new AlphabetSelectListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalyticsHelper.INSTANCE.onActivityResume(this);
        StatsManager.getInstance().onPageResume("PickApplicationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalyticsHelper.INSTANCE.onActivityPause(this);
        StatsManager.getInstance().onPagePause("PickApplicationActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null once clearSubscription has run.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Groups the launchable apps by the first character of their label: digits under '#',
     * Latin letters upper-cased, Chinese characters by their pinyin initial, anything else under '*'.
     * Icons are cached as PNG files in {@code iconDir}.
     */
    static Map<Character, List<AppItem>> buildAppMap(PickApplicationActivity activity, PackageManager manager, File iconDir) {
        // TreeMap keeps the section keys sorted by char value, so '#' (35) comes before '*' (42),
        // which comes before 'A' to 'Z'.
        Map<Character, List<AppItem>> appMap = new TreeMap<>();
        for (ApplicationInfo info : manager.getInstalledApplications(0)) {
            // Only packages with a launcher entry are listed; services and libraries are skipped.
            if (manager.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            AppItem item = new AppItem();
            item.setPackageName(info.packageName);
            String iconPath = new File(iconDir.getAbsolutePath(),
                    info.packageName + PackageUtils2.getVersionCode(activity) + ".png").getAbsolutePath();
            File iconFile = new File(iconPath);
            if (!iconFile.exists()) {
                Drawable icon = info.loadIcon(activity.getPackageManager());
                // Only reached on a cache miss. An icon that is not a bitmap (adaptive and vector
                // icons) is drawn into one.
                Bitmap bitmap;
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                            Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                    icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    icon.draw(new Canvas(bitmap));
                }
                if (!ImageUtils.compressTo(bitmap, iconPath,
                        Bitmap.CompressFormat.PNG, 100)) {
                    // A failed write is deleted so the next load tries again. The item still gets
                    // this path although no file exists there.
                    iconFile.delete();
                }
            }
            item.setIconPath(iconPath);
            String name = info.loadLabel(manager).toString().trim();
            item.setName(name);
            // A label that is empty after trimming is grouped under '*', because charAt(0) throws
            // on an empty string.
            char first = name.isEmpty() ? '*' : name.charAt(0);
            char key;
            if (first >= '0' && first <= '9') {
                key = '#';
            } else if (first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z') {
                key = Character.toUpperCase(first);
            } else if (Pinyin.isChinese(first)) {
                key = Pinyin.toPinyin(first).charAt(0);
            } else {
                key = '*';
            }
            // Within a group, apps keep the order in which getInstalledApplications returned them.
            List<AppItem> group = appMap.get(key);
            if (group == null) {
                group = new ArrayList<>();
                appMap.put(key, group);
            }
            group.add(item);
        }
        return appMap;
    }
}

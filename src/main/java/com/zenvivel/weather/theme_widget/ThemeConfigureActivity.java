/*
 * Lets the user pick a theme for a home-screen widget that is being configured and reports the
 * result back to the widget host. onCreate reads the widget id and sets a cancelled result by
 * default; if no location is stored yet, it applies the app's own theme, returns OK and closes at
 * once. initData fills the theme lists, initView shows them in a three-column grid through
 * ThemeAdapter, and apply reads the selection flags the adapter set in order to start
 * ThemeWidgetService with the chosen package. The activity's two lists are the same objects the
 * adapter holds.
 */
package com.zenvivel.weather.theme_widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.themecenter.bean.InstalledThemeBean;
import com.zenvivel.themecenter.bean.ThemeBean;
import com.zenvivel.themecenter.manager.ThemeManager;
import com.zenvivel.themecenter.utils.ThemeUtils;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.SettingBaseActivity;
import com.zenvivel.weather.util.ScreenUtils;
import com.vallelia.geshulibrary.StatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ThemeConfigureActivity extends SettingBaseActivity {
    /**
     * Stays 0 when the intent carries no extras.
     */
    private int appWidgetId;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    GridLayoutManager layoutManager;

    ThemeAdapter adapter;

    ArrayList<ThemeBean> downloadedThemes = new ArrayList<>();

    ArrayList<InstalledThemeBean> installedThemes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.logger.st(this, "ThemeConfigureActivity Create");
        setContentView(R.layout.activity_theme_configure);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Setting the cancelled result first means that leaving without apply, for example with
        // back, cancels the widget placement.
        setResult(RESULT_CANCELED);
        // With no saved location there is nothing to configure, so the widget is accepted with the
        // default theme and the screen closes.
        if (App.getInstance().getILocationStore().getLocations().size() == 0) {
            setResult(Activity.RESULT_OK, intent);
            ScreenUtils.toast(this, getString(R.string.please_add_location), Toast.LENGTH_LONG);
            startService(ThemeWidgetService.createApplyThemeIntent(this, "com.zenvivel.weather", null));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new observable is built and subscribed on every resume, not only at creation.
        io.reactivex.Observable.create(new ThemeInitSubscriber(this)).subscribe(new ThemeConfigConsumer(this));
        UmengAnalyticsHelper.INSTANCE.onActivityResume(this);
        StatsManager.getInstance().onPageResume("ThemeConfigureActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalyticsHelper.INSTANCE.onActivityPause(this);
        StatsManager.getInstance().onPagePause("ThemeConfigureActivity");
    }

    public void apply(View view) {
        Map<String, String> value = new HashMap<>();
        Properties properties = new Properties();
        Intent intent = null;
        // The loop doesn't stop at a match, so if several items are current the last one wins.
        for (ThemeBean item : downloadedThemes) {
            if (item.isCurrent) {
                // Type 11 is applied without an apk path and logged by package alone; other types
                // pass the path from ThemeUtils and are tagged ":local".
                if (item.type == 11) {
                    value.put("package", item.packageName);
                    intent = ThemeWidgetService.createApplyThemeIntent(
                            this, item.packageName, null);
                } else {
                    value.put("package", item.packageName + ":local");
                    intent = ThemeWidgetService.createApplyThemeIntent(
                            this, item.packageName, ThemeUtils.getThemeApkPath(item.packageName));
                }
            }
        }
        // Installed themes are checked only when no downloaded theme was current, and only this
        // branch puts a package into the properties sent to StatsManager.
        if (intent == null) { //find selected in installedThemes
            for (InstalledThemeBean item : installedThemes) {
                if (item.isSelected()) {
                    value.put("package", item.getPackageName() + ":installed");
                    properties.put("package", item.getPackageName() + ":installed");
                    intent = ThemeWidgetService.createApplyThemeIntent(
                            this, item.getPackageName(), null);
                }
            }
        }
        UmengAnalyticsHelper.INSTANCE.onEventMap(getApplicationContext(), "new_apply_theme", value);
        StatsManager.getInstance().onEventMap("new_apply_theme", properties);
        startService(intent);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id is echoed back, as the host expects, with an OK result.
        setResult(Activity.RESULT_OK, resultValue);
        finish();
    }

    public void initData() {
        // The lists are cleared and refilled in place rather than replaced, because the adapter
        // holds references to these same objects.
        if (!downloadedThemes.isEmpty()) {
            downloadedThemes.clear();
        }
        // Defaults are added first so they take the lowest positions, which the adapter draws with
        // built-in names and previews.
        downloadedThemes.addAll(ThemeManager.createThemeDefault());
        downloadedThemes.addAll(ThemeManager.getThemeData());
        if (!installedThemes.isEmpty()) {
            installedThemes.clear();
        }
        installedThemes.addAll(ThemeManager.getLocalInstalledBeans(App.getInstance()));
        // Before initView runs there is no adapter; it is later created over these already filled
        // lists.
        if (adapter != null) {
            adapter.setInstalledDatas(installedThemes);
            adapter.setDownloadedDatas(downloadedThemes);
            adapter.notifyDataSetChanged();
        }
    }

    // Binds the views and sets up the theme grid
    static void initView(ThemeConfigureActivity activity) {
        ButterKnife.bind(activity);
        activity.mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        activity.adapter = new ThemeAdapter(activity, activity.downloadedThemes, activity.installedThemes);
        // Three columns per row.
        activity.layoutManager = new GridLayoutManager(activity, 3);
        activity.mRecyclerView.setLayoutManager(activity.layoutManager);
        activity.mRecyclerView.setAdapter(activity.adapter);
    }
}

/*
 * Adapter callbacks for the local theme grid. Both apply paths first require at least one app
 * widget and one saved location, and show a toast otherwise. They then start ThemeWidgetService
 * with an apply intent and call applier.startApplying; the applier was built with
 * ThemeLoadCallback, which reloads the lists on success or failure. Each apply is recorded as
 * "new_apply_theme" with UmengAnalyticsHelper and StatsManager, with the package tagged by its
 * source. Entering delete mode shows the delete bar.
 */
package com.zenvivel.themecenter.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenvivel.commons.utils.ScreenUtils;
import com.zenvivel.im.R;
import com.zenvivel.themecenter.adapter.ThemeManageAdapter;
import com.zenvivel.themecenter.bean.InstalledThemeBean;
import com.zenvivel.themecenter.bean.ThemeBean;
import com.zenvivel.themecenter.constance.ThemeEvents;
import com.zenvivel.themecenter.utils.ThemeUtils;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeWidgetService;
import com.zenvivel.weather.util.AppUtils;
import com.vallelia.geshulibrary.StatsManager;

import java.util.HashMap;
import java.util.Properties;

final class ThemeItemClickListener implements ThemeManageAdapter.ThemeManageListener {
    final ThemeLocalFragment fragment;

    ThemeItemClickListener(ThemeLocalFragment themeLocalFragment) {
        this.fragment = themeLocalFragment;
    }

    @Override
    public final void onApply(ThemeBean themeBean) {
        // The widget check comes first and uses a long toast. Only when widgets exist does an
        // empty location list give the short please_add_location toast. Nothing is applied unless
        // both checks pass.
        if (!AppUtils.isHasAppWidgets(this.fragment.getContext())) {
            com.zenvivel.weather.util.ScreenUtils.toast(this.fragment.getContext(), this.fragment.getString(R.string.no_widget), Toast.LENGTH_LONG);
        } else if (App.getInstance().getILocationStore().getLocations().size() == 0) {
            com.zenvivel.weather.util.ScreenUtils.toast(this.fragment.getContext(), this.fragment.getContext().getString(R.string.please_add_location), Toast.LENGTH_SHORT);
        } else {
            Intent intent;
            // Type 11 applies by package name with a null apk path and records the package
            // unchanged. The return ends the method here.
            if (themeBean.type == 11) {
                intent = ThemeWidgetService.createApplyThemeIntent(this.fragment.getContext(), themeBean.packageName, null);
                this.fragment.getContext().startService(intent);
                // Called after startService in every branch.
                this.fragment.applier.startApplying();
                HashMap<String, String> map = new HashMap<>();
                map.put("package", themeBean.packageName);
                UmengAnalyticsHelper.INSTANCE.onEventMap(this.fragment.getContext(), "new_apply_theme", map);
                Properties p = new Properties();
                p.put("package", themeBean.packageName);
                StatsManager.getInstance().onEventMap("new_apply_theme", p);
                return;
            }
            // Type 10 passes the path from ThemeUtils.getThemeApkPath and records the package with
            // ":local", e.g. "a.b" becomes "a.b:local". Any other type passes the guards but
            // starts nothing and records nothing.
            if (themeBean.type == 10) {
                intent = ThemeWidgetService.createApplyThemeIntent(this.fragment.getContext(), themeBean.packageName, ThemeUtils.getThemeApkPath(themeBean.packageName));
                this.fragment.getContext().startService(intent);
                this.fragment.applier.startApplying();
                HashMap<String, String> map = new HashMap<>();
                map.put("package", themeBean.packageName + ":local");
                UmengAnalyticsHelper.INSTANCE.onEventMap(this.fragment.getContext(), "new_apply_theme", map);
                Properties p = new Properties();
                p.put("package", themeBean.packageName + ":local");
                StatsManager.getInstance().onEventMap("new_apply_theme", p);
            }
        }
    }

    @Override
    public final void onApply(InstalledThemeBean installedThemeBean) {
        if (!AppUtils.isHasAppWidgets(this.fragment.getContext())) {
            com.zenvivel.weather.util.ScreenUtils.toast(this.fragment.getContext(), this.fragment.getString(R.string.no_widget), Toast.LENGTH_LONG);
        } else if (App.getInstance().getILocationStore().getLocations().size() == 0) {
            com.zenvivel.weather.util.ScreenUtils.toast(this.fragment.getContext(), this.fragment.getContext().getString(R.string.please_add_location), Toast.LENGTH_SHORT);
        } else {
            // Unlike the ThemeBean path, the events are recorded before the service starts. The
            // tag is ":installed" and the apk path is null.
            HashMap<String, String> map = new HashMap<>();
            map.put("package", installedThemeBean.getPackageName() + ":installed");
            UmengAnalyticsHelper.INSTANCE.onEventMap(this.fragment.getContext(), "new_apply_theme", map);
            Properties p = new Properties();
            p.put("package", installedThemeBean.getPackageName() + ":installed");
            StatsManager.getInstance().onEventMap("new_apply_theme", p);
            this.fragment.getContext().startService(ThemeWidgetService.createApplyThemeIntent(this.fragment.getContext(), installedThemeBean.getPackageName(), null));
            this.fragment.applier.startApplying();
        }
    }

    @Override
    public final void onEnterDeleteMode() {
        this.fragment.adapter.notifyDataSetChanged();
        // Raises the grid 60dp so its last row stays above the delete bar.
        // ThemeDeleteClickListener and backNotifyAdapter set it back to 0.
        this.fragment.recyclerLayoutParams.bottomMargin = ScreenUtils.dipToPx(60);
        this.fragment.recyclerView.setLayoutParams(this.fragment.recyclerLayoutParams);
        this.fragment.deleteLayout.setVisibility(View.VISIBLE);
        ThemeEvents.localDeleteShow();
    }
}

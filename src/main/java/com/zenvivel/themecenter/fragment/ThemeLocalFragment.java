/*
 * Screen listing downloaded, built-in and installed themes in a three-column grid with a delete
 * mode. onCreate prepares storage paths, the applier and a broadcast receiver. onCreateView builds
 * the adapter and delete bar, and onViewCreated attaches the click listener, layout manager and
 * span lookup. onResume, the receiver and the apply callback all call initData, which runs at most
 * one background load at a time: ThemeDataLoader builds new lists on the io scheduler, and
 * ThemeDataConsumer hands them to the adapter and clears loadDisposable. Delete mode is entered
 * through the adapter listener and left by the delete button or backNotifyAdapter.
 */
package com.zenvivel.themecenter.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zenvivel.commons.base.StoragePaths;
import com.zenvivel.commons.preferences.SharedPrefs;
import com.zenvivel.commons.theme.ThemeStorage;
import com.zenvivel.im.R;
import com.zenvivel.themecenter.adapter.ThemeManageAdapter;
import com.zenvivel.themecenter.bean.InstalledThemeBean;
import com.zenvivel.themecenter.bean.ThemeBean;
import com.zenvivel.themecenter.constance.ThemeConstants;
import com.zenvivel.themecenter.constance.ThemeEvents;
import com.zenvivel.themecenter.manager.ThemeApplier;
import com.zenvivel.themecenter.manager.ThemeManager;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.theme_widget.ThemeWidgetService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public final class ThemeLocalFragment extends Fragment {

    private BroadcastReceiver themeChangedReceiver;
    /**
     * Created in onCreate with ThemeLoadCallback, used by every apply and destroyed in onDestroy.
     */
    ThemeApplier applier;
    LinearLayout deleteLayout;
    RelativeLayout.LayoutParams recyclerLayoutParams;
    ThemeManageAdapter adapter;
    /**
     * Package-private so the helper classes can read and replace it; it is reassigned, not only
     * changed in place, after each load or delete.
     */
    ArrayList<ThemeBean> downloadedThemes = new ArrayList<>();
    ArrayList<InstalledThemeBean> installedThemes = new ArrayList<>();
    RecyclerView recyclerView;
    private ImageView deleteButton;
    /**
     * Non-null while a load is running; ThemeDataConsumer sets it back to null.
     */
    Disposable loadDisposable;
    /**
     * Kept so ThemeSpanSizeLookup can read the span count of 3.
     */
    GridLayoutManager layoutManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StoragePaths.initPath runs first, then ThemeConstants.init. This happens on each
        // creation, before any load can start from onResume.
        StoragePaths.initPath();
        ThemeConstants.init();
        applier = new ThemeApplier(getActivity(), new ThemeLoadCallback(this));
        IntentFilter filter = new IntentFilter();
        // Because the receiver is registered here and not with the view, a broadcast can reach
        // initData before onCreateView; ThemeDataConsumer then skips the adapter because it is
        // null.
        filter.addAction("com.zenvivel.weather.widget.theme.changed");
        themeChangedReceiver = new ThemeChangeReceiver(this);
        getContext().registerReceiver(themeChangedReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration and applier creation in onCreate.
        getContext().unregisterReceiver(themeChangedReceiver);
        applier.destroy();
    }

    public static ThemeLocalFragment newInstance() {
        return new ThemeLocalFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_theme_local_layout, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.id_recyclerview);
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter gets these same list objects. ThemeDataLoader and deleteThemeFolder replace
        // them with new lists, so the adapter must be handed them again afterwards.
        this.adapter = new ThemeManageAdapter(getContext(), downloadedThemes, installedThemes);
        this.deleteLayout = (LinearLayout) v.findViewById(R.id.setting_theme_local_delete_layout);
        this.deleteButton = (ImageView) v.findViewById(R.id.setting_theme_local_delete_theme);
        this.deleteButton.setOnClickListener(new ThemeDeleteClickListener(this));
        // Cached so delete mode can change bottomMargin and set the same params object back on the
        // grid.
        this.recyclerLayoutParams = (RelativeLayout.LayoutParams) this.recyclerView.getLayoutParams();
        return v;
    }

    /**
     * Keeps the unselected entries in order in a new list and processes each selected one. For
     * each selected theme it sets theme_local_changed, and for type 10 it deletes every file in
     * ThemeStorage.themeRootDir whose name contains the package. It records each deleted name
     * without its extension, e.g. "a.b_v2.zip" is recorded as "a.b_v2".
     */
    public final void deleteThemeFolder() {
        ArrayList<String> array = new ArrayList<>();
        ArrayList<ThemeBean> mDownloadedThemesTemp = new ArrayList<>();
        for (ThemeBean beanTemp : this.downloadedThemes) {
            if (beanTemp.isSelected) {
                SharedPrefs.putBoolean("theme_local_changed", true);
                if (beanTemp.type == 10) {
                    File themePahts = new File(ThemeStorage.themeRootDir);
                    if (themePahts.exists() && themePahts.isDirectory()) {
                        for (File themeZiPname : themePahts.listFiles()) {
                            if (themeZiPname.getName().contains(beanTemp.packageName)) {
                                String fileName = themeZiPname.getName();
                                array.add(fileName.substring(0, fileName.lastIndexOf(".")));
                                ThemeManager.deleteFile(themeZiPname);
                            }
                        }
                    }
                }
                // Rewritten after each selected theme with every name gathered so far in this
                // call, so the last write holds them all. localDelete gets the running count.
                SharedPrefs.putString("delete_theme", JSON.toJSONString(array));
                ThemeEvents.localDelete(array.size(), 0);
                // When the deleted theme is the current one, the app's own package is reapplied
                // with no apk path, and the first entry already kept is marked current.
                if (beanTemp.packageName.equals(ThemeConfigStore.getInstance(getContext()).getCurrentThemePackageName())) {
                    getContext().startService(ThemeWidgetService.createApplyThemeIntent(getContext(), getContext().getPackageName(), null));
                    mDownloadedThemesTemp.get(0).isCurrent = true;
                }
                // This runs for every selected entry, whatever its type.
                com.zenvivel.weather.theme_widget.ThemeManager.getInstance(getContext()).removeThemeDir(beanTemp.packageName);
            } else {
                mDownloadedThemesTemp.add(beanTemp);
            }
        }
        // The old list object is emptied before the swap. Callers must hand the new list to the
        // adapter, as ThemeDeleteClickListener does.
        this.downloadedThemes.clear();
        this.downloadedThemes = mDownloadedThemesTemp;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.adapter.setOnThemeManageListener(new ThemeItemClickListener(this));
        this.recyclerView.setAdapter(this.adapter);
        // Three columns; ThemeSpanSizeLookup makes title rows span all of them.
        this.layoutManager = new GridLayoutManager(getContext(), 3);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (this.layoutManager != null) {
            this.layoutManager.setSpanSizeLookup(new ThemeSpanSizeLookup(this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Takes the same lock that ThemeDataLoader holds while it swaps the lists. A call made while
     * loadDisposable is set does nothing, so repeated triggers from resume, broadcasts and apply
     * callbacks do not start parallel loads.
     */
    public final void initData() {
        synchronized (this) {
            if (this.loadDisposable == null) {
                this.loadDisposable = Observable.create(new ThemeDataLoader(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ThemeDataConsumer(this));
            }
        }
    }

    /**
     * Returns false before onCreateView has made the adapter.
     */
    public final boolean isOnDeleteMode() {
        if (this.adapter != null) {
            return this.adapter.isDeleteMode();
        }
        return false;
    }

    /**
     * Leaves delete mode without deleting anything, using the same view reset as
     * ThemeDeleteClickListener. It needs onCreateView to have run, because it uses the adapter,
     * params and deleteLayout.
     */
    public final void backNotifyAdapter() {
        this.adapter.setIsDeleteMode(false);
        this.adapter.notifyDataSetChanged();
        this.recyclerLayoutParams.bottomMargin = 0;
        this.recyclerView.setLayoutParams(this.recyclerLayoutParams);
        this.deleteLayout.setVisibility(View.GONE);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}

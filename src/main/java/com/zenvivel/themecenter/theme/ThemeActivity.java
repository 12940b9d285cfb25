/*
 * Hosts the theme center: a ViewPager with the online theme page at index 0 and local themes at
 * index 1. It is kept in step with a two-button RadioGroup and an image indicator that slides
 * under the tabs as pages scroll. Checking a tab moves the pager, and selecting a page checks its
 * tab. Settled page changes report pause and resume to two analytics trackers, and Back first
 * leaves local delete mode.
 */
package com.zenvivel.themecenter.theme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenvivel.im.R;
import com.zenvivel.themecenter.fragment.ThemeLocalFragment;
import com.zenvivel.themecenter.fragment.WebThemeFragment;
import com.zenvivel.themecenter.manager.LocaleHelper;
import com.zenvivel.themecenter.manager.ThemeDownloader;
import com.zenvivel.themecenter.manager.ThemeManager;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.ui.SettingBaseActivity;
import com.vallelia.geshulibrary.StatsManager;

import java.util.ArrayList;

public class ThemeActivity extends SettingBaseActivity implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private ThemeLocalFragment localFragment;
    private WebThemeFragment onlineFragment;
    private RadioGroup tabGroup;
    /**
     * Radio button ids in page order; the index of an id is the pager position it selects.
     */
    private int[] tab_ids;
    private int currentPosition;

    /**
     * Indicator geometry in pixels, set on the first window focus; both widths stay 0 until then.
     */
    private Integer indicatorWidth = 0, pageWidth = 0, indicatorLeft;
    private RelativeLayout.LayoutParams indicatorParams;
    private ImageView indicator;
    private boolean firstLayout = true;

    private int previousPosition;
    /**
     * Tag of the page last reported as resumed. Being static, it carries over into the next
     * instance of this screen.
     */
    public static String currentPageTag = "themeFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_theme_layout);

        indicator = (ImageView) findViewById(R.id.setting_theme_pager_progressbar);
        indicatorParams = (RelativeLayout.LayoutParams) indicator
                .getLayoutParams();

        viewPager = (ViewPager) findViewById(R.id.setting_theme_viewpager);
        //关闭滑动边缘效果
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        fragments = new ArrayList<Fragment>();
        localFragment = ThemeLocalFragment.newInstance();
        // Adds the SIM country and the locale country as parameters after themeUrl's own query.
        String url = ThemeManager.themeUrl + "&simCIso=" + LocaleHelper.iso(this) + "&localC=" + LocaleHelper.localCounty(this);
        onlineFragment = WebThemeFragment.newInstance(url);
        fragments.add(onlineFragment);
        fragments.add(localFragment);

        tabGroup = (RadioGroup) findViewById(R.id.setting_theme_tab);
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);

        // A limit above the two pages keeps both fragments alive, so switching tabs does not
        // recreate either page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ThemePagerAdapter(getSupportFragmentManager(),
                fragments));

        tab_ids = new int[]{R.id.setting_theme_tab_themes, R.id.setting_theme_tab_local};
        // Checking the first tab opens the online page through onCheckedChanged.
        tabGroup.check(tab_ids[0]);

        WebThemeFragment.initialized = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending theme downloads are cancelled when the screen goes away, unless all were already
        // cancelled.
        if (ThemeDownloader.progresses.size() != 0 && !ThemeDownloader.cancelledAll) {
            ThemeDownloader.cancelAll();
        }
        System.gc();
        super.onDestroy();
    }

    public final class ThemePagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentList;

        public ThemePagerAdapter(FragmentManager fm, ArrayList<Fragment> fs) {
            super(fm);
            this.fragmentList = fs;
        }

        @Override
        public final int getCount() {
            return fragmentList.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends local delete mode on any page. On the online page, default handling runs only
        // when onlineFragment.canBack returns true; otherwise Back is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (localFragment.isOnDeleteMode()) {
                localFragment.backNotifyAdapter();
                return true;
            } else if (viewPager.getCurrentItem() == 0) {
                if (onlineFragment.canBack()) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // -----------ViewPager.OnPageChangeListener----------------
    @Override
    public void onPageScrollStateChanged(int state) {
        // Analytics switch only once scrolling settles: the old tag is paused and the tag of the
        // page at currentPosition is resumed. Arriving on the online page from the local page also
        // ends delete mode.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            switch (currentPosition) {
                case 0:
                    UmengAnalyticsHelper.INSTANCE.onFragmentPause(getApplicationContext(), currentPageTag);
                    StatsManager.getInstance().onPagePause(currentPageTag);
                    currentPageTag = "themeFragment";
                    UmengAnalyticsHelper.INSTANCE.onFragmentResume(getApplicationContext(), currentPageTag);
                    StatsManager.getInstance().onPageResume(currentPageTag);
                    if (previousPosition == 1 && localFragment.isOnDeleteMode()) {
                        localFragment.backNotifyAdapter();
                    }
                    break;
                case 1:
                    UmengAnalyticsHelper.INSTANCE.onFragmentPause(getApplicationContext(), currentPageTag);
                    StatsManager.getInstance().onPagePause(currentPageTag);
                    currentPageTag = "localfFragment";
                    UmengAnalyticsHelper.INSTANCE.onFragmentResume(getApplicationContext(), currentPageTag);
                    StatsManager.getInstance().onPageResume(currentPageTag);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Centres the indicator under a tab and moves it one tab width per page width scrolled.
        // For example, with tab width 360, indicator width 90, page width 720, position 0 and 360
        // px scrolled, left = 0 + 135 + 180 = 315.
        indicatorLeft = (int) (indicatorWidth * position
                + (indicatorWidth - indicatorParams.width) / 2 + (double) positionOffsetPixels
                / pageWidth * indicatorWidth);
        indicatorParams.leftMargin = indicatorLeft;
        indicator.setLayoutParams(indicatorParams);
    }

    @Override
    public void onPageSelected(int position) {
        // previousPosition tells onPageScrollStateChanged whether the user came from the local
        // page.
        previousPosition = currentPosition;
        currentPosition = position;
        tabGroup.check(tab_ids[position]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int index = 0; index < tab_ids.length; index++) {
            if (checkedId == tab_ids[index]) {
                viewPager.setCurrentItem(index);
                return;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured once, on the first focus, after layout has given real sizes. The indicator is
        // 90% of the tab height wide and centred under the first tab; for example, a 360×100 tab
        // gives width 90 and margin 135.
        if (firstLayout) {
            firstLayout = false;
            int tabWidth = tabGroup.getChildAt(0).getWidth();
            pageWidth = viewPager.getWidth() + viewPager.getPageMargin();
            indicatorWidth = tabWidth;
            indicatorParams.width = (int) (tabGroup.getChildAt(0).getHeight() * 0.9);
            indicatorParams.leftMargin = (indicatorWidth - indicatorParams.width) / 2;
            indicator.setLayoutParams(indicatorParams);
        }
    }

}

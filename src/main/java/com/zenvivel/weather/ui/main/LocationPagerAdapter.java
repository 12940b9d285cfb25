/*
 * Feeds the main pager one WeatherFragment per stored location. It reads the location list from
 * the ILocationStore on every call, so the page count and contents follow the store. Each page
 * gets its position, a display name built from the location, the city key, and the language and
 * country chosen from the context.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleTimeUtils;
import com.zenvivel.weather.util.LocaleUtils;

final class LocationPagerAdapter extends FragmentPagerAdapter {

  private ILocationStore locationStore;
  private Context context;

  public LocationPagerAdapter(Context context, FragmentManager fm, ILocationStore locationStore) {
    super(fm);
    this.locationStore = locationStore;
    this.context = context;
  }

  @Override
  public Fragment getItem(int position) {
    // Position indexes straight into the store's list, so it must be below the current getCount.
    ILocation locationBean = locationStore.getLocations().get(position);
    return WeatherFragment.newInstance(position,
        LocaleTimeUtils.generateDisplayName(locationBean),
        locationBean.getCityKey(),
        AppUtils.selectLanguage(context),
        LocaleUtils.getCountry(context));
  }

  @Override
  public int getCount() {
    return locationStore.getLocations().size();
  }

  /**
   * 以城市Key的哈希值作为页面ID */
  @Override
  public long getItemId(int position) {
    ILocation locationBean = locationStore.getLocations().get(position);
    String cityKey = locationBean.getCityKey();
    // Because the id follows the city key rather than the position, a city keeps the same id when
    // locations are reordered.
    return cityKey.hashCode();
  }

  /**
   * 返回 POSITION_NONE，使Adapter刷新时重建页面 */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;

  }
}

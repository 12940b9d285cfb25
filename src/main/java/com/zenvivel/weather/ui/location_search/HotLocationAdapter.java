/*
 * List adapter for popular locations parsed from the hot-location response. setLocations swaps in
 * the entity list and the language flag, then refreshes the list. getView labels each row, and
 * getItem converts the entity into a location object through LocationConverter using the same
 * flag.
 */
package com.zenvivel.weather.ui.location_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocationConverter;

import java.util.ArrayList;
import java.util.List;

final class HotLocationAdapter extends BaseAdapter {

    private Context context;
    /**
     * True picks text entries that AppUtils.isEnglishCode judges English, and false picks entries
     * it judges otherwise. Both getView and getItem use it.
     */
    private boolean english;
    /**
     * Starts empty, so getCount returns 0 before setLocations is called.
     */
    private List<HotLocationResultGson.HotsListEntity> locations = new ArrayList<>();

    public HotLocationAdapter(Context context) {
        this.context = context;
    }

    public void setLocations(HotLocationResultGson result, boolean english) {
        locations = result.getHots_list();
        this.english = english;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return LocationConverter.transformFromHotLocation(locations.get(position), english);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView == null
                ? LayoutInflater.from(context).inflate(R.layout.item_location, parent, false) : convertView);
        // Shown when no city, province or country entry matches the language flag.
        String name = "UN_KNOW";
        // city name first, then province, then country
        boolean found = false;

        HotLocationResultGson.HotsListEntity location = locations.get(position);
        // Takes the first entry whose language matches the flag, and the later loops run only
        // while nothing has been found. For example, with english true and city entries in Chinese
        // then English, the English city text is used and the province and country lists are
        // skipped.
        for (int i = 0; i < location.getCity().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity cityEntity = location.getCity().get(i);
            if (english == AppUtils.isEnglishCode(cityEntity.getLanguage())) {
                name = cityEntity.getText();
                found = true;
                break;
            }
        }

        for (int i = 0; !found && i < location.getProvince().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity provinceEntity = location.getProvince().get(i);
            if (english == AppUtils.isEnglishCode(provinceEntity.getLanguage())) {
                name = provinceEntity.getText();
                found = true;
                break;
            }
        }

        for (int i = 0; !found && i < location.getCountry().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity countryEntity = location.getCountry().get(i);
            if (english == AppUtils.isEnglishCode(countryEntity.getLanguage())) {
                name = countryEntity.getText();
                found = true;
                break;
            }
        }
        textView.setText(name);
        return textView;
    }
}

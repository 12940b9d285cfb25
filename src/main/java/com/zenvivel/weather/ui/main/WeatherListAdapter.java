/*
 * Drives the RecyclerView on a weather page: a fixed header view, a forecast row, a life-index
 * row, news rows, optional ad rows and an optional footer. setData stores the IWeatherData and
 * decides whether ads are shown from the network state and a KGSManager status. getItemCount then
 * counts rows from those flags and caches the total in itemCount, which getItemViewType reads to
 * place the footer. getItemViewType maps each position to a fixed view type, onCreateViewHolder
 * turns each type into a holder, and onBindViewHolder fills the forecast, life and news holders
 * from the stored data.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.commons.utils.NetworkUtils;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.ui.ViewHolder.AdViewHolder;
import com.zenvivel.weather.ui.ViewHolder.ForecastViewHolder;
import com.zenvivel.weather.ui.ViewHolder.LifeIndexViewHolder;
import com.zenvivel.weather.ui.ViewHolder.MoreViewHolder;
import com.zenvivel.weather.ui.ViewHolder.NewsViewHolder;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.WeatherIconUtils;
import com.dtbus.ggs.KGSManager;

public final class WeatherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Prebuilt view passed in by the owner and reused as the single header holder at position 0.
     */
    private View headerView;
    private IWeatherData weatherData;
    /**
     * Only ever set to true, in setData, and it adds one row in getItemCount.
     */
    private boolean hasForecast;
    private boolean hasLiving;
    /**
     * Written by getItemCount and read by getItemViewType to find the last position, so it is
     * current only after getItemCount has run.
     */
    private int itemCount;
    /**
     * Decided in setData. When true, getItemCount adds seven rows and getItemViewType places ads
     * at positions 1, 6 and 8.
     */
    private boolean adsEnabled = false;

    WeatherListAdapter(Context c, View v) {
        this.context = c;
        headerView = v;
        inflater = LayoutInflater.from(c);
    }

    /**
     * weatherData must be non-null. A section is marked present when its list is non-empty. Call
     * this before notifying the list, because getItemCount reads these flags.
     */
    public final void setData(IWeatherData weatherData) {
        this.weatherData = weatherData;
        // A null list and an empty list both leave the flag as it was.
        if (this.weatherData.getForecast() != null && this.weatherData.getForecast().size() > 0) {
            hasForecast = true;
        }
        if (this.weatherData.getLiving() != null && this.weatherData.getLiving().size() > 0) {
            hasLiving = true;
        }
        // Ads need both a network connection and a true KGSManager status for the WORD key; if
        // either fails, ads are off for this data.
        if (!NetworkUtils.isNetworkAvailable(context) ||
                !KGSManager.Companion.getKGStatus(KGSManager.Companion.getWORD(), context)) {
            adsEnabled = false;
        } else {
            adsEnabled = true;
        }
    }

    /**
     * View type ids. Every use subtracts 1, so the types RecyclerView sees run from 0 (header) to
     * 7 (footer).
     */
    private static final class ItemType {

        public static final int TYPE_HEADER = 1;
        public static final int TYPE_AD_1 = 2;
        public static final int TYPE_AD_3 = 4;
        public static final int TYPE_AD_2 = 3;
        public static final int TYPE_WEATHER = 5;
        public static final int TYPE_LIFE = 6;
        public static final int TYPE_NEWS = 7;
        public static final int TYPE_FOOT = 8;

        protected ItemType() { }

        private static final int[] ALL_TYPES = {TYPE_HEADER, TYPE_AD_1, TYPE_AD_2, TYPE_AD_3, TYPE_WEATHER,
                                                TYPE_LIFE, TYPE_NEWS, TYPE_FOOT,};

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch compares against the same shifted ids that getItemViewType returns. The
        // three ad types share one layout and differ only in the position id string passed to
        // AdViewHolder.
        if (viewType == ItemType.TYPE_HEADER - 1) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == ItemType.TYPE_AD_1 - 1) {
            return new AdViewHolder(context, inflater.inflate(R.layout.mainlist_gdt_item, parent, false), "GDT_NATIVE_POS_ID_1");
        } else if (viewType == ItemType.TYPE_AD_2 - 1) {
            return new AdViewHolder(context, inflater.inflate(R.layout.mainlist_gdt_item, parent, false), "GDT_NATIVE_POS_ID_2");
        } else if (viewType == ItemType.TYPE_AD_3 - 1) {
            return new AdViewHolder(context, inflater.inflate(R.layout.mainlist_gdt_item, parent, false), "GDT_NATIVE_POS_ID_3");
        } else if (viewType == ItemType.TYPE_WEATHER - 1) {
            return new ForecastViewHolder(inflater.inflate(R.layout.mainlist_weather_item, parent, false));
        } else if (viewType == ItemType.TYPE_LIFE - 1) {
            return new LifeIndexViewHolder(inflater.inflate(R.layout.mainlist_life_item, parent, false));
        } else if (viewType == ItemType.TYPE_NEWS - 1) {
            return new NewsViewHolder(inflater.inflate(R.layout.mainlist_news_item, parent, false));
        } else if (viewType == ItemType.TYPE_FOOT - 1) {
            return new MoreViewHolder(inflater.inflate(R.layout.main_list_layout_refresh_foot, parent, false), context);
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only forecast, life and news holders are bound here. Header, ad and footer holders get
        // nothing from this method.
        if (holder instanceof LifeIndexViewHolder) {
            ((LifeIndexViewHolder) holder).bind(weatherData.getLiving());
        } else if (holder instanceof ForecastViewHolder) {
            ForecastViewHolder holderForecast = (ForecastViewHolder) holder;
            // The holder's own first-day label is set to the yesterday string before the per-entry
            // labels below are filled.
            holderForecast.getFirstDay().setText(context.getString(R.string.yesterday));

            String unknown = context.getString(R.string.unknow);

            // Each forecast entry is matched to the i-th child of the holder's layout, so that
            // layout needs at least as many children as there are forecast entries.
            for (int i = 0; weatherData.getForecast() != null && i < weatherData.getForecast().size(); ++i) {
                View v = holderForecast.getLinearLayout().getChildAt(i);

                TextView day = v.findViewById(R.id.day_of_week);
                ImageView dayIcon = v.findViewById(R.id.day_weather_icon);
                TextView dateTemperature = v.findViewById(R.id.day_temperatures);

                IWeatherData.IWeatherForecastData w = weatherData.getForecast().get(i);

                // A missing weather code falls back to the string "99" before it is converted to
                // an icon id.
                int iconId = WeatherIconUtils.weatherCodeStr2Int(w.getWeatherCode("99"));

                dayIcon.setImageResource(WeatherIconUtils.getMiddleWeatherIcon(context, iconId));

                String low = w.getLow(unknown);
                String high = w.getHigh(unknown);

                // Unit type 1 selects Fahrenheit, and both strings are converted with c2f before
                // formatting.
                boolean isFahrenheit = SettingPreferences.getInstance(context).getTemperatureUnitType() == 1;
                if (isFahrenheit) {
                    low = WeatherIconUtils.c2f(low);
                    high = WeatherIconUtils.c2f(high);
                }

                // The high_to_low format receives the high value first, then the low.
                dateTemperature.setText(context.getString(R.string.high_to_low, high, low));

                // The first three entries get relative day labels; entry 3 onward shows its own
                // date, or the unknown text when the date is missing.
                switch (i) {
                    case 0:
                        day.setText(context.getString(R.string.yesterday));
                        break;
                    case 1:
                        day.setText(context.getString(R.string.today));
                        break;
                    case 2:
                        day.setText(context.getString(R.string.tomorrow));
                        break;
                    default:
                        day.setText(w.getDate(unknown));
                        break;
                }
            }
        } else if (holder instanceof NewsViewHolder) {
            NewsViewHolder holderNews = (NewsViewHolder) holder;
            int index = 0;

            // The bound position picks the item. With ads, positions 3, 5, 7 and 9 load items 0 to
            // 3. Without ads, positions 3, 5 and 6 load items 1 to 3. Any other position loads item 0.
            if (adsEnabled) {
                if (position == 3) {
                    index = 0;
                } else if (position == 5) {
                    index = 1;
                } else if (position == 7) {
                    index = 2;
                } else if (position == 9) {
                    index = 3;
                }
            } else {
                switch (position) {
                    case 3:
                        index = 1;
                        break;
                    case 5:
                        index = 2;
                        break;
                    case 6:
                        index = 3;
                        break;
                }
            }
            holderNews.LoadNewsItem(index);
            // The bound position is stored as the row's tag.
            holder.itemView.setTag(position);
        }
    }

    /**
     * Checks run top to bottom, so fixed ad and life slots take priority over the footer and news
     * fallbacks. With ads: 0 header, 1 ad, 2 weather, 3 news, 4 life, 5 news, 6 ad, 7 news, 8 ad,
     * 9 news. Without ads: 0 header, 1 weather, 2 life, 3 the footer (GJX on).
     */
    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return ItemType.TYPE_HEADER - 1;
        } else if (position == 1) {
            if (adsEnabled) {
                return ItemType.TYPE_AD_1 - 1;
            } else {
                return ItemType.TYPE_WEATHER - 1;
            }
        } else if (position == 6 && adsEnabled) {
            return ItemType.TYPE_AD_2 - 1;
        } else if (position == 8 && adsEnabled) {
            return ItemType.TYPE_AD_3 - 1;
        } else if (position == 2) {
            if (adsEnabled) {
                return ItemType.TYPE_WEATHER - 1;
            } else {
                return ItemType.TYPE_LIFE - 1;
            }
        } else if (position == 4 && adsEnabled) {
            return ItemType.TYPE_LIFE - 1;
        } else if (position == itemCount - 1 &&
                KGSManager.Companion.getKGStatus(KGSManager.Companion.getGJX(), context)) {
            return ItemType.TYPE_FOOT - 1;
        } else {
            return ItemType.TYPE_NEWS - 1;
        }
    }

    @Override
    public final int getItemCount() {
        // Starts at 1 for the header, so with no data set only the header is counted.
        itemCount = 1;
        if (weatherData == null) {
            return itemCount;
        }
        if (hasForecast) {
            itemCount += 1;
        }
        if (hasLiving) {
            itemCount += 1;
        }
        // A true GJX status adds the footer row. With data, forecast, life, footer and ads all
        // present, the total is 1 + 1 + 1 + 1 + 7 = 11.
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getGJX(), context)) {
            itemCount += 1;
        }
        if (adsEnabled) {
            itemCount += 7;
        }
        return itemCount;
    }

    /**
     * Wraps the supplied header view as is; onBindViewHolder binds nothing to it.
     */
    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}

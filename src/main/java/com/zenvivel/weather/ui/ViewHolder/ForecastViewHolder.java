/*
 * Holds a forecast row's day container and the day-of-week label inside its first child, for the
 * adapter to fill.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.weather.R;

public final class ForecastViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout dayForecastHolder;
    private TextView firstDay;

    public final LinearLayout getLinearLayout(){
        return dayForecastHolder;
    }
    public final TextView getFirstDay(){
        return firstDay;
    }
    public ForecastViewHolder(View itemView) {
        super(itemView);
        dayForecastHolder = (LinearLayout) itemView.findViewById(R.id.day_forecast_holder);
        // day_forecast_holder must have at least one child containing R.id.day_of_week, or
        // construction throws.
        firstDay = (TextView) dayForecastHolder.getChildAt(0).findViewById(R.id.day_of_week);
    }
}

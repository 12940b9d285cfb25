/*
 * Fills eight fixed life-index cells, each with a title and a detail text, from the list passed to
 * bind.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.weather.gson.WeatherGson;

import java.util.List;

public final class LifeIndexViewHolder extends RecyclerView.ViewHolder {

    public LifeIndexViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(List<WeatherGson.WeatherEntity.NowEntity.LivingEntity> life) {
        int itemResource[] = new int[]{R.id.life_itemone, R.id.life_itemtwo, R.id.life_itemthree, R.id.life_itemfour, R.id.life_itemfive, R.id.life_itemsix, R.id.life_itemseven, R.id.life_itemeight};
        // life must hold at least eight entries, or get throws IndexOutOfBoundsException; entries
        // past the eighth are ignored. Entry i goes to itemResource[i], so entry 0 goes to
        // life_itemone.
        for (int i = 0; i < 8; i++) {
            LinearLayout itemLayout = (LinearLayout) itemView.findViewById(itemResource[i]);
            TextView title = (TextView) itemLayout.findViewById(R.id.life_title);
            TextView detail = (TextView) itemLayout.findViewById(R.id.life_detail);
            title.setText(life.get(i).getName());
            detail.setText(life.get(i).getDetail());
        }
    }
}

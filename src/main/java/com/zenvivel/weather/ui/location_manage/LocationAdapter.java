/*
 * Grid adapter that draws each location model as a cell with name, weather icon and summary, and
 * supports a delete mode. In delete mode every cell except the first shakes and shows a delete
 * button whose DeleteClickListener reports the position to the OnItemDeleteListener. The first
 * cell never shows the button and carries the ic_location drawable beside its name. The adapter
 * reads the caller's list directly, so callers change that list and then call notifyDataSetChanged
 * or notifyDataSetInvalidated.
 */
package com.zenvivel.weather.ui.location_manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.WeatherIconUtils;

import java.util.List;

public final class LocationAdapter extends BaseAdapter {
    /**
     * Package-private so DeleteClickListener can read it; null until setOnItemDeleteListener is
     * called.
     */
    OnItemDeleteListener deleteListener;
    private boolean deleteMode;
    private Context context;
    private List<LocationUiModel> locations;
    private LayoutInflater inflater;
    /**
     * One Animation instance, loaded once and shared by every shaking cell.
     */
    private Animation shakeAnimation;
    private Drawable locationIcon;
    private int iconPadding;

    public LocationAdapter(Context context, List<LocationUiModel> locations) {
        this.context = context;
        this.locations = locations;
        inflater = LayoutInflater.from(context);
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);

        locationIcon = this.context.getResources().getDrawable(R.drawable.ic_location);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set once here to
        // its minimum size.
        if (locationIcon != null)
            locationIcon.setBounds(0, 0, locationIcon.getMinimumWidth(), locationIcon.getMinimumHeight());

        iconPadding = this.context.getResources().getDimensionPixelSize(R.dimen.location_drawable_padding);
    }

    /**
     * 删除监听器
     */
    public final void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public final int getCount() {
        return locations.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed, rather than the model.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Builds a new cell and caches its child views in a ViewHolder tag; recycled cells reuse
        // the tag and skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_location_manage, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.location_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.location_weather_icon);
            holder.infoView = (TextView) convertView.findViewById(R.id.location_weather_info);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_location);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Replaced on every bind because a recycled cell may have shown another position before.
        holder.deleteButton.setOnClickListener(
                new DeleteClickListener(this, position, convertView));

        if (deleteMode) {
            if (position == 0) {
                convertView.clearAnimation();
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // Starting only when no animation is attached keeps an already shaking cell from
                // restarting on rebind.
                if (convertView.getAnimation() == null)
                    convertView.startAnimation(shakeAnimation);
            }
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            convertView.clearAnimation();
        }

        // A recycled cell may still carry the first cell's icon, so other positions clear it
        // explicitly.
        if (position != 0) {
            holder.nameView.setCompoundDrawables(null, null, null, null);
            holder.nameView.setCompoundDrawablePadding(0);
        } else {
            holder.nameView.setCompoundDrawables(locationIcon, null, null, null);
            holder.nameView.setCompoundDrawablePadding(iconPadding);
        }
        LocationUiModel uiModel = locations.get(position);
        holder.nameView.setText(uiModel.name);
        // code is 0 when the weather was unknown or uncached; the mapped value is used as a
        // drawable resource id.
        holder.iconView.setBackgroundResource(WeatherIconUtils.getLargeWeatherIcon(
                context, uiModel.code));
        holder.infoView.setText(uiModel.info);
        return convertView;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Cells never take list clicks or selection; the delete button inside still gets its own
        // clicks.
        return false;
    }

    public final void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Rebinding the visible cells applies the new mode to their buttons and animations.
        this.notifyDataSetChanged();
    }

    public final boolean isDeleteMode() {
        return deleteMode;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    static final class ViewHolder {
        TextView nameView;
        ImageView iconView;
        TextView infoView;
        ImageButton deleteButton;
    }
}

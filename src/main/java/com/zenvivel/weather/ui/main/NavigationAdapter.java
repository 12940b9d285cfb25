/*
 * Adapter for the drawer menu: row i shows titles[i] with the drawable iconIds[i] to the left of
 * the text, and taps are passed back through one optional item-click listener with the row's
 * adapter position.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.weather.R;

final class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {
    /**
     * Titles and icon ids are indexed in parallel; the item count comes from titles alone, so
     * iconIds needs at least as many entries.
     */
    private String[] titles;
    private int[] iconIds;
    private Context context;
    private LayoutInflater inflater;

    private OnItemClickListener itemClickListener;

    public NavigationAdapter(Context context, String[] itemsText, int[] iconsResources) {
        titles = itemsText;
        iconIds = iconsResources;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_navigation, parent, false);
        return new NavigationViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(NavigationViewHolder holder, int position) {
        holder.titleView.setText(titles[position]);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to its
        // minimum width and height; a null drawable leaves the row without an icon.
        Drawable iconDrawable = context.getResources().getDrawable(iconIds[position]);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        }
        holder.titleView.setCompoundDrawables(iconDrawable, null, null, null);
    }

    @Override
    public final int getItemCount() {
        return titles.length;
    }

    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    final class NavigationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.navigation_item_title);
            // The whole row, not only the title, sends taps to this holder.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Taps before a listener is set are dropped; the position is read at tap time, so it
            // follows later item moves.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

/*
 * Click handler for a theme list item that hands the item's view type and current position to
 * ThemeAdapter.selectItem.
 */
package com.zenvivel.weather.theme_widget;

import android.view.View;

final class ContentClickListener implements View.OnClickListener {
    final ThemeAdapter.ContentViewHolder holder;
    final ThemeAdapter adapter;

    ContentClickListener(ThemeAdapter.ContentViewHolder holder, ThemeAdapter themeAdapter) {
        this.holder = holder;
        this.adapter = themeAdapter;
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time, so it reflects where the item sits now; while a
        // layout is pending RecyclerView can report NO_POSITION (-1), and that value is passed on
        // unchanged.
        ThemeAdapter.selectItem(this.adapter, this.holder.getItemViewType(), this.holder.getAdapterPosition());
    }
}

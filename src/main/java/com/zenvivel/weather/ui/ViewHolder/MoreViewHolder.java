/*
 * Makes the whole More row clickable, passing the context on to MoreClickListener for logging and
 * for launching the web view.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class MoreViewHolder extends RecyclerView.ViewHolder {

    public MoreViewHolder(View itemView, Context context) {
        super(itemView);
        itemView.setOnClickListener(new MoreClickListener(this,context));
    }
}

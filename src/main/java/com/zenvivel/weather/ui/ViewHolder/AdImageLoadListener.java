/*
 * Glide listener that logs an image-shown event (type 1) for the ad slot once the picture is
 * ready; failed loads log nothing.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class AdImageLoadListener implements RequestListener<Drawable> {
    final AdViewHolder holder;

    AdImageLoadListener(AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.reportEvent(holder.posId, 1);
        // Returning false lets Glide go on to put the drawable into the target image view.
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // False leaves the failure to Glide's usual handling.
        return false;
    }
}

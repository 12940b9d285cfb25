/*
 * Reacts to the Glide load of one splash image and updates the owning SplashController. A failure
 * logs, switches the controller to its failed state and stops the timer. Success hides the
 * placeholder image, shows the skip text and bottom bar, records a display analytics event keyed
 * by position, and marks the controller successful.
 */
package com.daldavel.library.view

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.daldavel.library.R
import com.daldavel.library.util.AppConfig

class ImageLoadListener(
        private val owner: SplashController,
        private val position: Int,
        private val itemId: String
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        Log.e(AppConfig.tag, owner.mContext.resources.getString(R.string.loadimgerror).toString());
        owner.state = owner.failedState
        owner.stopTime(true)
        // Returning false lets Glide continue its default handling, such as showing an error
        // drawable.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        owner.idoImg?.visibility = View.GONE
        owner.skipText?.visibility = View.VISIBLE
        owner.bottomLayout?.visibility = View.VISIBLE

        val map = HashMap<String, String>()
        // The event map's key is the carousel position and its value the item id, e.g. position 2
        // with id "a7" gives {"2": "a7"}.
        map.put(this.position.toString(), itemId)
        UmengAnalyticsHelper.onEventMap(owner.mContext.applicationContext, "flash_show", map)

        try {
            // A non-GIF drawable makes this cast throw, and the catch still marks success, so
            // static images also count as shown. A GIF is limited to a single loop.
            val gifDrawable = resource as GifDrawable?
            gifDrawable?.setLoopCount(1)
            owner.state = owner.successState
        } catch (e: Exception) {
            owner.state = owner.successState
        }

        return false
    }
}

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
        private val splashView: SplashController,
        private val position: Int,
        private val imageUrl: String
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        Log.e(AppConfig.tag, splashView.mContext.resources.getString(R.string.loadimgerror).toString());
        splashView.state = splashView.failedState
        splashView.stopTime(true)
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        splashView.idoImg?.visibility = View.GONE
        splashView.skipText?.visibility = View.VISIBLE
        splashView.bottomLayout?.visibility = View.VISIBLE

        val map = HashMap<String, String>()
        map.put(this.position.toString(), imageUrl)
        UmengAnalyticsHelper.onEventMap(splashView.mContext.applicationContext, "flash_show", map)

        try {
            val gifDrawable = resource as GifDrawable?
            gifDrawable?.setLoopCount(1)
            splashView.state = splashView.successState
        } catch (e: Exception) {
            splashView.state = splashView.successState
        }

        return false
    }
}

/*
 * Routes into the box screen and holds its single KWebView. getBoxView must run before load or
 * setSettingOnClickLinster, because both dereference mBView with !! and throw otherwise.
 * Utils.getIpAddress runs once, when the object is first used.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager

import api.h5tbx.Router_H5tbx

import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.dt.h5toolbox.global.Constants
import com.dt.h5toolbox.utils.Utils

object Kh5elf : Router_H5tbx() {

    private var mBView: KWebView? = null
    /**
     * These values travel as the "jumpType" extra in jump2H5Box.
     */
    val JUMP_INNER_APP = 0 // 应用内跳转h5box
    val JUMP_FROM_NOTIFCATION = 1 // 通知栏


    init {
        Utils.getIpAddress()
    }

    /**
     * Stores the display size in the Constants globals; on failure the error is only logged and
     * the old values remain.
     */
    fun initScreenSize(activity: Activity) {
        try {
            val wm = activity
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            Constants.SCREEN_WIDTH = wm.defaultDisplay.width
            Constants.SCREEN_HEIGHT = wm.defaultDisplay.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun load(activity: Activity) {
        initScreenSize(activity)
        mBView!!.isFocusable = true
        mBView!!.requestFocus()
        mBView!!.load()
    }

    /**
     * Each call replaces the view that is held, so load and destory act on the newest one.
     */
    fun getBoxView(activity: Activity): KWebView {
        mBView = KWebView(activity)
        return mBView as KWebView
    }

    fun setSettingOnClickLinster(listener: View.OnClickListener) {
        mBView!!.setSettingOnClickListener(listener)
    }

    fun destory() {
        if (mBView != null)
            mBView!!.destory()
    }

    /**
     * The same page name is used in onEndView so that start and end pair up.
     */
    fun onStartView() {
        UmengAnalyticsHelper.onPageStart("NewH5BoxView")
    }

    fun onEndView() {
        UmengAnalyticsHelper.onPageEnd("NewH5BoxView")
    }

    override fun jump2H5Box(context: Context, jumpType: Int) {
        val jump = Intent(context, KWebvActivity::class.java)
        jump.putExtra("jumpType", jumpType)
        // Needed because context may not be an Activity.
        jump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(jump)
    }

}

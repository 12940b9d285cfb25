/*
 * Sets up the notification toolbox once initPlatform receives an Activity, then starts background
 * config requests and shows the weekday notification. initPlatform stores that Activity in
 * mContext, and every other member except showINotification reads the field. Because mContext is
 * lateinit, initPlatform must run before wakeNotification or rqRankForMarket, or they throw. The
 * setup steps fill Constants and screen data before the requests are launched.
 */
package com.dt.idobox

import android.app.Activity
import android.content.Context
import api.notifitbx.Router_Notifitbx
import com.dt.idobox.AfinalHttp.AsyncTask
import com.dt.idobox.download.DownloadService
import com.dt.idobox.global.Constants
import com.dt.idobox.global.GlobalConfigMgr
import com.dt.idobox.global.IUtils
import com.dt.idobox.mgr.ChannelMgr
import com.dt.idobox.noti.INotifiMgr
import com.dt.idobox.noti.INotification
import com.dt.idobox.task.RqAppConfig
import com.dt.idobox.task.RqRateConfig
import com.dt.idobox.task.RqSwitchConfig
import com.dt.idobox.utils.TimeUtil
import com.dt.idobox.weekday.IWDNotification

/**
 * The notification toolbox as the app reaches it (Router_Notifitbx.getInstance()). The Activity
 * handed to initPlatform is kept: the rating dialog is shown on it.
 */
class KNotifiElf : Router_Notifitbx() {

    companion object {
        val JUMP_INNER_APP: Int = 0 //跳转到app内
        val JUMP_FROM_NOTIFCATION: Int = 1 //从通知栏跳转
    }

    /**
     * Set only in initPlatform; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    /**
     * 初始化平台化各个工具
     */
    override fun initPlatform(activity: Activity) {
        mContext = activity
        IUtils.initBoxServerUrlVersion(mContext)
        IUtils.initDIR(mContext)
        //初始化imageloader
        IUtils.initImageLoaderConfig(mContext)
        //确定各消息在通知栏中的位置显示
        INotifiMgr.mkSurePosition(mContext)
        //获取下载管理器
        DownloadService.getDownloadManager(mContext)
        // 初始化配置变量
        Constants.CACHEAPKSIZE = GlobalConfigMgr.getCacheAPKDirSize(mContext)
        Constants.CACHEAPKTIME = GlobalConfigMgr.getCacheAPKTime(mContext)
        Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext)
        //获取屏幕的信息
        IUtils.initScreenSize(mContext)
        // The request tasks are started only after Constants and the screen size have been filled
        // in above.
        initRq()
        //显示星期通知
        IWDNotification.showWeekDayNoti(mContext)
    }

    /**
     * 初始化接口
     */
    private fun initRq() {
        //请求应用配置
        RqAppConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        //请求开关接口
        RqSwitchConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        // Goes through the same guards as a direct call, so a user already marked as ranked, or
        // alerted earlier today, causes no request.
        rqRankForMarket()
    }

    /**
     * 唤醒通知栏
     */
    fun wakeNotification() {
        INotifiMgr.wakeUpNotifi(mContext)
    }

    /**
     * 请求应用市场评价
     */
    fun rqRankForMarket() {
        // The rating request is skipped for good once the rank flag is set.
        if (GlobalConfigMgr.getIsRank(mContext)) {
            return
        }
        // The current time is passed in seconds (milliseconds / 1000). An alert earlier on the
        // same day therefore suppresses a second request until the day changes.
        if (TimeUtil.checkSameDay(GlobalConfigMgr.getLastRankAlertTime(mContext), System.currentTimeMillis() / 1000)) {
            return
        }
        RqRateConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 显示通知
     */
    override fun showINotification(activity: Activity) {
        // Uses the Activity passed in here rather than the stored mContext.
        INotification.showINotification(activity)
    }
}

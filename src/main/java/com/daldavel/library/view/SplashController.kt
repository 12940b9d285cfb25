/*
 * Shows a splash screen inside a host container and decides, from a server answer, whether to show
 * a promotion picture, hand off to a third-party splash SDK, or finish at once. init inflates the
 * layout, adds it to the container, schedules a countdown task every second and posts a request.
 * onSuccessful or onFaild then picks the path. Most paths end by setting state and calling
 * stopTime(true), which cancels the timer and reports that state once to the SplashCallBack. The
 * SDK paths stop the countdown without reporting and pass a listener instead. A stored rotation
 * index picks the next picture on each launch.
 */
package com.daldavel.library.view

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import api.compass.API_BdAd
import api.splash.Splash_API_OPPO
import api.splash.Splash_API_TX
import com.bumptech.glide.Glide
import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.zenvivel.utils.BrowserUtil
import com.zenvivel.utils.PackageUtils2
import com.daldavel.library.R
import com.daldavel.library.bean.BeanResponse
import com.daldavel.library.bean.JsonData
import com.daldavel.library.util.AppConfig
import com.daldavel.library.util.JsonPoster
import com.daldavel.library.util.PrefsHelper
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

class SplashController : JsonPoster.ResultCallback {
    var mContext: Context
    private var inflater: LayoutInflater? = null
    private var splashView: View? = null
    private var itemLayout: RelativeLayout? = null
    internal var mySplashLayout: RelativeLayout? = null
    private var skipLayout: FrameLayout? = null
    internal var idoImg: ImageView? = null
    private var ggImage: ImageView? = null
    private var appIcon: ImageView? = null
    internal var skipText: TextView? = null
    internal var bottomLayout: FrameLayout? = null
    var fview: ViewGroup? = null
    internal var response: BeanResponse? = null
    /**
     * Only consulted on the first launch ever, when PrefsHelper's first-time flag is still set;
     * false then reports success without any request.
     */
    var firstShow: Boolean
    /**
     * Set to true just before trying the third-party SDK path.
     */
    internal var useOtherSdk = false
    internal var pendingFlag = false
    internal var closedFlag = false
    /**
     * Guard in stopTime so a report goes out only once through that method.
     */
    private var stopped = false
    private val dateFormat = SimpleDateFormat("yyyyMMdd")
    private val chineseDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH时")
    internal var countdown = 5
    /**
     * -1 means no entry in mtpArray matched AppConfig.MTP_CODE; otherwise the index of the last
     * matching entry.
     */
    internal var mtpIndex = -1
    val bdid: String?
    val TXAppid: String?
    val TXNativePosID: String?
    val oppoAppId: String?
    val oppoPosId: String?
    internal val successState = "onSuccess"
    internal val failedState = "onFailed"
    internal val skipState = "onSkip"
    internal val clickState = "onClick"
    internal var state = successState


    var splasCallBack: SplashCallBack? = null
    /**
     * A java.util.Timer cannot be scheduled again after cancel, and a TimerTask cannot be
     * scheduled twice, so init can start the countdown only once per instance.
     */
    private val timer = Timer()
    private val timerTask: TimerTask = CountdownTask(this)

    /**
     * Only stores the arguments; no view exists until init runs.
     */
    constructor(mContext: Context, container: ViewGroup?, firstShow: Boolean,
                bdid: String?, txid: String?,
                txnativeid: String?, oppoid: String?,
                oppsppid: String?, splashCallback: SplashCallBack?) {
        this.mContext = mContext
        this.fview = container
        this.firstShow = firstShow
        this.bdid = bdid
        this.TXAppid = txid
        this.TXNativePosID = txnativeid
        this.oppoAppId = oppoid
        this.oppoPosId = oppsppid
        this.splasCallBack = splashCallback
    }

    /**
     * Stops the countdown. Pass false when an SDK listener will report the result later, and true
     * to report state now. Only the first report goes out: the countdown, a late server answer, the
     * picture and the skip button may each stop the splash.
     */
    @Synchronized
    internal fun stopTime(callBack: Boolean) {
        if (timer != null) {
            timer.cancel()
        }
        if (timerTask != null) {
            timerTask.cancel()
        }
        // Cancelling runs on every call and may repeat without harm, so only the report is guarded
        // by stopped.
        if (callBack && !stopped) {
            stopped = true
            dispatchResult()
        }
    }

    /**
     * Does nothing when no callback is set. A state outside the four states is dropped silently.
     */
    internal fun dispatchResult() {
        if (splasCallBack != null) {
            if (state == successState) {
                splasCallBack!!.onSuccess()
            } else if (state == failedState) {
                splasCallBack!!.onFailed()
            } else if (state == skipState) {
                splasCallBack!!.onSkip()
            } else if (state == clickState) {
                splasCallBack!!.onClick()
            }
        }
    }

    /**
     * Reads the IDOSP_MTPCODE meta-data from the manifest into AppConfig.MTP_CODE, which
     * onSuccessful later matches against mtpId. metaData is read without a null check, so the
     * manifest must carry meta-data. The request body is built from the device IP and posted to
     * AppConfig.SERVER with this controller as callback.
     */
    private fun requestSplash() {
        val pm = mContext.applicationContext.packageManager
        val appInfo = pm.getApplicationInfo(mContext.applicationContext.packageName, PackageManager.GET_META_DATA)
        val mtpCode = appInfo.metaData.getString("IDOSP_MTPCODE")
        AppConfig.MTP_CODE = mtpCode
        val jsondata = JsonData.getResult(BrowserUtil.getIPAddress(), mContext)

        JsonPoster.getResponse(jsondata!!, AppConfig.SERVER, mContext, this)
    }

    /**
     * Three outcomes. mtpEnable false reports success at once. thirdSdk.use tries an SDK.
     * Otherwise a promotion item from the matching mtp entry is shown.
     */
    override fun onSuccessful(response: BeanResponse) {
        this.response = response
        if ((response != null)) {
            if (response.mtpEnable) {
                if (response.thirdSdk!!.use) {
                    useOtherSdk = true
                    UmengAnalyticsHelper.onEvent(mContext.applicationContext, "flash_pullsucceedsdk")
                    // On API 28 and above no SDK is tried. The countdown stops without reporting,
                    // then success is dispatched directly without touching the stopped flag.
                    if (Build.VERSION.SDK_INT >= 28) {
                        Log.e(AppConfig.tag, "android version:9.0")
                        stopTime(false)
                        state = successState
                        dispatchResult()
                        return
                    }
                    // SDKs are tried in a fixed order: TX, then Bd, then OPPO. The first whose
                    // getInstance is non-null is used, and stopTime(false) leaves the report to
                    // its listener.
                    if (Splash_API_TX.getInstance() != null) {
                        stopTime(false)
                        Splash_API_TX.getInstance()
                                .SplashTx(mContext, itemLayout, skipText, TxSplashListener(this), TXAppid, TXNativePosID)
                        return
                    }

                    if (API_BdAd.getInstance() != null) {
                        stopTime(false)
                        API_BdAd.getInstance()
                                .SplashAd(mContext, itemLayout, BdSplashListener(this), bdid, true)
                        return
                    }

                    if (Splash_API_OPPO.getInstance() != null) {
                        stopTime(false)
                        // SplashOPPO receives no container, so the picture area and skip button of
                        // this layout are hidden.
                        if (itemLayout != null) {
                            itemLayout!!.visibility = View.GONE
                        }
                        if (skipLayout != null) {
                            skipLayout!!.visibility = View.GONE
                        }
                        Splash_API_OPPO.getInstance()
                                .SplashOPPO(mContext, OppoSplashListener(this), oppoAppId, oppoPosId)
                        return
                    }

                    // No SDK instance is available, so the splash reports failure.
                    state = failedState
                    stopTime(true)
                } else {
                    UmengAnalyticsHelper.onEvent(mContext.applicationContext, "flash_pullsucceed")
                    // the last entry whose id matches the configured MTP code wins
                    for (i in response.mtpArray!!.indices) {
                        if (AppConfig.MTP_CODE == response.mtpArray!![i].mtpId) {
                            mtpIndex = i
                        }
                    }
                    if (mtpIndex == -1) {
                        Log.e(AppConfig.tag, "MTPID Can't find")
                        state = failedState
                        stopTime(true)
                        return
                    } else {
                        // A stored index past the end of the list restarts at 0. For example, a
                        // stored index of 3 against a list of two items shows item 0.
                        if (PrefsHelper.getLunBoIndex(mContext.applicationContext) >= response.mtpArray!![mtpIndex].mtArray!!.size) {
                            showItem(0)
                        } else {
                            showItem(PrefsHelper.getLunBoIndex(mContext.applicationContext))
                        }
                    }
                }
            } else {
                state = successState
                stopTime(true)
            }
        } else {
            val map = HashMap<String, String>()
            map.put("error", " Response is NULL")
            UmengAnalyticsHelper.onEventMap(mContext, "flash_pullfailed", map)
            Log.e(AppConfig.tag, mContext.getString(R.string.responseerror))
            state = failedState
            stopTime(true)
        }
    }

    override fun onFaild(msg: String) {
        val map = HashMap<String, String>()
        map.put("error", msg)
        UmengAnalyticsHelper.onEventMap(mContext.applicationContext, "flash_pullfailed", map)
        Log.e(AppConfig.tag, msg)
        state = failedState
        stopTime(true)
    }

    // Items of type 2 promote an app; they are skipped when that app is already installed.
    private fun showItem(i: Int) {
        var index = i
        if ((response!!.mtpArray!![mtpIndex].mtArray!![index].mtType == 2)) {
            if (PackageUtils2.isPkgInstalled(mContext.applicationContext, response!!.mtpArray!![mtpIndex].mtArray!![index].mtDetail!!.mtPackageName)) {
                index += 1
                // The condition is the same as index < size, so recursion stops at the last item.
                if (index <= response?.mtpArray!![mtpIndex].mtArray?.size!! - 1) {
                    showItem(index)
                    return
                } else {
                    state = successState
                    stopTime(true)
                    return
                }
            } else {
                loadImage(response!!.mtpArray!![mtpIndex].mtArray!![index].mtDetail!!.mtImage!!, index, response!!.mtpArray!![mtpIndex].mtArray!![index].mtId!!)
                bindClick(index)
                advanceLunBoIndex(index)
            }
        } else {
            loadImage(response!!.mtpArray!![mtpIndex].mtArray!![index].mtDetail!!.mtImage!!, index, response!!.mtpArray!![mtpIndex].mtArray!![index].mtId!!)
            bindClick(index)
            advanceLunBoIndex(index)
        }
    }

    /**
     * Stores the index of the next item to show, wrapping to 0 after the last. With 3 items,
     * showing 1 stores 2 and showing 2 stores 0.
     */
    private fun advanceLunBoIndex(i: Int) {
        if (response!!.mtpArray!![mtpIndex].mtArray!!.size - 1 == i) {
            PrefsHelper.setLunBoIndex(mContext.applicationContext, 0)
        } else {
            PrefsHelper.setLunBoIndex(mContext.applicationContext, i + 1)
        }
    }

    /**
     * The listener receives the shown index so a click can be tied to that item.
     */
    private fun bindClick(i: Int) {
        if (ggImage != null) {
            ggImage!!.setOnClickListener(ItemClickListener(this, i))
        }
    }

    /**
     * Loading runs asynchronously through Glide with the application context. ImageLoadListener
     * receives the index and item id for the outcome. ggImage must exist here, or the non-null
     * assertion throws.
     */
    private fun loadImage(url: String, i: Int, id: String) {
        Glide.with(mContext.applicationContext)
                .load(url)
                .listener(ImageLoadListener(this,i,id))
                .into(ggImage!!)
    }

    /**
     * Adds the inflated layout to fview, so fview must be non-null and the call must run on the UI
     * thread. Without a network, no view is added and failure is reported at once.
     */
    fun init() {
        if (BrowserUtil.isNetworkAvailable(mContext.applicationContext)) {
            inflater = LayoutInflater.from(mContext)
            splashView = inflater?.inflate(R.layout.splash_layout, null)
            itemLayout = splashView?.findViewById(R.id.itemlayout)
            mySplashLayout = splashView?.findViewById(R.id.mysplayout)
            ggImage = splashView?.findViewById(R.id.ggimage)
            idoImg = splashView?.findViewById(R.id.idoimg)
            appIcon = splashView?.findViewById(R.id.appicon)
            bottomLayout = splashView?.findViewById(R.id.bottom_layout)
            skipLayout = splashView?.findViewById(R.id.skipLayout)
            skipText = splashView?.findViewById(R.id.skipText)
            if (appIcon != null) {
                appIcon!!.setImageBitmap(PackageUtils2.getAppIcon(mContext.applicationContext,
                        mContext.applicationContext.packageName))
            }

            if (skipText != null) {
                skipText!!.setOnClickListener(SkipClickListener(this))
            }
            fview!!.addView(splashView)
            // The first-time flag is cleared before the decision, so firstShow only matters on the
            // very first launch.
            if ((PrefsHelper.getFirstTime(mContext.applicationContext))) {
                PrefsHelper.setFirstTime(mContext.applicationContext, false)
                if (firstShow) {
                    // A delay of 0 runs the task immediately, then every 1000 ms until stopTime
                    // cancels it.
                    timer.schedule(timerTask, 0, 1000)
                    requestSplash()
                } else {
                    state = successState
                    stopTime(true)
                }
            } else {
                timer.schedule(timerTask, 0, 1000)
                requestSplash()
            }
        } else {
            state = failedState
            stopTime(true)
            Log.e(AppConfig.tag, mContext.applicationContext.resources.getString(R.string.nonet).toString())
        }

    }


    /**
     * dispatchResult calls the one method matching the current state; nothing is called when the
     * callback is null.
     */
    interface SplashCallBack {
        fun onSuccess()
        fun onFailed()
        fun onSkip()
        fun onClick()
    }
}

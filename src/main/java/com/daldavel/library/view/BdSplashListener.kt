/*
 * Forwards API_BdAd splash callbacks to the shared SplashController and records an analytics event
 * for each one. When the ad appears, it hides the controller's own layout and shows the skip text.
 * Dismiss, failure and click each set the matching state and call dispatchResult. A click sets
 * pendingFlag, so the dismiss that follows it dispatches nothing. closedFlag, which the skip
 * button sets, blocks all three.
 */
package com.daldavel.library.view

import android.util.Log
import android.view.View
import api.compass.API_BdAd
import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.daldavel.library.util.AppConfig

class BdSplashListener(private val owner: SplashController) : API_BdAd.SplashListener {

    override fun onAdPresent() {
        owner.mySplashLayout?.visibility = View.GONE

        owner.skipText?.visibility = View.VISIBLE
        UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "xiong_pullsucceedsdk")
    }

    override fun onAdDismissed() {
        UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "xiong_show")
        if (owner.closedFlag || owner.pendingFlag) {
            return
        }
        owner.state = owner.successState
        owner.dispatchResult()
    }

    override fun onAdFailed(error: String?) {
        Log.e(AppConfig.tag, error.toString())
        UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "xiong_pullfailed")
        // Failure is skipped only on closedFlag, so it still dispatches after pendingFlag has been
        // set.
        if (owner.closedFlag) {
            return
        }
        owner.state = owner.failedState
        owner.dispatchResult()
    }

    override fun onAdClick() {
        UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "xiong_click")
        if (owner.closedFlag || owner.pendingFlag) {
            return
        }
        // 标记已点击，之后的 onAdDismissed 不再派发结果
        owner.pendingFlag = true
        owner.state = owner.clickState
        owner.dispatchResult()
    }
}

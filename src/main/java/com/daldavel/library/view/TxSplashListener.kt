/*
 * Forwards Splash_API_TX callbacks to the SplashController and records an analytics event for each
 * one. On present, it hides the controller's layout and shows the skip text. Dismiss, failure and
 * click set the matching state and call dispatchResult. A click sets pendingFlag, so the dismiss
 * that follows it dispatches nothing. closedFlag, which the skip button sets, blocks all three;
 * failure ignores pendingFlag.
 */
package com.daldavel.library.view

import android.util.Log
import android.view.View
import api.splash.Splash_API_TX
import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.daldavel.library.util.AppConfig
import java.util.HashMap

class TxSplashListener(private val owner: SplashController) : Splash_API_TX.SplashListener {

    override fun onPresent() {
        UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "gdt_pullsucceed")
        owner.mySplashLayout?.visibility = View.GONE

        owner.skipText?.visibility = View.VISIBLE
    }

    override fun onDismissed() {
        UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "gdt_show")
        if (owner.closedFlag || owner.pendingFlag) {
            return
        }
        owner.state = owner.successState
        owner.dispatchResult()
    }

    override fun onFailed(error: String?) {
        Log.e(AppConfig.tag, error.toString())
        // A non-null error is attached to the event under the key "error"; a null error sends the
        // event with no parameters.
        if (error != null) {
            val map = HashMap<String, String>()
            map["error"] = error
            UmengAnalyticsHelper.onEventMap(owner.mContext.applicationContext, "gdt_pullfailed", map)
        } else {
            UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "gdt_pullfailed")
        }

        if (owner.closedFlag) {
            return
        }
        owner.state = owner.failedState
        owner.dispatchResult()
    }

    override fun onClick() {
        UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "gdt_click")
        if (owner.closedFlag || owner.pendingFlag) {
            return
        }
        // 标记已点击，之后的 onDismissed 不再派发结果
        owner.pendingFlag = true
        owner.state = owner.clickState
        owner.dispatchResult()
    }
}

/*
 * Forwards OPPO splash callbacks to the SplashController. On show, it hides the controller's
 * layout and reveals the skip text. Dismiss, failure and click set the matching state, call
 * dispatchResult and then SplashOPPOExit. A click sets pendingFlag so that a later dismiss
 * dispatches nothing, while failure checks only closedFlag.
 */
package com.daldavel.library.view

import android.util.Log
import android.view.View
import api.splash.Splash_API_OPPO
import com.daldavel.library.util.AppConfig

class OppoSplashListener(private val owner: SplashController) : Splash_API_OPPO.SplashListener{

    override fun onShow() {

        owner.mySplashLayout?.visibility = View.GONE

        owner.skipText?.visibility = View.VISIBLE
    }

    override fun onDismissed() {
        if (owner.closedFlag || owner.pendingFlag) {
            return
        }
        owner.state = owner.successState
        owner.dispatchResult()
        // Exit runs only after a dispatch; the early returns above skip it.
        Splash_API_OPPO.getInstance().SplashOPPOExit(owner.mContext)
    }

    override fun onFailed(error: String?) {
        Log.e(AppConfig.tag, error.toString())
        if (owner.closedFlag) {
            return
        }
        owner.state = owner.failedState
        owner.dispatchResult()
        Splash_API_OPPO.getInstance().SplashOPPOExit(owner.mContext)
    }

    override fun onClick() {
        if (owner.closedFlag || owner.pendingFlag) {
            return
        }
        // 标记已点击，之后的 onDismissed 不再派发结果
        owner.pendingFlag = true
        owner.state = owner.clickState
        owner.dispatchResult()
        Splash_API_OPPO.getInstance().SplashOPPOExit(owner.mContext)
    }
}

/*
 * Handles the skip button. It records an event chosen by useOtherSdk, then sets closedFlag so ad
 * callbacks stop dispatching, sets the skip state and calls stopTime(true).
 */
package com.daldavel.library.view

import android.view.View
import com.zenvivel.umlibrary.UmengAnalyticsHelper

internal class SkipClickListener(private val owner: SplashController) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (owner.useOtherSdk) {
            UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "xiong_skip")
        } else {
            UmengAnalyticsHelper.onEvent(owner.mContext.applicationContext, "flash_skip")
        }

        owner.closedFlag = true
        owner.state = owner.skipState
        owner.stopTime(true)
    }
}

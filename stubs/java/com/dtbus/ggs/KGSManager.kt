// Stand-in for the remote feature-switch client (com.dtbus.ggs, not served; its server is not
// rebuilt). Each switch is read from a setting: the system property "kgs.<NAME>" ("true" = on,
// anything else or unset = off), e.g. -Dkgs.WORD=true. initSwitchState answers on the main thread.
package com.dtbus.ggs

import android.content.Context
import android.os.Handler
import android.os.Looper

class KGSManager(context: Context, packageName: String, channel: String?, versionCode: Int) {

    fun initSwitchState(listener: Listener) {
        Handler(Looper.getMainLooper()).post {
            listener.onSucess()
            listener.onResult()
        }
    }

    interface Listener {
        fun onResult()
        fun onSucess()
        fun onFailure()
    }

    companion object {
        val GJX = "GJX"
        val TZL = "TZL"
        val WORD = "WORD"
        val WEBVIEW = "WEBVIEW"

        fun getKGStatus(name: String, context: Context?): Boolean =
            "true".equals(System.getProperty("kgs.$name"), ignoreCase = true)
    }
}

/*
 * Pushes download events back to the page by loading "javascript:" URLs into the shared mWebView.
 * Each call is skipped when no view is set or packageName is empty. After destroyWebView, every
 * call does nothing.
 */
package com.dt.h5toolbox

import android.text.TextUtils

import com.zenvivel.webview.x5.X5WebView

object KWebvWebInterface {
    var mWebView: X5WebView? = null

    fun webInterfaceDownloadStart(packageName: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:sendStartMessage('$packageName')")
        }
    }

    fun webInterfaceDownloadSuccess(packageName: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:sendFinishMessage('$packageName')")
        }
    }

    fun webInterfaceDownloading(packageName: String, progress: Int, id: Int, type: Int) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            // Sends id and type rather than the package name: progress 40, id 7 and type 1 give
            // setDownloadProgress(40,7,'1').
            mWebView!!.loadUrl("javascript:setDownloadProgress(" + progress + "," + id + ",'" + type + "')")
        }
    }

    fun destroyWebView() {
        if (mWebView != null) {
            mWebView!!.destroy()
            mWebView = null
        }
    }
}

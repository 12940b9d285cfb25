/*
 * Handles a tap on one item of the current group in the controller's response. It logs an
 * analytics map keyed by the item index, sets the click state and calls stopTime(true), then opens
 * the item. Items whose mtType is 2 are queued for download as an APK under IBOX/download on
 * external storage, or opened in the browser when no download manager instance exists. Every other
 * type opens its mtUrl in the web view or, failing that, the browser. owner.mtpIndex picks the
 * group and itemIndex picks the item.
 */
package com.daldavel.library.view

import android.os.Environment
import android.view.View
import api.download.API_DownloadMgr
import api.webview.API_WebView
import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.zenvivel.utils.BrowserUtil
import com.daldavel.library.bean.BeanResponse
import java.io.File
import java.util.HashMap

internal class ItemClickListener(private val owner: SplashController, private val itemIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
            val map = HashMap<String, String>()
            // The key is the item position and the value is the group's mtpId. For example, index
            // 1 in a group with id 7 gives {"1": "7"}, and a null id gives "null".
            map[itemIndex.toString()] = owner.response?.mtpArray?.get(owner.mtpIndex)?.mtpId.toString()
            UmengAnalyticsHelper.onEventMap(owner.mContext.applicationContext, "flash_click", map)

            owner.state = owner.clickState
            owner.stopTime(true)

            // A null mtType, from any missing link in the chain, falls through to the web view
            // branch.
            if (owner.response?.mtpArray?.get(owner.mtpIndex)?.mtArray?.get(itemIndex)?.mtType == 2) {

                val mtImage = owner.response?.mtpArray!![owner.mtpIndex].mtArray!![itemIndex].mtDetail!!.mtImage
                val mtUrl = owner.response?.mtpArray!![owner.mtpIndex].mtArray!![itemIndex].mtDetail!!.mtUrl
                val mtPackageName = owner.response?.mtpArray!![owner.mtpIndex].mtArray!![itemIndex].mtDetail!!.mtPackageName
                val mtName = owner.response?.mtpArray!![owner.mtpIndex].mtArray!![itemIndex].mtName
                val mtVersionCode = owner.response?.mtpArray!![owner.mtpIndex].mtArray!![itemIndex].mtDetail!!.mtVersionCode
                val downloadDir = File(Environment.getExternalStorageDirectory().toString() + File.separator + "IBOX/download")
                // The name is packageName_versionCode.apk; for example, com.example.app at version
                // 12 gives com.example.app_12.apk.
                val fileName = Environment.getExternalStorageDirectory().toString() + File.separator +
                        "IBOX/download/" + mtPackageName + "_" + mtVersionCode + ".apk"
                try {
                    // The resolved path must stay inside the download folder, so a package name
                    // such as ../x is rejected. The catch below only prints the error, and nothing
                    // opens.
                    if (!File(fileName).canonicalPath.startsWith(downloadDir.canonicalPath + File.separator)) {
                        throw IllegalArgumentException("invalid download file name: $fileName")
                    }
                    if (API_DownloadMgr.getInstance() != null) {
                        API_DownloadMgr.getInstance().addNewDownload(mtUrl, mtName, fileName, mtPackageName, mtImage, true, null, API_DownloadMgr.DL_TYPE.Flash, owner.mContext)
                    } else {
                        BrowserUtil.startBrowserByRI(owner.mContext, mtUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                if (API_WebView.getInstance() != null) {
                    API_WebView.getInstance().startWebViewActivity(owner.mContext, owner.response?.mtpArray!![owner.mtpIndex].mtArray!![itemIndex].mtDetail!!.mtUrl, owner.response?.mtpArray!![owner.mtpIndex].mtArray!![itemIndex].mtId)
                } else {
                    BrowserUtil.startBrowserByRI(owner.mContext, owner.response?.mtpArray!![owner.mtpIndex].mtArray!![itemIndex].mtDetail!!.mtUrl)
                }
            }
        }
}

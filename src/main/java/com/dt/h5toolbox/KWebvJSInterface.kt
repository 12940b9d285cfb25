/*
 * Exposes methods that JavaScript in a web view can call, returning info strings from Utils,
 * recording a shortcut-icon request and opening links with a VIEW intent. Its main job is fetching
 * and installing APKs. download() throttles repeat calls, launches the app if it is already
 * installed, builds a file path under downloadPath and checks it, then either installs a valid
 * cached APK or hands off to downloadApk. downloadApk uses the download manager, or falls back to
 * the browser when the manager is not available. Only the two-argument constructor sets mActivity
 * and downloadPath; with the primary constructor alone, both stay null.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface

import api.download.API_DownloadMgr

import com.zenvivel.utils.BrowserUtil
import com.zenvivel.utils.PackageUtils2
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.download.DownloadCallBack
import com.dt.h5toolbox.global.Constants
import com.dt.h5toolbox.global.SharedPre
import com.dt.h5toolbox.utils.JsonUtils
import com.dt.h5toolbox.utils.Utils

import java.io.File

/**
 * 提供了Java 和JS交互的方法
 */
class KWebvJSInterface(context: Context) {

    /**
     * Used by most calls; mActivity is only needed for installing and for the download manager.
     */
    private var mContext: Context? = context
    private var mActivity: Activity? = null
    private var downloadPath: String? = null
    /**
     * Holds whole seconds since the epoch, not milliseconds.
     */
    var lastClickDownloadTime = 0L

    constructor(context: Context, act: Activity) : this(context) {
        mActivity = act
        downloadPath = Constants.DOWNDIR
    }

    /**
     * Returns null when Utils throws, so the page must handle a null result.
     */
    @JavascriptInterface
    fun uploadInfo(): String? {
        var info: String? = null
        try {
            info = Utils.uploadInfo(mContext)
        } catch (e: Exception) {

            e.printStackTrace()
        }

        return info
    }

    @JavascriptInterface
    fun getDatas(): String? {
        var datas: String? = null
        try {
            datas = Utils.uploadXGInfo(mContext)
        } catch (e: Exception) {

            e.printStackTrace()
        }

        return datas
    }

    /**
     * Keeps only the latest icon request in the shared cIconBean; when webviewId is empty, a hash
     * of url stands in as its id.
     */
    @JavascriptInterface
    fun isCreate(name: String, url: String, open: Int, icon: String, webviewId: String?) {
        try {
            var webviewId = webviewId
            if (TextUtils.isEmpty(webviewId)) {
                webviewId = Utils.getSHA256StrJava(url)
            }
            // If the id matches the one stored in SharedPre, the method returns and the previous
            // cIconBean stays. A null mContext throws here, and the catch below swallows it.
            if (webviewId.equals(SharedPre.getCreateIconUrl(mContext!!))) {
                return
            }
            cIconBean = CIconBean()
            cIconBean!!.icon = icon
            cIconBean!!.id = webviewId
            cIconBean!!.name = name
            cIconBean!!.open = open
            cIconBean!!.url = url
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JavascriptInterface
    fun moreOpen(more_url: String) {
        try {
            val viewIntent = Intent("android.intent.action.VIEW", Uri.parse(more_url))
            // A context that is not an Activity needs NEW_TASK to start an activity; a URL with no
            // handler throws and is only logged.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext?.startActivity(viewIntent)
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    @JavascriptInterface
    fun download(url: String, versionCode: String, packName: String, id: Int, type: Int, appName: String, icon: String) {
        // The check truncates to seconds, so it works per second boundary rather than as a true 1
        // s window. Calls at 10.1 s and 10.9 s give 10 − 10 = 0, so the second is dropped. Calls
        // at 10.9 s and 11.0 s give 1, so both run.
        if (System.currentTimeMillis() / 1000 - lastClickDownloadTime < 1) {
            return
        }
        // Set before the other checks, so a call that is rejected later still starts a new
        // throttle window.
        lastClickDownloadTime = System.currentTimeMillis() / 1000

        // Runs before the url check, so an installed package launches even when url is empty.
        if (!TextUtils.isEmpty(packName) && PackageUtils2.isPkgInstalled(mContext, packName)) {
            PackageUtils2.startupApp(mContext, packName)
            return
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packName)) {

            return
        }
        // Example: packName "com.a" and versionCode "3" give "com.a_3.apk", appended to
        // downloadPath with no separator added.
        val apkName = packName + "_" + versionCode + ".apk"
        val apkPath = downloadPath + apkName
        // Rejects names that resolve outside the directory, such as a packName containing "../".
        if (!isInDownloadDir(apkPath)) {
            return
        }

        val f = File(apkPath)
        // A valid cached file is installed. An invalid one is deleted and downloaded again. If the
        // check throws, the file is deleted and the download at the end of the method runs.
        if (f.exists()) {
            try {
                val isValidate = PackageUtils2.checkApkValidity(mContext, f.absolutePath)
                if (isValidate) {
                    PackageUtils2.installAppFroResult(mActivity, f.getAbsolutePath())
                    return
                } else {
                    f.delete()
                    downloadApk(url, appName, packName, apkPath, id, type, icon)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                f.delete()
            }

        }
        downloadApk(url, appName, packName, apkPath, id, type, icon)
    }

    /**
     * Adding "_" makes the parent of the path the directory itself. For example, "/d/dl/" becomes
     * "/d/dl/_", whose parent is "/d/dl". Only direct children of that directory pass. Canonical
     * paths resolve ".." and links, and any I/O error gives false.
     */
    private fun isInDownloadDir(apkPath: String): Boolean {
        return try {
            val dir = File(downloadPath + "_").absoluteFile.parentFile?.canonicalFile ?: return false
            File(apkPath).canonicalFile.parentFile == dir
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun downloadApk(url: String, appName: String, packName: String, apkPath: String, id: Int, type: Int, icon: String) {
        if (API_DownloadMgr.getInstance() != null) {
            val back = DownloadCallBack(url, packName, apkPath, mContext, id, type)
            API_DownloadMgr.getInstance()!!.addNewDownload(url, appName, apkPath, packName, icon, true, back,
                    API_DownloadMgr.DL_TYPE.H5BOX, mContext, mActivity)
        } else {
            BrowserUtil.startBrowserByRI(mContext, url)
        }
    }

    /**
     * Returns null for an empty list, otherwise the package names as JSON.
     */
    @JavascriptInterface
    fun getAppList(): String? {
        val list = PackageUtils2.getAllInstallAppPackageName(mContext)
        return if (list == null || list.isEmpty()) {
            null
        } else {
            JsonUtils.toJson(list)
        }
    }

    @JavascriptInterface
    fun sendMessage(message: String) {

    }

    companion object {

        /**
         * Shared by every instance; each accepted isCreate call overwrites it.
         */
        var cIconBean: CIconBean? = null
    }
}

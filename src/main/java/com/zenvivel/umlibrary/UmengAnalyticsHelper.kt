/*
 * Wraps the Umeng analytics SDK (UMConfigure and MobclickAgent) in a singleton. The init overloads
 * configure the SDK only when running in the app's main process. The remaining methods forward
 * page, lifecycle and custom-event calls straight to MobclickAgent. A private flag set through
 * setDebugLog mirrors each custom event to Logcat.
 */
package com.zenvivel.umlibrary

import android.app.ActivityManager
import android.content.Context
import android.util.Log

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object UmengAnalyticsHelper {
    private var isDebugLog: Boolean = false
    private val TAG = "MobclickAgent"
    fun init(application: Context) {
        if (isMainProcess(application)) {
            // Overload without an app key or channel; passes device type 1 and a null push secret.
            UMConfigure.init(application, 1, null)
            MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL)
        }
    }

    fun init(application: Context, appkey: String, channel: String) {
        if (isMainProcess(application)) {
            // Logs the channel at error level every time, regardless of isDebugLog.
            Log.e(TAG, channel)
            UMConfigure.init(application, appkey, channel, 1, null)
            MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL)
        }
    }

    /**
     * Finds this pid among the running processes and compares its name with the package name, e.g.
     * a process named "pkg:push" yields false; if no entry matches, the name stays empty and the
     * result is false.
     */
    private fun isMainProcess(context: Context): Boolean {
        val packageName = context.applicationContext.packageName
        val pid: Int = android.os.Process.myPid()
        var processName = ""
        val manager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return packageName == processName
    }

    fun setEncryptEnabled() {
        UMConfigure.setEncryptEnabled(true)
    }

    fun setScenarioType(context: Context, etype: MobclickAgent.EScenarioType) {
        MobclickAgent.setScenarioType(context, etype)
    }

    fun setDebugLog(showLog: Boolean) {
        UMConfigure.setLogEnabled(showLog)
        // The flag only controls the extra Log.e output in onEvent and onEventMap.
        this.isDebugLog = showLog
    }

    fun setActivityDurationTrack(isFragment: Boolean) {
        MobclickAgent.openActivityDurationTrack(isFragment)
    }

    fun onPageStart(pageName: String) {
        MobclickAgent.onPageStart(pageName)
    }

    fun onPageEnd(pageName: String) {
        MobclickAgent.onPageEnd(pageName)
    }

    /**
     * Pairs a page start with a resume; onFragmentPause below does the reverse order's
     * counterpart, page end then pause.
     */
    fun onFragmentResume(context: Context, pageName: String) {
        MobclickAgent.onPageStart(pageName)
        MobclickAgent.onResume(context)
    }

    fun onFragmentPause(context: Context, pageName: String) {
        MobclickAgent.onPageEnd(pageName)
        MobclickAgent.onPause(context)
    }

    fun onActivityResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    fun onActivityPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    /**
     * Record user-defined events
     *
     * @param context the context
     * @param statisticsName The uniform value corresponds to every user-defined event
     */
    fun onEvent(context: Context, statisticsName: String) {
        MobclickAgent.onEvent(context, statisticsName)
        if (isDebugLog)
            Log.e(TAG, "val:[${statisticsName}]")
    }

    /**
     * Record user-defined event
     *
     * @param context       the context
     * @param statisticsName The uniform value corresponds to every user-defined event
     * @param map           attributes and attribute values of the event
     */
    fun onEventMap(context: Context, statisticsName: String, map: Map<String, String>) {
        MobclickAgent.onEvent(context, statisticsName, map)
        if (isDebugLog) {
            val stringBuffer = StringBuffer()
            for (entry in map.entries) {
                // Each entry becomes "[key -> value],", so one url entry logs as
                // "map:h5_popup-[url -> x],", with a trailing comma.
                stringBuffer.append("[").append("${entry.key} -> ${entry.value}").append("],")
            }
            Log.e(TAG, "map:$statisticsName-$stringBuffer")
        }
    }

    fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
    }
}

/*
 * Handles Getui push callbacks and turns a transparent message's JSON payload into an action. When
 * openMode is "wx" it launches a WeChat mini program, and when it is "app" it opens an app URI,
 * falling back to a browser. Every received message is first acknowledged with feedback code
 * 90001. The browser fallback asks resolveBrowser for a target and prefers a system browser. The
 * other callbacks only log, cast command results by action code, or do nothing.
 */
package com.my.getuilibrary

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 *  功能描述：个推透传处理
 */
class GeTuiIntentService : GTIntentService() {

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Log.d("GTIntentService", "onReceiveServicePid -> $pid")
    }

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        msg.let {
            val appId = it.appid
            val taskid = it.taskId
            val messageId = it.messageId
            val payload = it.payload
            val pkgName = it.pkgName
            val clientId = it.clientId
            // Feedback is sent before the payload is checked, so even a null or malformed payload
            // is acknowledged.
            PushManager.getInstance().sendFeedbackMessage(context, taskid, messageId, 90001)
            if (payload == null) {
                Log.e("GETUI", "receiver payload = null")
            } else {
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                val str = String(payload)
                val json: JSONObject
                val openMode: String
                try {
                    json = JSONObject(str)
                    openMode = json.getString("openMode") //跳转方式，app 跳转应用，wx 跳转小程序
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A payload that is not JSON or has no openMode ends handling silently. Any
                    // openMode other than "wx" or "app" is ignored further down.
                    return
                }
                if (openMode == "wx") {
                    val wxUserName: String
                    val wxPath: String
                    try {
                        // A missing wxUserName or wxPath throws a JSONException, which the catch
                        // below swallows, so nothing is launched.
                        wxUserName = json.getString("wxUserName") //跳转小程序的识别码
                        wxPath = json.getString("wxPath") //跳转小程序的路径
                        val applicationInfo = context.packageManager
                                .getApplicationInfo(context.packageName,
                                        PackageManager.GET_META_DATA)
                        // The WeChat app id comes from the manifest meta-data and shadows the push
                        // appid read above. If the application has no meta-data bundle, the
                        // exception is caught below.
                        val appId = applicationInfo.metaData.getString("WX_APPID")
                        if (null != appId) {
                            val api: IWXAPI = WXAPIFactory.createWXAPI(this, appId)
                            val req = WXLaunchMiniProgram.Req() //拉起小程序
                            req.userName = wxUserName //小程序的id
                            // Spaces and newlines are stripped only to test for blankness. For
                            // example " \n" becomes "", so the path is sent empty, while any
                            // non-blank path is sent unchanged.
                            val temp = wxPath.replace(" ", "").replace("\n", "")
                            if (temp == " " || temp == "") {
                                req.path = "" //小程序的路径
                            } else {
                                req.path = wxPath //小程序的路径
                            }
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 拉起小程序的类型
                            api.sendReq(req) //拉起小程序
                        } else {
                            Log.e("GETUI", "没有获取到WX_APPID")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (openMode == "app") {
                    val uri: String
                    val loadUrl: String
                    try {
                        // uri takes the JSON "url" field, which is the browser address, and
                        // loadUrl takes the "uri" field, which is the app path. Both keys must be
                        // present, or handling stops here.
                        uri = json.getString("url") //浏览器打开的地址
                        loadUrl = json.getString("uri") //app的路径
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }

                    var isThrowExc = false
                    try {
                        // An empty app path skips the launch without setting isThrowExc, which
                        // leaves the browser fallback open.
                        if (!TextUtils.isEmpty(loadUrl)) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // Spaces and newlines are removed before parsing.
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a service context.
                            intent.data = Uri.parse(loadUrl.replace(" ", "").replace("\n", ""))
                            context.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isThrowExc = true
                    }

                    // 仅在 app 路径无法打开时改用浏览器打开
                    if (TextUtils.isEmpty(uri) || (!isThrowExc && !TextUtils.isEmpty(loadUrl))) {
                        return
                    }

                    // trim() removes only leading and trailing whitespace, unlike the full
                    // stripping applied to the app path.
                    val url = uri.trim()
                    val browserUri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, browserUri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        // resolveBrowser returns null when no browser matches, and !! then throws.
                        // The catch starts the same intent without a component, so the system
                        // chooses the handler.
                        val resolveInfo = resolveBrowser(context)!!
                        val packageName = resolveInfo.activityInfo.packageName
                        val className = resolveInfo.activityInfo.name
                        intent.component = ComponentName(packageName, className)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * 查找浏览器，优先系统自带的
     */
    private fun resolveBrowser(context: Context): ResolveInfo? {
        val pm = context.packageManager
        var resolveInfo: ResolveInfo? = null
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // This fixed http address serves only to find activities that accept browsable web links.
        intent.data = Uri.parse("http://www.baidu.com/")
        val list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY) as ArrayList<ResolveInfo>
        if (!list.isEmpty()) {
            for (rinfo in list) {
                // FLAG_SYSTEM is bit 0 (value 1), so the masked flags equal 1 only for apps in the
                // system image. The first such entry in query order is chosen.
                if (rinfo.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1) {
                    resolveInfo = rinfo
                    break
                }
            }
            // With no system browser, the first match is used. An empty query result returns null.
            if (resolveInfo == null) {
                resolveInfo = list[0]
            }
        }
        return resolveInfo
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e("GETUI", "onReceiveClientId -> clientid = $clientid")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
    }

    /**
     * The action code picks the subclass to cast to: 10009 is a tag-setting result and 10006 a
     * feedback receipt. Other actions fall through untouched.
     */
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        val action = cmdMessage.action
        if (action == 10009) {
            // 设置标签结果
            val setTagCmdMsg = cmdMessage as SetTagCmdMessage
            val sn = setTagCmdMsg.sn
            val code = setTagCmdMsg.code
        } else if (action == 10006) {
            // 第三方回执结果
            val pushCmdMsg = cmdMessage as FeedbackCmdMessage
            val appId = pushCmdMsg.appid
            val taskId = pushCmdMsg.taskId
            val actionId = pushCmdMsg.actionId
            val result = pushCmdMsg.result
            val timeStamp = pushCmdMsg.timeStamp
            val cid = pushCmdMsg.clientId
        }
    }

    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage?) {
        // 通知到达
    }

    override fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage?) {
        // 通知点击
    }
}

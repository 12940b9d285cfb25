/*
 * Adapts OkGo's string callback to JsonPoster.ResultCallback. A successful HTTP body is parsed
 * into a BeanResponse with Gson and passed on. Parse errors and error responses become onFaild
 * messages, with a prefix telling which path failed.
 */
package com.daldavel.library.util

import android.content.Context
import com.google.gson.Gson
import com.zenvivel.umlibrary.UmengAnalyticsHelper
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.daldavel.library.bean.BeanResponse
import java.util.HashMap

class ResponseCallback(
        val context: Context,
        val callback: JsonPoster.ResultCallback
) : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
        try {
            val gson = Gson()
            val str = response?.body();

            // For one specific host package the raw body is also sent as an analytics event before
            // parsing. A null body there throws, so the failure path reports it.
            if (context.packageName.equals("com.idotools.qrcode")) {
                val map = HashMap<String, String>()
                if (str == null) {
                    throw NullPointerException()
                }
                map.put("flash_json", str)
                UmengAnalyticsHelper.onEventMap(context, "flash_json", map)
            }
            // Any exception from here on, including one thrown inside onSuccessful, is reported
            // through onFaild with the SuccessException prefix.
            val beanResp = gson.fromJson<BeanResponse>(str, BeanResponse::class.java)
            callback.onSuccessful(beanResp)
        } catch (e: Exception) {
            callback.onFaild("SuccessException:" + e.message)
            e.printStackTrace()
        }
    }

    override fun onError(response: Response<String>?) {
        super.onError(response)
        // The message carries the HTTP code and body; both read as null when the response itself
        // is null.
        callback.onFaild("FaildException:code=${response?.code()} msg=${response?.body()}")
    }
}

/*
 * Sends a JSON payload to the server and hands the parsed reply to a ResultCallback. getResponse
 * Base64-encodes the UTF-8 JSON, URL-encodes that text, and wraps it as the pm field of a small
 * JSON body. It then posts the body through OkGo with a fresh OkHttp client, and ResponseCallback
 * turns the HTTP outcome into onSuccessful or onFaild.
 */
package com.daldavel.library.util

import android.content.Context
import android.util.Base64
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.daldavel.library.bean.BeanResponse
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.OkHttpClient

class JsonPoster {
    companion object {
        fun getResponse(resultjson: String, url: String, context: Context, callback: ResultCallback) {
            try {
                val data = resultjson.toByteArray(Charsets.UTF_8);
                // Base64.DEFAULT inserts line breaks, which the URL encoding below turns into %0A,
                // so the receiver must undo both layers in reverse order.
                val base64 = Base64.encode(data, Base64.DEFAULT);
                //使用BASE64编码后的数据  
                val str = String(base64).toByteArray(Charsets.UTF_8);
                var post = URLEncoder.encode(String(str), "UTF-8");


                // Each call builds a new client with 5-second read, connect and write timeouts.
                val builder = OkHttpClient.Builder()
                builder.readTimeout(5, TimeUnit.SECONDS)
                builder.connectTimeout(5, TimeUnit.SECONDS)
                builder.writeTimeout(5, TimeUnit.SECONDS)
                //开启debug
                if (AppConfig.DEBUG) {
                    val log = HttpLoggingInterceptor(AppConfig.tag);
                    log.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
                    log.setColorLevel(Level.INFO);
                    builder.addInterceptor(log)
                }

                // The current millisecond time is appended to the URL and caching is off, so every
                // request is distinct. retryCount(0) means a failure is reported once, without
                // retry.
                OkGo.post<String>(url + System.currentTimeMillis()).cacheMode(CacheMode.NO_CACHE).client(builder.build()).tag(context).retryCount(0).upJson("{\"pm\":\"" + post + "\"}").execute(ResponseCallback(context, callback));
            } catch (e: UnsupportedEncodingException) {
                // Only an encoding failure is reported here; network and parse outcomes arrive
                // later through ResponseCallback.
                callback.onFaild("EncodingException:" + e.message);
                e.printStackTrace()
            }

        }
    }

    /**
     * Receives either the parsed BeanResponse or a text message describing why the request failed.
     */
    interface ResultCallback {
        fun onSuccessful(response: BeanResponse);
        fun onFaild(msg: String);
    }
}

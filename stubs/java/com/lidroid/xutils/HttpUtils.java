// Stand-in for xUtils 2 HttpUtils (not served): requests and file downloads on OkHttp, run on a
// pool whose size configRequestThreadPoolSize sets (3 by default). Only the members called.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtils {
    private final OkHttpClient client;
    private final ThreadPoolExecutor pool =
            new ThreadPoolExecutor(3, 64, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS).build();
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        pool.setCorePoolSize(size);
        return this;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        return download(url, target, autoResume, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, null, autoResume, autoRename, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        return start(new HttpHandler<>(client, request(method, url, params), callback, new File(target),
                autoResume, autoRename));
    }

    /**
     * Every call goes to the network here; xUtils 2 can answer a GET from its in-memory response
     * cache instead.
     */
    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback) {
        return start(new HttpHandler<>(client, request(method, url, params), callback, null, false, false));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        pool.execute(handler);
        return handler;
    }

    private static Request request(HttpMethod method, String url, RequestParams params) {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == HttpMethod.POST) {
            builder.post(params == null ? new FormBody.Builder().build() : params.body.build());
        }
        return builder.build();
    }
}

// Stand-in for OkGo 3 (com.lzy.okgo, not served): the members the code calls, handing the work to
// the served OkHttp. Callbacks run on the main thread, as OkGo's do.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public final class OkGo {
    /** the client of requests that are given none */
    public static final OkHttpClient client = new OkHttpClient();

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}

// Stand-in for OkGo 3 (com.lzy.okgo, not served): a POST with a JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json));
        return this;
    }
}

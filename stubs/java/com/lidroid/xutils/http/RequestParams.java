// Stand-in for xUtils 2 (not served): form body parameters of a request.
package com.lidroid.xutils.http;

import okhttp3.FormBody;

public class RequestParams {
    public final FormBody.Builder body = new FormBody.Builder();

    public void addBodyParameter(String name, String value) {
        body.add(name, value);
    }
}

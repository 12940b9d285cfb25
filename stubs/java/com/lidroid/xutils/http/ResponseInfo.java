// Stand-in for xUtils 2 (not served): the result of a finished request and its headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.List;

import okhttp3.Headers;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;
    private final Headers headers;

    ResponseInfo(T result, int statusCode, Headers headers) {
        this.result = result;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    public Header[] getHeaders(String name) {
        List<String> values = headers.values(name);
        Header[] out = new Header[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new BasicHeader(name, values.get(i));
        }
        return out;
    }
}

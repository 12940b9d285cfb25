// Stand-in for OkGo 3 (com.lzy.okgo, not served): logs each call to java.util.logging under the
// given tag, with the bodies at Level.BODY.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        boolean body = printLevel == Level.BODY;
        StringBuilder line = new StringBuilder("--> " + request.method() + " " + request.url());
        if (printLevel.compareTo(Level.HEADERS) >= 0) {
            line.append('\n').append(request.headers());
        }
        if (body && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            line.append('\n').append(buffer.readUtf8());
        }
        logger.log(colorLevel, line.toString());
        Response response = chain.proceed(request);
        // Response headers are never logged here, even at HEADERS or BODY; OkGo's interceptor logs
        // them too.
        logger.log(colorLevel, "<-- " + response.code() + " " + request.url()
                + (body ? "\n" + response.peekBody(1 << 20).string() : ""));
        return response;
    }
}

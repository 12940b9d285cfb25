// Stand-in for OkGo 3 (com.lzy.okgo, not served): a request built in OkGo's chained style and run
// on OkHttp. A failed call is tried again retryCount times; the callback gets onSuccess for a 2xx
// answer it could convert, else onError, on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final Handler main = new Handler(Looper.getMainLooper());
    protected final okhttp3.Request.Builder builder;
    private OkHttpClient client = OkGo.client;
    private int retryCount;

    protected Request(String url) {
        builder = new okhttp3.Request.Builder().url(url);
    }

    public R cacheMode(CacheMode mode) {
        if (mode == CacheMode.NO_CACHE) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R tag(Object tag) {
        builder.tag(tag);
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public void execute(final AbsCallback<T> callback) {
        final okhttp3.Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            int left = retryCount;

            @Override
            public void onFailure(Call call, IOException e) {
                if (left-- > 0) {
                    client.newCall(request).enqueue(this);
                } else {
                    deliver(callback, new com.lzy.okgo.model.Response<T>(null, -1, e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                com.lzy.okgo.model.Response<T> result;
                try {
                    // Any answer outside 2xx goes to onError here; OkGo 3 treats only 404 and
                    // codes of 500 and up as errors and converts the rest.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    result = new com.lzy.okgo.model.Response<>(callback.convertResponse(response), response.code(), null);
                } catch (Throwable e) {
                    result = new com.lzy.okgo.model.Response<>(null, response.code(), e);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final com.lzy.okgo.model.Response<T> result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}

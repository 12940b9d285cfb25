// Stand-in for xUtils 2 (not served): one request run on the HttpUtils pool through OkHttp. A
// file download appends to the target from its length with a Range request when autoResume is
// set and the server answers 206, else writes it anew; autoRename renames it to the
// Content-Disposition file name. cancel() stops it and calls onCancelled at once.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHandler<T> implements Runnable {
    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);
        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final Request request;
    private final RequestCallBack<T> callback;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile Call call;
    private long lastLoading;

    public HttpHandler(OkHttpClient client, Request request, RequestCallBack<T> callback, File target,
                       boolean autoResume, boolean autoRename) {
        this.client = client;
        this.request = request;
        this.callback = callback;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        synchronized (this) {
            cancelled = true;
            state = State.CANCELLED;
        }
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    private synchronized boolean moveTo(State next) {
        if (!cancelled) {
            state = next;
        }
        return !cancelled;
    }

    /** Runs r on the main thread unless the request has been cancelled by then. */
    private void post(final Runnable r) {
        if (callback != null) {
            main.post(new Runnable() {
                public void run() {
                    if (!cancelled) {
                        r.run();
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (!moveTo(State.STARTED)) {
            return;
        }
        post(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        // One attempt only; xUtils 2 retries a failed request before it calls onFailure.
        try {
            long have = target != null && autoResume && target.exists() ? target.length() : 0;
            Request.Builder builder = request.newBuilder();
            if (have > 0) {
                builder.header("Range", "bytes=" + have + "-");
            }
            call = client.newCall(builder.build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new HttpException(response.code(), response.message());
                }
                final T result = (T) (target == null ? response.body().string()
                        : save(response, response.code() == 206 ? have : 0));
                final ResponseInfo<T> info = new ResponseInfo<>(result, response.code(), response.headers());
                if (moveTo(State.SUCCESS)) {
                    post(new Runnable() {
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                }
            }
        } catch (Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            if (moveTo(State.FAILURE)) {
                post(new Runnable() {
                    public void run() {
                        callback.onFailure(error, error.getMessage());
                    }
                });
            }
        }
    }

    private File save(Response response, long offset) throws Exception {
        ResponseBody body = response.body();
        long total = body.contentLength() < 0 ? -1 : offset + body.contentLength();
        long current = offset;
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        moveTo(State.LOADING);
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target, offset > 0)) {
            byte[] buf = new byte[8192];
            int n;
            loading(total, current, true);
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                loading(total, current, false);
            }
        }
        loading(total, current, true);
        Matcher m = FILE_NAME.matcher(String.valueOf(response.header("Content-Disposition")));
        if (autoRename && !cancelled && m.find()) {
            File renamed = new File(target.getAbsoluteFile().getParentFile(), m.group(1));
            if (!renamed.exists() && target.renameTo(renamed)) {
                return renamed;
            }
        }
        return target;
    }

    private void loading(final long total, final long current, boolean force) {
        long now = System.currentTimeMillis();
        if (callback != null && (force || now - lastLoading >= callback.getRate())) {
            lastLoading = now;
            post(new Runnable() {
                public void run() {
                    callback.onLoading(total, current, false);
                }
            });
        }
    }
}

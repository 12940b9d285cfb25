// Stand-in for OkGo 3 (com.lzy.okgo, not served): the outcome handed to a callback.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /** the HTTP status, -1 when no answer came */
    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Always false here; in OkGo it is true when the answer was served from OkGo's cache.
     */
    public boolean isFromCache() {
        return false;
    }
}

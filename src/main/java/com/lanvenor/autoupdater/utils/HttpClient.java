/*
 * Holds the updater's single shared OkHttp client and the exception its requests throw for an
 * unexpected status.
 */
package com.lanvenor.autoupdater.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;

public final class HttpClient {
    /**
     * Package-private, so only this package's helpers, such as HttpUtils, share the client and its
     * connection pool.
     */
    static final OkHttpClient client = new OkHttpClient();

    /** An answer whose HTTP status is not 200. */
    public static final class HttpStatusException extends IOException {
        /**
         * The status code is kept so callers can tell one failed answer from another.
         */
        private final int statusCode;

        public HttpStatusException(int statusCode) {
            super("HTTP status " + statusCode);
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}

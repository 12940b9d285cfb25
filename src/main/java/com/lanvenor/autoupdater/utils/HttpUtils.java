/*
 * Sends a synchronous POST through the shared HttpClient client and returns the answer text,
 * turning any status but 200 into an HttpStatusException.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpUtils {

    /** POSTs body with the given headers; the answer's text when the status is 200. */
    public static String commonPost(Context context, String url, String body, Map<String, String> headers)
            throws IOException {
        Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(null, body));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header replaces any earlier value of the same name instead of adding a second.
            request.header(header.getKey(), header.getValue());
        }
        try (Response response = HttpClient.client.newCall(request.build()).execute()) {
            // Only 200 counts as success, so a 204 or 206 answer also throws, carrying its code.
            if (response.code() != 200) {
                throw new HttpClient.HttpStatusException(response.code());
            }
            return response.body().string();
        }
    }
}

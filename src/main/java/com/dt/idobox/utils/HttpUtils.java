/*
 * Wraps one shared OkHttp client for synchronous GET and form POST calls; both build a Request and
 * pass it to call, which runs it on the calling thread, so callers must not be on the main thread.
 */
package com.dt.idobox.utils;

import android.content.Context;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking requests of the config tasks; the answer's text, or an IOException when not 2xx. */
public class HttpUtils {
	/**
	 * One client for every request, so connections and threads are pooled across calls.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static String commonGet(Context context, String url) throws IOException {
		return call(new Request.Builder().url(url).build());
	}

	/** body: form-encoded fields */
	public static String commonPost(Context context, String url, String body) throws IOException {
		return call(new Request.Builder().url(url)
				.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body)).build());
	}

	private static String call(Request request) throws IOException {
		// try-with-resources closes the response, and with it the connection, on success and when
		// the status check throws.
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + request.url());
			}
			// Reads the whole body into memory as text.
			return response.body().string();
		}
	}
}

/*
 * Computes hex digests of files. The asynchronous form posts a FileDigestTask to the shared pool
 * and reports through DigestCallback. getSHA1 runs the same task on the calling thread and
 * collects its result. binaryToHexString is the shared hex renderer, which MD5 also uses.
 */
package com.zenvivel.commons.hash;

import com.zenvivel.thread.ThreadPools;

import java.io.File;

/**
 * File digests, on a pool thread with progress or at once.
 */
public final class HashUtils {

	public interface DigestCallback {
		void onProgress(String tag, long read, long total);

		void onFinish(String tag, String hex);
	}

	/**
	 * Digests the file on the pool; the callback hears progress and the lower-case hex result
	 * (null on failure), labelled with tag.
	 */
	public static void digest(String algorithm, File file, DigestCallback callback, String tag) {
		// Returns at once; the callback methods run on the pool thread, not the caller's.
		ThreadPools.runOnPool(new FileDigestTask(algorithm, file, callback, tag));
	}

	/**
	 * The SHA-1 of the file in lower-case hex, or null when it cannot be read.
	 */
	public static String getSHA1(File file) {
		// A one-element array lets the anonymous callback hand its result out of the inner class.
		final String[] result = new String[1];
		new FileDigestTask("SHA-1", file, new DigestCallback() {
			@Override
			public void onProgress(String tag, long read, long total) {
			}

			@Override
			public void onFinish(String tag, String hex) {
				result[0] = hex;
			}
		}, null).run();
		// run is called directly on this thread, so the result is read after the task returns; it
		// stays null if onFinish never set it.
		return result[0];
	}

	public static String binaryToHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// High nibble first, then low; e.g. byte -1 (0xff) shifts to -1, masks to 15 and gives
			// "ff", and 0x0a gives "0a", so each byte always takes two characters.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}

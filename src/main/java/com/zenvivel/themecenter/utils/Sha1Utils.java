/*
 * Computes a stream's SHA-1 digest as lowercase hex by reading the stream to its end through a
 * DigestInputStream. byteArrayToHex does the encoding, and close shuts streams while swallowing
 * IOException so cleanup never throws.
 */
package com.zenvivel.themecenter.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public final class Sha1Utils {

	/**
	 * Returns null if any exception occurs, because shaStr is set only after the digest completes;
	 * both streams are closed either way.
	 */
	public static String getSHA1(InputStream inputStream) {
		MessageDigest msgDigest = null;
		DigestInputStream digestIns = null;
		String shaStr = null;
		// The buffer contents are discarded; reading exists only to feed every byte into the
		// digest.
		byte[] defaultBuffer = new byte[256 * 1024];
		byte[] shaBytes = null;

		try {
			msgDigest = MessageDigest.getInstance("SHA1");
			digestIns = new DigestInputStream(inputStream, msgDigest);

			while (digestIns.read(defaultBuffer) > 0)
				;

			MessageDigest copy = digestIns.getMessageDigest();
			shaBytes = copy.digest();
			shaStr = byteArrayToHex(shaBytes);
		} catch (Exception e) {
			// empty
		} finally {
			try {
				close(digestIns);
				close(inputStream);
			} catch (Exception e2) {
				// empty
			}
		}

		return shaStr;
	}

	public static String byteArrayToHex(byte[] bytes) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		char[] chars = new char[2 * bytes.length];
		int index = 0;
		for (byte b : bytes) {
			// The byte is sign-extended to int, and the mask keeps only the high nibble, so
			// (byte)0xAB gives 'A' then 'B'.
			chars[index++] = hexDigits[b >>> 4 & 0xf];
			chars[index++] = hexDigits[b & 0xf];
		}
		// Lowercasing makes (byte)0xAB come out as "ab" despite the uppercase table.
		return new String(chars).toLowerCase();
	}

	public static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// empty
		}
	}
}

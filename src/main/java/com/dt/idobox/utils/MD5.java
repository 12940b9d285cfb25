/*
 * Hashes bytes with the platform MD5 MessageDigest and renders them through
 * HashUtils.binaryToHexString.
 */
package com.dt.idobox.utils;

import com.zenvivel.commons.hash.HashUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** lower-case hex MD5 of the bytes */
	public static String getMessageDigest(byte[] buffer) {
		try {
			return HashUtils.binaryToHexString(MessageDigest.getInstance("MD5").digest(buffer));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is rethrown unchecked rather than
			// declared.
			throw new IllegalStateException(e);
		}
	}
}

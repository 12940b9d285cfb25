/*
 * Fingerprints a certificate byte array with an MD5 digest, rendered through
 * HashUtils.binaryToHexString.
 */
package com.cmic.sso.sdk.d;

import com.zenvivel.commons.hash.HashUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureHasher {
    /**
     * MD5 of the certificate, lower-case hex.
     */
    public static String hash(byte[] certificate) {
        try {
            return HashUtils.binaryToHexString(MessageDigest.getInstance("MD5").digest(certificate));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrapping of the checked exception is
            // not expected to fire.
            throw new IllegalStateException(e);
        }
    }
}

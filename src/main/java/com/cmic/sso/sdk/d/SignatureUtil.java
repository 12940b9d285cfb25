/*
 * Computes a keyed hash of a string with javax.crypto's HmacSHA256. Both key and data are encoded
 * as UTF-8 before hashing, and the tag is returned as hex.
 */
package com.cmic.sso.sdk.d;

import com.zenvivel.commons.hash.HashUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignatureUtil {
    /**
     * HMAC-SHA256 of data under key, lower-case hex: the proof that the app and the sign-in
     * service both compute from the app key.
     */
    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HashUtils.binaryToHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

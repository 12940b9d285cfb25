/*
 * Merges a step's raw answer with the login's bundle into the single JSON object the app's
 * listener receives.
 */
package com.cmic.sso.sdk.auth;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the result object a TokenListener receives.
 */
public final class AuthResults {
    /** Bundle keys copied into the result, with their names there. */
    private static final String[][] KEYS = {{"token", "token"}, {"openId", "openId"},
            {"securityphone", "securityphone"}, {"authtype", "authType"}, {"traceId", "traceId"}};

    /**
     * The fields of json (if any), then resultCode and resultString, then the token, openId,
     * masked number, auth type and trace id that the bundle holds.
     */
    public static JSONObject create(String resultCode, String resultString, Bundle bundle, JSONObject json) {
        JSONObject result = new JSONObject();
        try {
            if (json != null) {
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Copied first, so the resultCode, resultString and bundle values put
                    // afterwards override fields of the same name.
                    result.put(key, json.get(key));
                }
            }
            result.put("resultCode", resultCode);
            // A null resultString removes the key, even one copied from json, because
            // JSONObject.put with null drops the mapping.
            result.put("resultString", resultString);
            for (String[] key : KEYS) {
                if (bundle != null && bundle.getString(key[0]) != null) {
                    // Renamed on the way: a bundle authtype of 2 appears as authType 2. Keys that
                    // are absent from the bundle, or null, are skipped.
                    result.put(key[1], bundle.getString(key[0]));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

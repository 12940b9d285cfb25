/*
 * AuthnBusiness.requestAuthentication calls it on the main thread, once per request, with the
 * bundle it updated.
 */
package com.cmic.sso.sdk.auth;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Receives the outcome of one step of a login: the result code, its text, the login's parameters
 * and the result object.
 */
public interface AuthCallback {
    void onAuthResult(String resultCode, String resultString, Bundle params, JSONObject result);
}

/*
 * A single-method interface, so an anonymous class or lambda can receive the parsed reply fields
 * alongside the raw JSONObject.
 */
package com.cmic.sso.sdk.net.request;

import org.json.JSONObject;

/**
 * Receives the answer of the sign-in service to one request: its resultCode, desc and the whole
 * response.
 */
public interface NetworkCallback {
    void onNetworkResult(String resultCode, String desc, JSONObject response);
}

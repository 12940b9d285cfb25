/*
 * Callback through which AuthnHelper reports login results as JSON.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public abstract interface TokenListener
{
  public abstract void onGetTokenComplete(JSONObject result);
}

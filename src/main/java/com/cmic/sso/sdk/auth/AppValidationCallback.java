/*
 * Checks the server's app-validation reply for AuthnBusiness. On code 103000 it recomputes two
 * signatures from the app's package signature and package name, keyed with the first 16 characters
 * of the appkey, and compares them with the returned esign and epackage. A match stores the
 * private key and capability ids in the params Bundle and in preferences, then continues to
 * requestAuthentication or reports back. A mismatch or a non-success code goes straight to the
 * AuthCallback.
 */
package com.cmic.sso.sdk.auth;

import android.os.Bundle;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.d.Logger;
import com.cmic.sso.sdk.d.PackageSignatureReader;
import com.cmic.sso.sdk.d.PrefsUtil;
import com.cmic.sso.sdk.d.SignatureHasher;
import com.cmic.sso.sdk.d.SignatureUtil;
import com.cmic.sso.sdk.net.request.NetworkCallback;

import org.json.JSONObject;

final class AppValidationCallback
        implements NetworkCallback
{
  final Bundle params;
  final AuthCallback callback;
  final String authType;
  final AuthnBusiness business;

  AppValidationCallback(AuthnBusiness business, Bundle params, AuthCallback callback, String authType)
  {
            this.business = business;
            this.params = params;
            this.callback = callback;
            this.authType = authType;
    }

    @Override
    public final void onNetworkResult(String resultCode, String resultString, JSONObject result)
    {
        if (resultCode.equals("103000"))
        {
            String esign = result.optString("esign");
            String epackage = result.optString("epackage");
            // When the reply has no capaids, "acd" is used, and it is also what gets saved as
            // allcapaids.
            String capaids = result.optString("capaids", "acd");
            String signature = SignatureHasher.hash(PackageSignatureReader.read(this.business.context, this.business.context.getPackageName()));
            // substring(0, 16) requires an appkey of at least 16 characters; a shorter one throws
            // StringIndexOutOfBoundsException before any callback runs.
            String validationEsign = SignatureUtil.sign(this.params.getString("appkey").substring(0, 16), signature);
            String validationEpackage = SignatureUtil.sign(this.params.getString("appkey").substring(0, 16), this.business.context.getPackageName());
            if ((!validationEsign.equals(esign)) || (!validationEpackage.equals(epackage)))
            {
                Logger.debug("AuthnBusiness", "localEsign=" + validationEsign);
                Logger.debug("AuthnBusiness", "esign=" + esign);
                Logger.debug("AuthnBusiness", "myepage=" + validationEpackage);
                Logger.debug("AuthnBusiness", "epage=" + epackage);
                PrefsUtil.put(this.business.context, "validated", false);
                this.callback.onAuthResult("200009", "应用合法性校验失败", this.params, AuthnBusiness.errorResult("200009", "应用合法性校验失败"));
                return;
            }
            String privateKey = result.optString("privateKey");
            this.params.putString("privateKey", privateKey);
            this.params.putString("capaids", capaids);
            PrefsUtil.put(this.business.context, "allcapaids", capaids);
            PrefsUtil.put(this.business.context, "validated", true);

            // Type "2" falls through to report the validation reply itself; other types continue
            // to the authentication request with the same callback.
            if (!this.authType.equals("2"))
            {
                this.business.requestAuthentication(this.params, this.authType, this.callback);
                return;
            }
        } else if ((SdkConfig.getAuthTypes().contains("3")) && (this.authType.contains("3"))) {
            this.params.putString("authtype", "3");
        } else if ((SdkConfig.getAuthTypes().contains("4")) && (this.authType.contains("4"))) {
            this.params.putString("authtype", "4");
        }
        this.callback.onAuthResult(resultCode, resultString, this.params, result);
    }
}

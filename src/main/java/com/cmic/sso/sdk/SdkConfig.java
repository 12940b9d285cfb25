/*
 * Holds the sign-in SDK's settings: the base URL that every AuthnBusiness request path is appended
 * to, and the offered auth types as one string of digits.
 */
package com.cmic.sso.sdk;

/**
 * Settings of the sign-in SDK.
 */
public final class SdkConfig {
    /**
     * The sign-in service. A placeholder host: the stand-in service (stubs/server) answers it on
     * this machine.
     */
    public static final String SERVER = "http://sso.example:16095/";

    /**
     * The auth types this SDK offers: 1 by the SIM's data network, 2 by SMS code, 3 the pre-fetched
     * number.
     */
    public static String getAuthTypes() {
        return "123";
    }
}

/*
 * Routes a login to one of three screens by starting it with the login bundle as extras, and turns
 * a finished bundle into the result object for the app's listener.
 */
package com.cmic.sso.sdk.d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmic.sso.sdk.activity.BufferActivity;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.cmic.sso.sdk.activity.OAuthActivity;
import com.cmic.sso.sdk.auth.AuthResults;
import com.cmic.sso.sdk.auth.AuthnHelper;

import java.util.UUID;

/**
 * Leads a login to its screen and its result to the app's TokenListener.
 */
public final class ActionDispatcher {
    public static String newTraceId() {
        // A random UUID without hyphens, 32 hexadecimal characters long.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A pre-fetched number: the user confirms the one-tap login with it. */
    public static void dispatchResult(Context context, Bundle bundle) {
        start(context, bundle, LoginAuthActivity.class);
    }

    /** Login by the SIM's data network, behind a waiting screen. */
    public static void dispatchOne(Context context, Bundle bundle) {
        start(context, bundle, BufferActivity.class);
    }

    /** Login by SMS code. */
    public static void startLogin(Context context, Bundle bundle) {
        start(context, bundle, OAuthActivity.class);
    }

    /** Hands the login's result (resultCode, desc, token ... in the bundle) to the TokenListener. */
    public static void deliverResult(Context context, Bundle bundle) {
        // desc defaults to an empty string, so the result always carries resultString, even when
        // no step set desc.
        AuthnHelper.getInstance(context).tokenCallback.onGetTokenComplete(
                AuthResults.create(bundle.getString("resultCode"), bundle.getString("desc", ""), bundle, null));
    }

    private static void start(Context context, Bundle bundle, Class<?> activity) {
        // Android requires the new-task flag when the context is not an activity, so callers may
        // pass the application context.
        context.startActivity(new Intent(context, activity).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

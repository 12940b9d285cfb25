/*
 * Finds whether a given app store can show this app's store page, by building its details Intent
 * pinned to that store's package.
 */
package com.lanvenor.autoupdater.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public final class MarketResolver {

    /** The activity of the store market that opens this app's store page, or null. */
    public static ResolveInfo getUrlHandlerActivity(Context context, String market) {
        // One store uses its own URI scheme with a packagename query; every other store gets the
        // generic market details URI.
        String uri = market.equals("com.oppo.market") ? "oppomarket://details?packagename=" : "market://details?id=";
        // setPackage restricts resolution to that store, so another app claiming the same URI
        // cannot answer.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri + context.getPackageName())).setPackage(market);
        // resolveActivity answers null when that store is not installed or has no activity for the
        // URI.
        return context.getPackageManager().resolveActivity(intent, 0);
    }
}

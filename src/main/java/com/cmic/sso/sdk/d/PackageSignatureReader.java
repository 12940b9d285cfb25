/*
 * Reads a package's signing certificate from PackageManager as raw bytes. It returns an empty
 * array instead of throwing when the package is unknown or unsigned.
 */
package com.cmic.sso.sdk.d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureReader {
    /**
     * The package's first signing certificate, or no bytes when it has none.
     */
    public static byte[] read(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // Only the first certificate counts, so an app signed with several yields just
            // signatures[0].
            return signatures == null || signatures.length == 0 ? new byte[0] : signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            return new byte[0];
        }
    }
}

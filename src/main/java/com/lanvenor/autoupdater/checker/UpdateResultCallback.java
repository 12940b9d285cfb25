/*
 * Receives the result of one update check: an error code, an unpublished or up-to-date answer, or
 * a found VersionProfile split by whether it is to be shown.
 */
package com.lanvenor.autoupdater.checker;

import com.lanvenor.autoupdater.version.VersionProfile;

/** The outcome of one update check, as CheckListener hands it on. */
public interface UpdateResultCallback {
    void returnError(int errorCode);

    void returnUnpublished();

    void returnUpToDate();

    void foundUpdateAndShowIt(VersionProfile versionProfile);

    void foundUpdateAndDontShowIt(VersionProfile versionProfile);
}

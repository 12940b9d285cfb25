/*
 * Receives the outcome of a version check on the UI thread, one method per outcome, each given the
 * activity and the result callback the task was built with.
 */
package com.lanvenor.autoupdater.checker;

import android.app.Activity;

import com.lanvenor.autoupdater.version.VersionProfile;

public interface CheckListener {
    void versionReady(Activity activity, VersionProfile versionProfile, UpdateResultCallback updateResultCallback);

    void versionUpToDate(Activity activity, UpdateResultCallback updateResultCallback);

    void unpublished(Activity activity, UpdateResultCallback updateResultCallback);

    void error(Activity activity, int resultCode, UpdateResultCallback updateResultCallback);

}

/*
 * JSON body for the version-check request. The constructor keeps the five values as fields and
 * puts them into the object under matching names, so toString gives the posted text.
 */
package com.lanvenor.autoupdater.checker;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckRequestBody extends JSONObject {

    final VersionCheckTask task;
    final String language;
    final String country;
    final String packageName;
    final String channelName;
    final int versionCode;

    CheckRequestBody(VersionCheckTask checkTask, String language, String country, String packageName, String channelName, int versionCode) throws JSONException {
        super();
        this.task = checkTask;
        this.language = language;
        this.country = country;
        this.packageName = packageName;
        this.channelName = channelName;
        this.versionCode = versionCode;
        // On Android a null value removes the name, so a null language, country, package or
        // channel is left out of the body.
        put("language", language);
        put("country", country);
        put("packageName", packageName);
        put("channelName", channelName);
        // Sent as a JSON number, not a string.
        put("versionCode", versionCode);
    }

}

/*
 * Wraps the update server's JSON answer. Each accessor reads one field on demand with the opt
 * getters, so a missing or mistyped field gives a default (0, empty string, false or an empty
 * list) instead of an error. Only the constructor can fail, and toString hands back the JSON text
 * the constructor accepts.
 */
package com.lanvenor.autoupdater.version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The version the update server announces, read from (and written back as) its JSON answer. */
public final class VersionProfile {
    private final JSONObject json;

    /**
     * Throws JSONException when the text is not a JSON object, so a bad answer fails here rather
     * than in the accessors.
     */
    public VersionProfile(String profile) throws JSONException {
        json = new JSONObject(profile);
    }

    public int versionCode() {
        return json.optInt("versionCode");
    }

    public String versionName() {
        return json.optString("versionName");
    }

    public String releaseNotes() {
        return json.optString("releaseNotes");
    }

    public long packageSize() {
        return json.optLong("packageSize");
    }

    public String downloadUrl() {
        return json.optString("downloadUrl");
    }

    /** Package names of the app stores that may open the update, in order of preference. */
    public List<String> marketArray() {
        List<String> markets = new ArrayList<String>();
        JSONArray array = json.optJSONArray("marketArray");
        // A missing or non-array marketArray gives an empty list; optString turns non-string
        // elements into their text.
        for (int i = 0; array != null && i < array.length(); i++) {
            markets.add(array.optString(i));
        }
        return markets;
    }

    public boolean marketRelay() {
        return json.optBoolean("marketRelay");
    }

    public boolean breakpointSupport() {
        return json.optBoolean("breakpointSupport");
    }

    public boolean notification() {
        return json.optBoolean("notification");
    }

    @Override
    public String toString() {
        // The JSON text, so a profile can be saved and rebuilt later through the constructor.
        return json.toString();
    }
}

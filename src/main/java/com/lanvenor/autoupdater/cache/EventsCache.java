/*
 * Keeps analytics events as one JSON array string in shared preferences and replays them to a
 * callback. appendEvent reads the stored array, adds one {eventId: attributes} object and writes
 * the whole array back. captureEvents reads the array, hands every entry to the callback and then
 * deletes the stored text. The toHashMap helpers turn each stored object back into Java maps.
 */
package com.lanvenor.autoupdater.cache;

import android.content.Context;

import com.lanvenor.autoupdater.AutoUpdater;
import com.lanvenor.autoupdater.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventsCache {

    /**
     * Null in gives null out; every value becomes its String.valueOf form, and the LinkedHashMap
     * keeps the order that keys() returns.
     */
    public static HashMap<String, String> toHashMapSS(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        HashMap<String, String> map = new LinkedHashMap<>();
        Iterator<String> _keys = jsonObject.keys();
        String _key;
        while (_keys.hasNext()) {
            _key = String.valueOf(_keys.next());
            try {
                map.put(_key, String.valueOf(jsonObject.get(_key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * A nested object becomes a string map; any other value, JSON null included, maps to null,
     * which captureEvents sends through the capture overload that takes only the key.
     */
    public static HashMap<String, HashMap<String, String>> toHashMapSO(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        HashMap<String, HashMap<String, String>> map = new LinkedHashMap<>();
        Iterator<String> _keys = jsonObject.keys();
        String _key;
        while (_keys.hasNext()) {
            _key = String.valueOf(_keys.next());
            try {
                if (jsonObject.get(_key) instanceof JSONObject) {
                    map.put(_key, toHashMapSS(jsonObject.getJSONObject(_key)));
                } else {
                    map.put(_key, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * With no callback the events stay stored for a later call. An entry that fails to parse is
     * skipped, yet it is still deleted at the end along with the rest.
     */
    public static void captureEvents(final Context context, final AutoUpdater.AnalyticsCallback analyticsCallback) {
        if (analyticsCallback == null) {
            Logger.w("EventsCache", "analyticsCallback is not registered, ignored!");
            return;
        }

        final JSONArray jsonArray = restoreEvents(context);
        Logger.d("EventsCache", "restored events(" + jsonArray.length() + "): " + jsonArray.toString());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                HashMap<String, HashMap<String, String>> _hashMapSO = toHashMapSO(jsonArray.getJSONObject(i));
                for (String key : _hashMapSO.keySet()) {
                    HashMap<String, String> _value = _hashMapSO.get(key);
                    if (_value == null) {
                        analyticsCallback.capture(context, key);
                    } else {
                        analyticsCallback.capture(context, key, _value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the whole stored array, including anything appended while the loop ran.
        SharedPrefsCache.removeIconEvents(context);
    }

    /**
     * Never returns null: missing text or text that is not a JSON array both yield an empty array.
     */
    public static JSONArray restoreEvents(Context context) {
        String storedEvents = SharedPrefsCache.getIconEvents(context);
        try {
            if (storedEvents == null) {
                return new JSONArray();
            } else {
                return new JSONArray(storedEvents);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    public static void appendEvent(Context context, String eventId, HashMap<String, String> eventAttr) {
        JSONArray _jsonArray = restoreEvents(context);
        // For eventId "open" and attributes {"a":"1"} this appends {"open":{"a":"1"}}.
        _jsonArray.put(new JSONObject(new EventEntry(eventId, eventAttr)));
        SharedPrefsCache.putIconEvents(context, _jsonArray.toString());
    }

}

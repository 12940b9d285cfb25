/*
 * Single-entry map from an event id to its attributes, so JSONObject serializes it as {eventId:
 * attrs}.
 */
package com.lanvenor.autoupdater.cache;

import java.util.HashMap;

final class EventEntry extends HashMap<String, HashMap<String, String>> {

    final String key;
    final HashMap value;

    EventEntry(String key, HashMap value) {
        super();
        this.key = key;
        this.value = value;
        put(this.key, this.value);
    }

}

// Stand-in for the Getui statistics SDK (com.getui.gs, not served): the key-exchange response
// {"sid", "expire", "etype", "key"}.
package com.getui.gs.ias.a.c;

import org.json.JSONObject;

public class b {
    private final JSONObject json;

    private b(JSONObject json) {
        this.json = json;
    }

    /** The parsed response, or null when it is not one. */
    public static b a(byte[] data) {
        try {
            return new b(new JSONObject(new String(data, "UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public String a() {
        return json.optString("sid");
    }

    public long b() {
        return json.optLong("expire");
    }

    public String c() {
        return json.optString("etype");
    }

    public String d() {
        return json.optString("key");
    }
}

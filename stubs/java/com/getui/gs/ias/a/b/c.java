// Stand-in for the Getui statistics SDK (com.getui.gs, not served): the key-exchange request body.
package com.getui.gs.ias.a.b;

import org.json.JSONObject;

import java.util.Collections;

public class c {
    private String appId = "";

    public void a(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return new JSONObject(Collections.singletonMap("appid", appId)).toString();
    }
}

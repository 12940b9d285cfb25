/*
 * Request header map with one Content-Type entry declaring a UTF-8 JSON body.
 */
package com.lanvenor.autoupdater.checker;

import java.util.HashMap;

final class JsonHeaders extends HashMap<String, String> {

    final VersionCheckTask task;

    JsonHeaders(VersionCheckTask checkTask) {
        super();
        this.task = checkTask;
        put("Content-Type", "application/json; charset=utf-8");
    }

}

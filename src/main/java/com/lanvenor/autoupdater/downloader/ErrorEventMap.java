/*
 * Attributes for the "DownloadError" event: a single "preDownload" entry of "true" or "false"; the
 * listener reference is not put in the map.
 */
package com.lanvenor.autoupdater.downloader;

import java.util.HashMap;

final class ErrorEventMap extends HashMap<String, String> {
    final boolean isPre;
    final NotificationListener listener;
    ErrorEventMap(final NotificationListener listener, final boolean isPre) {
        super();
        this.listener = listener;
        this.isPre = isPre;
        this.put("preDownload", String.valueOf(this.isPre));
    }
}

/*
 * Attributes for the "OpenConnectionErr" event: "code" holds the HTTP response code of the
 * thread's current connection.
 */
package com.lanvenor.autoupdater.downloader;

import java.io.IOException;
import java.util.HashMap;

final class ResponseCodeMap extends HashMap<String, String> {
    final DownloadTask.DownloadThread thread;
    ResponseCodeMap(final DownloadTask.DownloadThread downloadThread) throws IOException {
        super();
        this.thread = downloadThread;
        // getResponseCode can throw IOException, which passes to the caller, prepareDownload.
        put("code", String.valueOf(downloadThread.connection.getResponseCode()));
    }
}

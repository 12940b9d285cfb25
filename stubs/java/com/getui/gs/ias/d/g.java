// Stand-in for the Getui statistics SDK (com.getui.gs, not served): a plain HTTP POST.
package com.getui.gs.ias.d;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class g {
    /** POSTs data (with the given headers, if any) and returns the response body, or null. */
    public static byte[] a(String url, byte[] data, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            return com.getui.gs.ias.a.a.a.a(connection.getInputStream());
        } catch (Exception e) {
            i.a(e);
            return null;
        }
    }
}

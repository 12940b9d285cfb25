// Stand-in for the theme store behind themes.example:16070 (the theme center's web tab).
//   /themes?market=&simCIso=&localC=   the store page: one row per theme of CATALOGUE, whose
//                                      buttons call the app's JS bridge android_theme_itfc
//                                      (dlByWeb with the archive's URL and SHA-1, use, CancelDL),
//                                      labelled in Chinese when localC is CN
//   /theme-files/<id>.zip              the theme archive, made in code for that id: assets/
//                                      theme_descriptor.json {enName, cnName}, theme_preview.jpg
//                                      and dttheme_weather_{icon,bg}_<code>.png in the theme's
//                                      colour; honours Range (416 past the end)
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ThemeStoreServer {
    /** id, English name, Chinese name, colour (RGB) */
    static final String[][] CATALOGUE = {{"ocean", "Ocean", "海洋", "1565C0"}, {"forest", "Forest", "森林", "2E7D32"}};
    private static final int[] CODES = {0, 1, 4, 5, 6, 10, 13, 16, 20, 21, 24, 26, 30, 31, 32, 34, 99};
    private static final Pattern FILE = Pattern.compile("/theme-files/(\\w+)\\.zip");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    static void page(HttpExchange ex) throws IOException {
        boolean zh = String.valueOf(ex.getRequestURI().getQuery()).contains("localC=CN");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/theme-files/";
        StringBuilder rows = new StringBuilder();
        for (String[] t : CATALOGUE) {
            String name = zh ? t[2] : t[1];
            String url = base + t[0] + ".zip";
            rows.append(String.format("<p id='%1$s'>%2$s"
                            + " <button onclick=\"android_theme_itfc.dlByWeb('%3$s','theme','%1$s','%2$s','theme','%4$s')\">%5$s</button>"
                            + " <button onclick=\"android_theme_itfc.use('%2$s','%1$s','%1$s')\">%6$s</button>"
                            + " <button onclick=\"android_theme_itfc.CancelDL('%3$s','theme','theme','%1$s')\">%7$s</button>"
                            + " <span class='state'></span></p>\n",
                    t[0], name, url, sha1(archive(t)), zh ? "下载" : "Download", zh ? "使用" : "Use", zh ? "取消" : "Cancel"));
        }
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'></head><body>\n" + rows
                + "<script>\n"
                + "function row(a, b) { return document.getElementById(a) || document.getElementById(b); }\n"
                + "function show(a, b, text) { var r = row(a, b); if (r) r.querySelector('.state').textContent = text; }\n"
                + "function setButton(a, state, b) { show(a, b, state); }\n"
                + "function setProgress(name, p, key) { show(name, name, p + '%'); }\n"
                + "function statDownload(name, key) {}\n"
                + "function closeLayer() { android_theme_itfc.setIsCloseWebView(true); }\n"
                + "function flushStatus() {}\n"
                + "function updateStatus(json) { var s = JSON.parse(json).theme; if (s.used) show(s.used, s.used, 'used'); }\n"
                + "android_theme_itfc.getInitJson();\n"
                + "</script></body></html>\n";
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        reply(ex, 200, html.getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange ex) throws IOException {
        Matcher m = FILE.matcher(ex.getRequestURI().getPath());
        String[] theme = null;
        for (String[] t : CATALOGUE) {
            theme = m.matches() && t[0].equals(m.group(1)) ? t : theme;
        }
        if (theme == null) {
            reply(ex, 404, new byte[0]);
            return;
        }
        byte[] zip = archive(theme);
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        int from = range.matches() ? Integer.parseInt(range.group(1)) : 0;
        if (from >= zip.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
            reply(ex, 416, new byte[0]);
            return;
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
        }
        byte[] body = new byte[zip.length - from];
        System.arraycopy(zip, from, body, 0, body.length);
        reply(ex, from > 0 ? 206 : 200, body);
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The same bytes for the same theme. */
    static byte[] archive(String[] theme) throws IOException {
        int rgb = Integer.parseInt(theme[3], 16);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "assets/theme_descriptor.json",
                    ("{\"enName\":\"" + theme[1] + "\",\"cnName\":\"" + theme[2] + "\"}").getBytes(StandardCharsets.UTF_8));
            put(zip, "assets/theme_preview.jpg", png(rgb, 32));
            for (int code : CODES) {
                put(zip, "assets/dttheme_weather_icon_" + code + ".png", png(rgb ^ code * 0x0A0A0A, 24));
                put(zip, "assets/dttheme_weather_bg_" + code + ".png", png(rgb & 0x7F7F7F, 16));
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(data);
    }

    /** A square PNG of one colour. */
    private static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(idat, new Deflater(9))) {
            raw.writeTo(out);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typed = new byte[4 + data.length];
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, typed, 0, 4);
        System.arraycopy(data, 0, typed, 4, data.length);
        CRC32 crc = new CRC32();
        crc.update(typed);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typed);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

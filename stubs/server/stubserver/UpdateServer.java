// Stand-in for the update server behind update.example:30001 (the autoupdater's /config) and
// for the download files the app fetches (/file/...). /config answers from the version code
// the app sends and the version in stubs/update.properties. /file/<package>-<versionCode>.apk
// serves an APK made for that package and version (a binary AndroidManifest.xml, plus
// ?size=<bytes> of generated content), honours Range, and sends it at a steady pace so that a
// download can be stopped halfway.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * config and file are the two handlers, and both rebuild the APK through apk, so with no size
 * query the packageSize that config announces equals the length that file serves for the same
 * package and version, since entry times are fixed at 0 and the content seed comes only from the
 * package hash and version. config answers 404 for another package and a bodiless 204 unless the
 * announced versionCode exceeds the one sent. file stores each Range header in lastRange and
 * streams the chosen slice in 8192-byte blocks with a 20 ms pause, ending quietly when writing
 * fails.
 */
public final class UpdateServer {
    private static final Pattern FILE = Pattern.compile("/file/(.+)-(\\d+)\\.apk");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** The Range header of the last /file request (null when it had none). */
    public static volatile String lastRange;

    /** The announced version, read anew for each request. */
    public static Properties settings() throws IOException {
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/update.properties"),
                StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    static void config(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange ex) throws IOException, JSONException {
        JSONObject request = new JSONObject(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
        Properties p = settings();
        String pkg = request.optString("packageName");
        int versionCode = Integer.parseInt(p.getProperty("versionCode"));
        if (!pkg.equals(p.getProperty("packageName"))) {
            reply(ex, 404, new byte[0]);
        } else if (versionCode <= request.optInt("versionCode")) {
            reply(ex, 204, null);
        } else {
            JSONObject profile = new JSONObject().put("versionCode", versionCode)
                    .put("versionName", p.getProperty("versionName"))
                    .put("releaseNotes", p.getProperty("releaseNotes"))
                    .put("packageSize", apk(pkg, versionCode, 0).length)
                    .put("downloadUrl", "https://update.example:30001/file/" + pkg + "-" + versionCode + ".apk")
                    .put("breakpointSupport", true).put("marketRelay", false).put("notification", false)
                    .put("marketArray", new JSONArray());
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply(ex, 200, profile.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void file(HttpExchange ex) throws IOException {
        Matcher m = FILE.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            reply(ex, 404, new byte[0]);
            return;
        }
        String query = String.valueOf(ex.getRequestURI().getQuery());
        Matcher size = Pattern.compile("size=(\\d+)").matcher(query);
        byte[] apk = apk(m.group(1), Integer.parseInt(m.group(2)), size.find() ? Integer.parseInt(size.group(1)) : 0);
        lastRange = ex.getRequestHeaders().getFirst("Range");
        Matcher range = RANGE.matcher(String.valueOf(lastRange));
        int from = 0;
        int to = apk.length - 1;
        int status = 200;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + m.group(1) + ".apk\"");
        if (range.matches()) {
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                reply(ex, 416, new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        }
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = from; i <= to; i += 8192) {
                out.write(apk, i, Math.min(8192, to + 1 - i));
                out.flush();
                Thread.sleep(20);
            }
        } catch (InterruptedException | IOException e) {
            // the client stopped reading
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The same bytes for the same package, version and size: a manifest and generated content. */
    public static byte[] apk(String pkg, int versionCode, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(0);
            zip.putNextEntry(manifest);
            zip.write(manifest(pkg, versionCode, "1." + versionCode));
            if (size > 0) {
                byte[] content = new byte[size];
                new Random(pkg.hashCode() * 31L + versionCode).nextBytes(content);
                ZipEntry entry = new ZipEntry("assets/content.bin");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(content);
            }
        }
        return bytes.toByteArray();
    }

    /** A binary XML <manifest package=.. android:versionCode=.. android:versionName=../>. */
    private static byte[] manifest(String pkg, int versionCode, String versionName) {
        String[] strings = {"versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android",
                "package", "manifest", pkg, versionName};
        ByteBuffer pool = le(8192);
        int chars = 0;
        pool.position(28 + 4 * strings.length);
        for (int i = 0; i < strings.length; i++) {
            pool.putInt(28 + 4 * i, chars);
            pool.putShort((short) strings[i].length());
            for (char c : strings[i].toCharArray()) {
                pool.putChar(c);
            }
            pool.putShort((short) 0);
            chars += 4 + 2 * strings[i].length();
        }
        while (pool.position() % 4 != 0) {
            pool.put((byte) 0);
        }
        int poolSize = pool.position();
        pool.putShort(0, (short) 1).putShort(2, (short) 28).putInt(4, poolSize).putInt(8, strings.length)
                .putInt(12, 0).putInt(16, 0).putInt(20, 28 + 4 * strings.length).putInt(24, 0);

        ByteBuffer b = le(poolSize + 512);
        b.putShort((short) 3).putShort((short) 8).putInt(0);
        b.put(pool.array(), 0, poolSize);
        b.putShort((short) 0x180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
        b.putShort((short) 0x100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        b.putShort((short) 0x102).putShort((short) 16).putInt(36 + 3 * 20).putInt(1).putInt(-1)
                .putInt(-1).putInt(5).putShort((short) 20).putShort((short) 20).putShort((short) 3)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        attribute(b, 3, 0, -1, 0x10, versionCode);
        attribute(b, 3, 1, 7, 0x03, 7);
        attribute(b, -1, 4, 6, 0x03, 6);
        b.putShort((short) 0x103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(5);
        b.putShort((short) 0x101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        b.putInt(4, b.position());
        byte[] out = new byte[b.position()];
        System.arraycopy(b.array(), 0, out, 0, out.length);
        return out;
    }

    private static void attribute(ByteBuffer b, int ns, int name, int raw, int type, int data) {
        b.putInt(ns).putInt(name).putInt(raw).putShort((short) 8).put((byte) 0).put((byte) type).putInt(data);
    }

    private static ByteBuffer le(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }
}

// Stand-in for the splash ad server that com.daldavel.library.util.AppConfig names
// (http://splash-server.example:18080?time=). Every answer is computed from the request:
//   POST /?time=   body {"pm": urlencode(base64(request json))}: splash positions mtp_00000001..3,
//                  position n holding n items; the last item of each promotes an app named after
//                  the requesting one (<package>.partner, mtType 2), its APK on the update stand-in;
//                  the others open a page; pictures sized to the device's screen / 4.
//                  Settings: -Dsplash.enable=false turns splash ads off, -Dsplash.thirdSdk=true
//                  hands them to a third-party SDK.
//   GET /img/<mtpId>/<i>.png?w=&h=   a one-colour PNG of that size (colour from the path)
//   GET /page/<mtpId>/<i>            the page an item opens
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * handle picks a reply by method and path prefix, and only the POST to / goes through config,
 * which unwraps the pm field by URL-decoding, then MIME Base64 decoding, then JSON parsing, reads
 * the package name and screen size, and returns nested LinkedHashMaps that Gson writes in
 * insertion order. Any RuntimeException on the way, such as a missing field or an /img request
 * without a query, is caught in handle and answered with 400 and the exception text.
 */
final class SplashServer implements HttpHandler {
    private static final String BASE = "http://splash-server.example:18080";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("POST".equals(ex.getRequestMethod()) && "/".equals(path)) {
                IboxServer.send(ex, 200, "application/json", new Gson().toJson(config(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                String[] size = ex.getRequestURI().getQuery().replaceAll("[wh]=", "").split("&");
                BufferedImage img = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.6f, 0.8f)));
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                IboxServer.send(ex, 200, "image/png", png.toByteArray());
            } else if (path.startsWith("/page/")) {
                String html = "<html><body><h1>" + path.substring(6) + "</h1></body></html>";
                IboxServer.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                IboxServer.send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            IboxServer.send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> config(HttpExchange ex) throws IOException {
        JsonObject pm;
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            String wrapped = new JsonParser().parse(in).getAsJsonObject().get("pm").getAsString();
            byte[] json = Base64.getMimeDecoder().decode(URLDecoder.decode(wrapped, "UTF-8"));
            pm = new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject media = pm.getAsJsonObject("mediaInfo");
        String pkg = media.get("packageName").getAsString();
        String[] screen = pm.getAsJsonObject("deviceInfo").get("screen_size").getAsString().split("x");
        String size = "?w=" + Integer.parseInt(screen[1]) / 4 + "&h=" + Integer.parseInt(screen[0]) / 4;

        List<Object> positions = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            String mtpId = "mtp_0000000" + n;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                boolean app = i == n - 1;
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("mtImage", BASE + "/img/" + mtpId + "/" + i + ".png" + size);
                detail.put("mtUrl", app ? "https://update.example:30001/file/" + pkg + ".partner-1.apk"
                        : BASE + "/page/" + mtpId + "/" + i);
                if (app) {
                    detail.put("mtPackageName", pkg + ".partner");
                    detail.put("mtVersionCode", "1");
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("mtId", mtpId + "_" + i);
                item.put("mtName", app ? pkg + ".partner" : "ad " + i);
                item.put("mtType", app ? 2 : 1);
                item.put("mtDetail", detail);
                items.add(item);
            }
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("mtpId", mtpId);
            position.put("mtArray", items);
            positions.add(position);
        }
        Map<String, Object> third = new LinkedHashMap<>();
        third.put("use", Boolean.getBoolean("splash.thirdSdk"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("mtpEnable", !"false".equals(System.getProperty("splash.enable")));
        out.put("thirdSdk", third);
        out.put("mtpArray", positions);
        return out;
    }
}

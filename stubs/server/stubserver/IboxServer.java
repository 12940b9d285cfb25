// Stand-in for the notification toolbox's config server (com.dt.idobox; the ido_*_toolbox_server_url
// strings name ibox.example:16040 and its test and intl hosts). Every answer is computed from the
// request:
//   GET  /service/appConfigArray.do?pkg=&t=   five app slots: two catalog apps, the requesting app,
//        two more (the last a browser whose detail page opens in the app); icons and APKs below
//        (APKs: update.example:30001/file/, generated)
//   GET  /service/customConfig.do?code=&pkg=  the switch "code" for that package
//   GET|POST /service/customGridSql.do        code=app_review_config&sql=app_packge.name=<pkg>: a
//        rating prompt for that package; code=sdk_ad_config&pkg=: one banner for that package
//   GET  /icon/<pkg>.png                      a one-colour PNG (colour from the package)
//   GET  /detail/<pkg>                        the app's detail page
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class IboxServer implements HttpHandler {
    static final String BASE = "http://ibox.example:16040";
    /** package, name, versionCode of the apps the toolbox offers */
    static final String[][] CATALOG = {
            {"com.ibox.flashlight", "手电筒", "12"},
            {"com.ibox.calculators", "计算器", "7"},
            {"com.ss.android.article.news", "头条", "690"},
            {"com.android.browser", "浏览器", "28"},
    };

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(query(new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next()));
        }
        Object answer;
        if (path.endsWith("/service/appConfigArray.do")) {
            List<Object> slots = new ArrayList<>();
            for (String[] app : CATALOG) {
                slots.add(app(app[0], app[1], app[2]));
            }
            slots.add(2, app(q.get("pkg"), "本应用", "1"));
            answer = Collections.singletonMap("data", slots);
        } else if (path.endsWith("/service/customConfig.do")) {
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("is_open", 1);
            value.put("dm_sort", q.get("pkg").length() % 3);
            answer = Collections.singletonMap("data", Collections.singletonMap(q.get("code"), value));
        } else if (path.endsWith("/service/customGridSql.do")) {
            String pkg = q.containsKey("sql") ? q.get("sql").substring(q.get("sql").indexOf('=') + 1) : q.get("pkg");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("is_open", 1);
            if ("app_review_config".equals(q.get("code"))) {
                row.put("alert_content", "喜欢 " + pkg + " 吗？给个好评吧");
                row.put("market_package", Collections.singletonList(market(pkg)));
            } else {
                row.put("app_packge", Collections.singletonList(Collections.singletonMap("name", pkg)));
                row.put("img", BASE + "/icon/" + pkg + ".png");
            }
            Map<String, Object> grid = new LinkedHashMap<>();
            grid.put("result", 0);
            grid.put("data", Collections.singletonList(row));
            answer = grid;
        } else if (path.startsWith("/icon/")) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.6f, 0.8f)));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        } else if (path.startsWith("/detail/")) {
            String html = "<html><body><h1>" + path.substring(8) + "</h1></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> app(String pkg, String name, String versionCode) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("name", name);
        app.put("icon", BASE + "/icon/" + pkg + ".png");
        app.put("packageName", pkg);
        app.put("versionCode", versionCode);
        app.put("code", Integer.toHexString(pkg.hashCode()));
        Map<String, Object> download = new LinkedHashMap<>();
        download.put("url", "https://update.example:30001/file/" + pkg + "-" + versionCode + ".apk");
        download.put("auto", false);
        download.put("doneAlert", true);
        app.put("download", download);
        if (pkg.endsWith(".browser")) {
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("open", true);
            detail.put("url", BASE.replace("http", "browser") + "/detail/" + pkg);
            app.put("detail", detail);
        }
        return app;
    }

    private static Map<String, String> market(String pkg) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("packageName", "com.android.vending");
        m.put("searchViewName", "com.google.android.finsky.activities.MainActivity");
        return m;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the weather and city server that com.zenvivel.weather.api.ApiHelper names
// (http://weather.example:16090/). Every answer is computed from the request: cities come from
// stubs/server/cities.tsv, weather from the city key, its place and the date.
//   /weather?key=&lang=            current weather, yesterday + 5 days, 8 life indexes (404: no city)
//   /locations/search?q=&lang=     cities whose Chinese or English name holds q
//   /locations/geo?lng=&lat=&lang= the city nearest to the point
//   /locations/hot?count=&country= up to count cities (no districts) of a country code
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class WeatherServer implements HttpHandler {
    // columns of cities.tsv; names are "zh/en"
    private static final int KEY = 0, NAME = 1, DISTRICT = 2, CITY = 3, PROVINCE = 4, COUNTRY = 5, CC = 6, GMT = 7, LAT = 8, LNG = 9;
    private static final Map<Integer, String> TEXTS = new HashMap<>();
    private static final String[] WINDS = {"北/N", "东北/NE", "东/E", "东南/SE", "南/S", "西南/SW", "西/W", "西北/NW"};

    static {
        String[] t = {"0", "晴/Sunny", "4", "多云/Cloudy", "5", "晴间多云/Partly Cloudy", "9", "阴/Overcast",
                "10", "阵雨/Shower", "11", "雷阵雨/Thundershower", "13", "小雨/Light Rain", "14", "中雨/Moderate Rain",
                "20", "雨夹雪/Sleet", "22", "小雪/Light Snow", "30", "雾/Foggy", "31", "霾/Haze"};
        for (int i = 0; i < t.length; i += 2) {
            TEXTS.put(Integer.valueOf(t[i]), t[i + 1]);
        }
    }

    private final List<String[]> cities = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    WeatherServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("basedir", "."), "stubs/server/cities.tsv"))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                cities.add(line.split("\t"));
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        boolean zh = q.getOrDefault("lang", "").startsWith("zh");
        Object body = null;
        int status = 200;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/weather":
                    String[] city = find(q.get("key"));
                    body = city == null ? null : weather(city, zh, "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
                    break;
                case "/locations/search":
                    body = search(q.getOrDefault("q", "").trim().toLowerCase(), zh);
                    break;
                case "/locations/geo":
                    body = nearest(Double.parseDouble(q.get("lng")), Double.parseDouble(q.get("lat")), zh);
                    break;
                case "/locations/hot":
                    body = hot(Integer.parseInt(q.get("count")), q.getOrDefault("country", ""));
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        status = body == null && status == 200 ? 404 : status;
        byte[] out = (body == null ? "error " + status : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private String[] find(String key) {
        for (String[] c : cities) {
            if (c[KEY].equals(key)) {
                return c;
            }
        }
        return null;
    }

    private static String name(String zhEn, boolean zh) {
        return zhEn.split("/")[zh ? 0 : 1];
    }

    private static Map<String, Object> m(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private Object search(String keyword, boolean zh) {
        List<Object> found = new ArrayList<>();
        for (String[] c : cities) {
            if (!keyword.isEmpty() && (name(c[NAME], true).contains(keyword) || name(c[NAME], false).toLowerCase().contains(keyword))) {
                found.add(location(c, zh));
            }
        }
        return m("status", "OK", "result", Arrays.asList(m("locations", found)));
    }

    private Object nearest(double lng, double lat, boolean zh) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] c : cities) {
            double dx = (Double.parseDouble(c[LNG]) - lng) * Math.cos(Math.toRadians(lat));
            double dy = Double.parseDouble(c[LAT]) - lat;
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = c;
            }
        }
        return m("status", "OK", "result", Arrays.asList(m("locations", Arrays.asList(location(best, zh)))));
    }

    private static Object location(String[] c, boolean zh) {
        List<Object> areas = new ArrayList<>();
        areas.add(m("Level", 2, "LocalizedName", name(c[CITY], zh)));
        if (!"-".equals(c[DISTRICT])) {
            areas.add(m("Level", 3, "LocalizedName", name(c[DISTRICT], zh)));
        }
        return m("Key", c[KEY], "LocalizedName", name(c[NAME], zh), "EnglishName", name(c[NAME], false),
                "Country", m("LocalizedName", name(c[COUNTRY], zh), "EnglishName", name(c[COUNTRY], false)),
                "AdministrativeArea", m("LocalizedName", name(c[PROVINCE], zh)),
                "SupplementalAdminAreas", areas, "TimeZone", m("GmtOffset", c[GMT]));
    }

    private Object hot(int count, String countryCode) {
        List<Object> hots = new ArrayList<>();
        for (String[] c : cities) {
            if (hots.size() < count && c[CC].equalsIgnoreCase(countryCode) && "-".equals(c[DISTRICT])) {
                hots.add(m("city_id", c[KEY], "city", texts(c[NAME]), "province", texts(c[PROVINCE]),
                        "country", texts(c[COUNTRY]), "timeZone", m("GmtOffset", Integer.valueOf(c[GMT]))));
            }
        }
        return m("hots_list", hots);
    }

    private static Object texts(String zhEn) {
        return Arrays.asList(m("language", "zh", "text", name(zhEn, true)), m("language", "en", "text", name(zhEn, false)));
    }

    /** {code, high, low, humidity, wind direction, wind scale, aqi} of a city on a date. */
    private static int[] day(String key, double lat, LocalDate date) {
        Random r = new Random((key + date).hashCode());
        double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 196) / 365.25) * (lat < 0 ? -1 : 1);
        double mean = 27 - 0.42 * Math.abs(lat) + season * (2 + 0.25 * Math.abs(lat)) + r.nextInt(7) - 3;
        int spread = 5 + r.nextInt(6);
        int high = (int) Math.round(mean + spread / 2.0);
        int p = r.nextInt(100);
        int code = p < 35 ? 0 : p < 55 ? 5 : p < 70 ? 4 : p < 78 ? 9 : p < 86 ? 10 : p < 90 ? 11 : p < 94 ? 13 : p < 97 ? 14 : p < 99 ? 30 : 31;
        if (high - spread <= 0 && code >= 10 && code <= 14) {
            code = code == 10 ? 20 : 22; // cold rain falls as sleet or snow
        }
        return new int[]{code, high, high - spread, 20 + r.nextInt(60), r.nextInt(8), 1 + r.nextInt(5), 15 + r.nextInt(200)};
    }

    private static String hm(double hours) {
        int minutes = (int) Math.round(hours * 60);
        return String.format("%02d:%02d", (minutes / 60 + 24) % 24, minutes % 60);
    }

    private static Object weather(String[] c, boolean zh, String link) {
        double lat = Double.parseDouble(c[LAT]);
        int gmt = Integer.parseInt(c[GMT]);
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours(gmt));
        LocalDate today = now.toLocalDate();
        List<Object> future = new ArrayList<>();
        for (int i = -1; i <= 4; i++) {
            int[] d = day(c[KEY], lat, today.plusDays(i));
            future.add(m("date", today.plusDays(i).toString(), "code", String.valueOf(d[0]),
                    "high", String.valueOf(d[1]), "low", String.valueOf(d[2])));
        }
        int[] d = day(c[KEY], lat, today);
        int code = d[0], high = d[1], low = d[2], aqi = d[6];
        boolean wet = code >= 10 && code <= 25;
        // coolest at 4:00, warmest at 16:00
        double hour = now.getHour() + now.getMinute() / 60.0;
        int temperature = (int) Math.round(low + (high - low) * (1 - Math.cos(2 * Math.PI * (hour - 4) / 24)) / 2);
        String comfort = temperature < 5 ? "寒冷/Cold" : temperature < 15 ? "凉爽/Cool" : temperature < 26 ? "舒适/Comfortable"
                : temperature < 31 ? "较热/Warm" : "炎热/Hot";
        String uv = code == 0 ? "强/Strong" : code == 5 ? "中等/Moderate" : "弱/Weak";
        double declination = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + today.getDayOfYear()) / 365);
        double cosHour = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHour)))) / 15;
        double noon = 12 + gmt - Double.parseDouble(c[LNG]) / 15;
        String[][] indexes = {
                {"穿衣/Dressing", temperature < 5 ? "羽绒服/Down jacket" : temperature < 15 ? "毛衣/Sweater"
                        : temperature < 24 ? "薄外套/Light jacket" : "短袖/T-shirt"},
                {"紫外线/UV", uv},
                {"洗车/Car washing", wet ? "不宜/Unsuitable" : "适宜/Suitable"},
                {"旅游/Travel", wet ? "一般/Fair" : "适宜/Suitable"},
                {"感冒/Flu", high - low >= 9 || low < 5 ? "易发/Likely" : "少发/Unlikely"},
                {"运动/Sport", wet || aqi > 150 ? "室内/Indoors" : "适宜/Suitable"},
                {"舒适度/Comfort", comfort},
                {"晾晒/Drying", wet ? "不宜/Unsuitable" : "适宜/Suitable"}};
        List<Object> living = new ArrayList<>();
        for (String[] index : indexes) {
            living.add(m("name", name(index[0], zh), "detail", name(index[1], zh)));
        }
        // the quality labels are the Chinese ones the app maps to its badges
        String quality = aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
        return m("weather", Arrays.asList(m("link", link,
                "now", m("text", name(TEXTS.get(code), zh), "code", String.valueOf(code), "temperature", String.valueOf(temperature),
                        "humidity", String.valueOf(Math.min(100, d[3] + (wet ? 30 : 0))), "wind_direction", name(WINDS[d[4]], zh),
                        "wind_scale", String.valueOf(d[5]), "comfort", name(comfort, zh), "uv", name(uv, zh),
                        "sunrise", hm(noon - halfDay), "sunset", hm(noon + halfDay), "aqi", String.valueOf(aqi),
                        "quality", quality, "living", living),
                "future", future)));
    }
}

// Stand-in for the carrier sign-in service that the com.cmic.sso SDK calls at sso.example:16095
// (a sign-in service is not rebuilt). It answers the SDK's JSON requests from what is registered
// with it: apps (appid -> app key, package, signing-certificate hash) and SIMs (IMSI -> number).
// It sends no SMS: the code it would send is kept for smsCode(phone).
package stubserver;

import com.cmic.sso.sdk.d.SignatureUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

public final class CarrierSignInServer implements HttpHandler {
    private static final Map<String, String[]> apps = new ConcurrentHashMap<>();
    private static final Map<String, String> sims = new ConcurrentHashMap<>();
    /** Pre-fetched scrip -> number; a scrip serves one token. */
    private static final Map<String, String> scrips = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerApp(String appId, String appKey, String packageName, String certificateHash) {
        apps.put(appId, new String[]{appKey, packageName, certificateHash});
    }

    public static void registerSim(String imsi, String phone) {
        sims.put(imsi, phone);
    }

    /** The last code sent to phone. */
    public static String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8")) {
            out = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(in.useDelimiter("\\A").next()))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            out = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, out.length);
        }
        if (exchange.getResponseCode() == -1) {
            exchange.sendResponseHeaders(200, out.length);
        }
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static JSONObject answer(String op, JSONObject request) throws JSONException {
        String appId = request.optString("appid");
        String[] app = apps.get(appId);
        if (app == null) {
            return result("103101", "appid不存在");
        }
        String phone;
        switch (op) {
            case "appValidate":
                String key = app[0].substring(0, 16);
                return result("103000", "成功").put("esign", SignatureUtil.sign(key, app[2]))
                        .put("epackage", SignatureUtil.sign(key, app[1])).put("privateKey", randomHex());
            case "preGetMobile":
                phone = sims.get(request.optString("imsi"));
                if (phone == null) {
                    return result("200001", "无法取得本机号码");
                }
                String scrip = randomHex();
                scrips.put(scrip, phone);
                return result("103000", "成功").put("phonescrip", scrip).put("openId", SignatureUtil.sign(appId, phone))
                        .put("securityphone", phone.substring(0, 3) + "****" + phone.substring(7));
            case "getToken":
                if ("2".equals(request.optString("authtype"))) {
                    phone = request.optString("phone");
                    if (!request.optString("code").equals(smsCodes.remove(phone))) {
                        return result("103108", "短信验证码错误");
                    }
                } else if (request.has("phonescrip")) {
                    phone = scrips.remove(request.optString("phonescrip"));
                    if (phone == null) {
                        return result("103203", "缓存用户不存在");
                    }
                } else {
                    phone = sims.get(request.optString("imsi"));
                    if (phone == null) {
                        return result("200001", "无法取得本机号码");
                    }
                }
                return result("103000", "成功").put("token", randomHex()).put("openId", SignatureUtil.sign(appId, phone));
            case "sendSms":
                phone = request.optString("phone");
                if (!phone.matches("1\\d{10}")) {
                    return result("103125", "手机号码格式错误");
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return result("103000", "成功");
            default:
                return result("103102", "未知请求 " + op);
        }
    }

    private static JSONObject result(String code, String desc) throws JSONException {
        return new JSONObject().put("resultCode", code).put("desc", desc);
    }

    private static String randomHex() {
        return new BigInteger(128, random).toString(16);
    }
}

/*
 * HTTP client that sends a request body compressed with GZIP and encrypted with AES, and reads the
 * reply the same way in reverse. The public a(String, String) first refreshes the key through b()
 * once the expiry in ac.N has passed, then posts. The private a(String, byte[]) derives the AES
 * key from ac.K and ac.L, sends ac.K and ac.M as headers, and on a 401 exchanges keys once and
 * retries. All key state lives in static fields of ac, shared by every instance.
 */
package com.getui.gs.ias.a.a;

import com.getui.gs.ias.a.b.c;
import com.getui.gs.ias.a.c.b;
import com.getui.gs.ias.b.a.a.d;
import com.getui.gs.ias.core.ac;
import com.getui.gs.ias.d.g;
import com.getui.gs.ias.d.i;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class a {
    /**
     * Guard for the 401 retry. It is set before the key exchange, so one instance does at most one
     * exchange-and-resend; a() returns a new object on every call, so each caller gets its own
     * retry.
     */
    private boolean a = false;

    private a() {
    }

    /**
     * 获取新实例对象
     */
    public static a a() {
        return new a();
    }

    /**
     * 从流中读取所有数据
     */
    public static byte[] a(InputStream inputStream) {
        // Reads in 1024-byte chunks until end of stream. The input stream is always closed, and
        // the method returns null on any read error.
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            return os.toByteArray();
        } catch (Throwable t) {
            i.a(t);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (Throwable t) {
                i.a(t);
            }
        }

        return null;
    }

    /**
     * 发送数据并接收返回
     */
    private byte[] a(String url, byte[] srcData) {
        HttpURLConnection connection = null;
        GZIPInputStream gin = null;

        try {
            //设置为post请求
            connection = b(url, "POST");

            // With null srcData nothing is written, and only the response is read.
            if (srcData != null) {
                i.b("【http request】 " + url + "\nsid:" + ac.K + ", etype:" + ac.M + "\n" + new String(srcData));
                //aes密钥
                byte[] keyData;
                // The key is the UTF-8 bytes of ac.K + ac.L, hashed with MD5 (16 bytes), then
                // hashed again with SHA-1 (20 bytes); the first 16 bytes are kept as a 128-bit AES
                // key. The response branch repeats this with the values current at that point.
                String sidEtypeKey = ac.K + ac.L;
                //生成aes密钥
                keyData = sidEtypeKey.getBytes("UTF-8");
                keyData = MessageDigest.getInstance("SHA-1").digest(MessageDigest.getInstance("MD5").digest(keyData));
                keyData = Arrays.copyOf(keyData, 16);

                //aes加密
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyData, "AES"));

                //写入数据
                GZIPOutputStream gout = new GZIPOutputStream(new CipherOutputStream(connection.getOutputStream(), cipher));
                gout.write(srcData, 0, srcData.length);
                gout.flush();
                gout.close();
            }

            //读取返回数据
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //aes密钥
                byte[] keyData;
                String sidEtypeKey = ac.K + ac.L;
                //生成aes密钥
                keyData = sidEtypeKey.getBytes("UTF-8");
                keyData = MessageDigest.getInstance("SHA-1").digest(MessageDigest.getInstance("MD5").digest(keyData));
                keyData = Arrays.copyOf(keyData, 16);

                //aes解码
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyData, "AES"));

                // The reply is undone in reverse order: decrypt, then decompress. a(InputStream)
                // drains gin and closes it.
                CipherInputStream cis = new CipherInputStream(connection.getInputStream(), cipher);
                gin = new GZIPInputStream(cis);

                byte[] dstData = a(gin);
                i.b("【http response】 " + (dstData != null ? new String(dstData) : "null"));
                return dstData;
            } else {
                //检验未通过，尝试获取新的key
                if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    i.b("check auth failed, start fetch exchange key...");

                    if (!a) {
                        a = true;

                        //获取key
                        b();

                        //重发请求
                        return a(url, srcData);
                    } else {
                        i.b("already exchanged key...");
                    }
                }

                return null;
            }
        } catch (Throwable t) {
            // Errors are logged and null is returned; the finally block closes the reply stream
            // and disconnects in every case.
            i.a(t);
        } finally {
            try {
                // 关闭流
                if (gin != null) {
                    gin.close();
                }
            } catch (Throwable t) {
                i.a(t);
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * 打开http链接
     */
    private HttpURLConnection b(String url, String method) throws IOException {
        URL sUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) sUrl.openConnection();
        // 10-second connect and read timeouts. Output is enabled for every request, even when no
        // body is written.
        connection.setConnectTimeout(10000); // 连接超时
        connection.setReadTimeout(10000); // 读取超时
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");

        // 请求头携带 sid & etype
        connection.setRequestProperty("sid", ac.K);
        connection.setRequestProperty("etype", ac.M);

        return connection;
    }

    /**
     * 发送数据并接收返回
     */
    public byte[] a(String url, String data) throws UnsupportedEncodingException {
        //过期则重新获取key
        if (System.currentTimeMillis() > ac.N) {
            // ac.N is compared with the current time in milliseconds, so it acts as an expiry
            // instant; once it has passed, the key is exchanged before sending.
            i.b("aes key is expired...");
            b();
        }

        return a(url, data.getBytes("UTF-8"));
    }

    /**
     * 交换密钥
     */
    public void b() {
        try {
            i.b("exchange aes key...");

            //url
            String url = ac.V;

            //数据
            c requestBase = new c();
            // The exchange request is built from ac.c and sent through g.a, not through a(String,
            // byte[]), so it does not depend on the current AES key.
            requestBase.a(ac.c);

            byte[] srcData = requestBase.toString().getBytes();
            byte[] dstData = g.a(url, srcData, null);
            if (dstData != null) {
                i.b("【http response】 " + new String(dstData));

                b resp = b.a(dstData);

                if (resp != null) {
                    i.b("response aes key received");
                    // All four values are replaced only when the response parses to a non-null b;
                    // otherwise the old key state stays. The new values are then persisted through
                    // d.d().
                    ac.M = resp.c();
                    ac.N = resp.b();
                    ac.L = resp.d();
                    ac.K = resp.a();

                    d.d().a(ac.N);
                    d.d().a(ac.L);
                    d.d().b(ac.K);
                    d.d().c(ac.M);
                }
            }
        } catch (Throwable t) {
            // Failures are only logged, so the caller goes on with whatever key state ac already
            // holds.
            i.a(t);
        }
    }
}

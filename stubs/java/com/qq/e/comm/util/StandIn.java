// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served): what its ad classes share. Nothing is
// fetched: every ad is made from its request, and its picture is a solid-colour PNG data URL.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandIn {
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Runs on the main thread, as the SDK delivers its callbacks. */
    public static void post(Runnable r) {
        main.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        main.postDelayed(r, ms);
    }

    /** A colour of its own for each (position, index). */
    public static int colour(String posId, int index) {
        return 0x404040 + ((posId.hashCode() * 31 + index) * 0x2F1B37 & 0x7F7F7F);
    }

    /** A w x h PNG of one colour, as a data: URL that Glide and the like decode without a fetch. */
    public static String image(int rgb, int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
            z.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}

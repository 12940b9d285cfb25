/*
 * Writes a bitmap to a file path, creating parent directories first, and reports success as a
 * boolean.
 */
package com.zenvivel.weather.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    /** Writes the bitmap to the file in the format; false when it could not be written. */
    public static boolean compressTo(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        // A bare file name has no parent. The mkdirs result is ignored, and a failure surfaces as
        // an IOException when the file is opened.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream, and compress's own false result is returned
            // unchanged.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}

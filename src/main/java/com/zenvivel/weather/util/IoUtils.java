/*
 * Stream helpers: a buffered copy that leaves both streams open, and a close that is passed to
 * ThemeFileUtils.
 */
package com.zenvivel.weather.util;

import com.zenvivel.weather.theme_widget.ThemeFileUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    /** Copies the whole stream through a buffer of bufferSize bytes. */
    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        // Writes only the count read on each pass; -1 marks the end. Neither stream is flushed or
        // closed here.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void close(Closeable closeable) {
        // Delegates entirely to ThemeFileUtils.close.
        ThemeFileUtils.close(closeable);
    }
}

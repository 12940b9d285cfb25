/*
 * Computes a hex digest of a file's contents on the thread that runs it. It streams the file
 * through MessageDigest in 4096-byte chunks and reports progress, then the result, to the callback
 * under the caller's tag.
 */
package com.zenvivel.commons.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

final class FileDigestTask implements Runnable {
    final String algorithm;
    final File file;
    final HashUtils.DigestCallback callback;
    final String tag;

    FileDigestTask(String algorithm, File file, HashUtils.DigestCallback callback, String tag) {
        this.algorithm = algorithm;
        this.file = file;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public final void run() {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int read = 0;
            long totalReadLen = 0;
            long totalBytes = in.available();
            // The loop ends when read returns -1 at end of stream, and onProgress fires once per
            // chunk with the running byte count.
            do {
                read = in.read(buffer);
                if (read > 0) {
                    md.update(buffer, 0, read);
                    totalReadLen += read;
                    this.callback.onProgress(tag, totalReadLen, totalBytes);
                }
            } while (read > 0);
            in.close();
            byte[] sum = md.digest();

            this.callback.onFinish(tag, HashUtils.binaryToHexString(sum));
        } catch (Exception ex) {
            this.callback.onFinish(tag, null);
        }
    }
}

// Stand-in for the ZipIO library (com.lanvenor.zipio, not served): zips and unzips with
// java.util.zip, with only the members the code calls.
package com.lanvenor.zipio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipIO {
    public static final ZipIO instance = new ZipIO();

    /** Zips the file or folder srcPath (its contents, paths relative to it) into zipOut. */
    public boolean doZip(String zipOut, String srcPath) {
        File src = new File(srcPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipOut))) {
            if (src.isDirectory()) {
                add(out, src, "");
            } else {
                add(out, src, src.getName());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * Unzips into outDir, keeping each entry's path: all entries when entryName is null, else
     * only that one. Entries that would land outside outDir are skipped.
     */
    public boolean doUnZip(String zipPath, String entryName, String outDir) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            String root = new File(outDir).getCanonicalPath() + File.separator;
            boolean found = false;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entryName != null && !entryName.equals(entry.getName())) {
                    continue;
                }
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                found = true;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
            return found;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}

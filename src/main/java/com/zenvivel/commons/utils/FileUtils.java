/*
 * Copies files in 8 KB chunks, and deletes single files or whole folder trees.
 */
package com.zenvivel.commons.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

	public static void copyFile(File src, File dst) throws IOException {
		// Opened before the try, so a failure here leaves nothing to close; after that the finally
		// closes both streams, even if creating the output fails.
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			AppEnvironment.silentlyClose(in);
			AppEnvironment.silentlyClose(out);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void delete(File file) {
		// listFiles returns null for a plain file, which ends the recursion; children go first
		// because a folder must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static void delete(String path) {
		delete(new File(path));
	}
}

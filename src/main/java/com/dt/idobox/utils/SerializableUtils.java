/*
 * Stores and loads single objects with Java serialization. Two pairs of entry points differ only
 * in where the file lives: the app-private files area through Context, or a named folder on disk.
 * Both route through read and write, which own and close the streams. Writes swallow errors after
 * printing them, so callers cannot tell a failed save from a good one.
 */
package com.dt.idobox.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Objects kept as Java-serialized files, either in the app's private files or in a given folder.
 * Reading answers null when the file is missing or unreadable.
 */
public class SerializableUtils {

	public static Object readSerializableFile(String name, Context context) {
		try {
			// If the file is missing openFileInput throws, and that, like a corrupt stream or an
			// unknown class, ends in null.
			return read(context.openFileInput(name));
		} catch (Exception e) {
			return null;
		}
	}

	public static void inputSerializableFile(Object object, String name, Context context) {
		try {
			// MODE_PRIVATE replaces any earlier file of that name.
			write(object, context.openFileOutput(name, Context.MODE_PRIVATE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object readSerializableFile(String dir, String name, Class<?> type) {
		try {
			// type.cast throws when the stored object is of another class; that is caught too, so
			// a type mismatch also answers null.
			return type.cast(read(new FileInputStream(new File(dir, name))));
		} catch (Exception e) {
			return null;
		}
	}

	public static void inputSerializableFile(String dir, Object object, String name) {
		try {
			// The folder is created first, because FileOutputStream fails when its parent does not
			// exist.
			new File(dir).mkdirs();
			write(object, new FileOutputStream(new File(dir, name)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing the ObjectInputStream also closes the stream passed in, including when readObject
	 * throws.
	 */
	private static Object read(InputStream in) throws Exception {
		try (ObjectInputStream ois = new ObjectInputStream(in)) {
			return ois.readObject();
		}
	}

	private static void write(Object object, OutputStream out) throws Exception {
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(object);
		}
	}
}

/*
 * Writes messages to the Android log under fixed or caller-given tags, and appends timestamped
 * lines to a text file on external storage.
 */
package com.zenvivel.weather.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogUtils2 {

	/**
	 * 系统输出
	 */
	public static void print(final Object value) {
		Log.i("logWitchSaveUtils", String.valueOf(value));
	}

	public static void print(final Object value, final boolean isOpen) {
		Log.i("logWitchSaveUtils", String.valueOf(value));
	}

	public static void ePrint(final Object value) {
		Log.e("logWitchSaveUtils", String.valueOf(value));
	}

	/**
	 * 系统输出
	 */
	public static void print(String tag, final Object value) {
		Log.i(tag, String.valueOf(value));
	}

	public static void dPrint(final Object value) {
			// Prefixes the message with System.currentTimeMillis() in square brackets.
			Log.i("logWitchSaveUtils",
					"[" + System.currentTimeMillis() + "] " + value);
	}

	/**
	 * 保存到文件
	 */
	public static void saveLog(String value) {
		StringBuffer sbf = new StringBuffer();
		// The time is passed as whole seconds and then formatted, so each line starts with
		// "yyyy-MM-dd HH:mm:ss", followed by five spaces, the value and a newline.
		sbf.append(formattertime("" + System.currentTimeMillis() / 1000) + "     " + value + "\n");
		try {
			// Nothing is written when external storage is not mounted, and any exception is
			// swallowed by the empty catch.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().toString()
						+ File.separator + "local_log";
				File parent = new File(path);
				if (!parent.exists()) {
					parent.mkdirs();
				}
				path += "/logSave.txt";
				appendContent(path, sbf.toString());
			}

		} catch (Exception e) {
		}
	}

	public static String formattertime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Expects a decimal string of seconds; multiplying by 1000 gives the milliseconds Date
		// needs, and a non-numeric string throws NumberFormatException.
		long timestamp = Long.parseLong(time) * 1000;
		return formatter.format(new Date(timestamp));
	}

	public static void appendContent(String filePath, String content) {
		try {
			// 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
			FileWriter writer = new FileWriter(filePath, true);
			writer.write(content);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Stores objects as Gson JSON in files named after a key under Constants.DATADIR and reads them
 * back. writeData creates the directory, serializes the object and copies the JSON text into the
 * file, replacing earlier content. The readers rebuild the text line by line and either return it
 * raw or parse it into a Class or a generic Type. One static Gson instance serves every call.
 */
package com.dt.idobox.mgr;

import android.text.TextUtils;

import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.LogHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;

/**
 * 写入数据文件和获取数据
 *
 */
public class JsonMgr {

	private static Gson mGson = new Gson();

	/**
	 * 存储数据
	 * 
	 * @param data
	 * @param name
	 */
	public static boolean writeData(Object data, String name) {
		long start = System.currentTimeMillis() / 1000;

		if (data == null) {
			return false;
		}
		BufferedWriter writer = null;

		BufferedReader reader = null;

		try {
			if (TextUtils.isEmpty(name)) {
				return false;
			}
			initDataDir();
			// The key maps to a file by appending .data, e.g. "apps" becomes DATADIR +
			// "apps.data". The readers use the same rule, so keys must match exactly.
			String filepath = Constants.DATADIR + name + ".data";
			String json = mGson.toJson(data);
			reader = new BufferedReader(new StringReader(json));
			writer = new BufferedWriter(new FileWriter(filepath));

			char[] buffer = new char[1024];
			int len = 0;
			while ((len = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, len);
			}

		} catch (IOException e) {
			// The finally block still runs and closes both streams before false is returned.
			return false;
		} finally {
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Times are whole seconds, so the logged duration is usually 0.
		long end = System.currentTimeMillis() / 1000;
		LogHelper.d(JsonMgr.class.getName(), end - start + " 耗时");
		return true;
	}
	
	/**
	 * Called before every write; mkdirs also creates missing parent folders, and a failure to
	 * create them is not reported.
	 */
	public static void initDataDir(){
		try {
			final File dir = new File(Constants.DATADIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 读取数据文件并解析为指定类型
	 */
	public static Object readJsonDataList(String name,Type type) {
		String jsonStr = "";
		try {
			String filepath = Constants.DATADIR + name + ".data";
			File dataFile = new File(filepath);
			if (dataFile.exists() == true) {
				FileInputStream fis = new FileInputStream(filepath);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String str = null;
				while ((str = br.readLine()) != null) {
					// readLine drops line terminators, so each line gets "\n" added back. An
					// existing but empty file leaves jsonStr empty, and the method returns null.
					jsonStr += str + "\n";
				}
				fis.close();
				if (!TextUtils.isEmpty(jsonStr)) {
					return mGson.fromJson(jsonStr, type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取字符串数据
	 */
	public static String readJsonString(String name) {
		String jsonStr = "";
		try {
			String filepath = Constants.DATADIR + name + ".data";
			File dataFile = new File(filepath);
			if (dataFile.exists() == true) {
				FileInputStream fis = new FileInputStream(filepath);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String str = null;
				while ((str = br.readLine()) != null) {
					jsonStr += str + "\n";
				}
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the empty string, not null, when the file is missing or reading fails.
		return jsonStr;
	}

	/**
	 * 获取本地缓存数据
	 */
	public static <T> Object readJsonData(String name, Class<T> clazz) {
		String jsonStr = "";
		try {
			String filepath = Constants.DATADIR + name + ".data";
			File dataFile = new File(filepath);
			if (dataFile.exists() == true) {
				FileInputStream fis = new FileInputStream(filepath);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String str = null;
				while ((str = br.readLine()) != null) {
					jsonStr += str + "\n";
				}
				fis.close();
				if (!TextUtils.isEmpty(jsonStr)) {
					// A missing or empty file, or a Gson parse error caught below, gives null.
					return mGson.fromJson(jsonStr, clazz);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}

/*
 * Stores objects as JSON text in files named key plus ".data" under Constants.DATADIR, using one
 * shared Gson instance. writeData creates the directory and writes the file. The readers load a
 * whole file line by line and either return the text or deserialize it to a class or Type. A
 * missing file or a read error gives null, or an empty string from readJsonString.
 */
package com.vallelia.dlmgr.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vallelia.dlmgr.common.Constants;
import com.vallelia.dlmgr.common.LogHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;

public class JsonMgr {

	private static Gson mGson = new Gson();

	/**
	 * Returns false for a null object, an empty name, or any write or close failure. An existing
	 * file with the same name is overwritten, because FileWriter opens it without append.
	 */
	public static boolean writeData(Object obj, String name) {
		// Times are whole seconds from dividing by 1000, so a fast write logs a duration of 0.
		long last_time = System.currentTimeMillis()/1000;
		
		if(obj == null) return false;
		
		BufferedWriter bw = null;
		BufferedReader br = null;
		
		try{
			if(TextUtils.isEmpty(name)) return false;
			initDataDir();
			
			String filepath = Constants.DATADIR + name + ".data";
			
        	// The JSON string is copied through a StringReader into the file in chunks of up to
        	// 1024 chars.
        	br = new BufferedReader(new StringReader(mGson.toJson(obj)));
        	bw = new BufferedWriter(new FileWriter(filepath));
        	
        	char[] buf = new char[1024];
        	int count;
        	while ((count = br.read(buf)) != -1)
        		bw.write(buf, 0, count);
		}catch(IOException e) {
			return false;
        }finally{
        	try {
        		if(bw != null){
        			bw.flush();
        			bw.close();
        		}
        		if (br != null) {
					br.close();
				}        		
            }catch(IOException e) {
            	e.printStackTrace();
            	return false;
            }
        }
		LogHelper.d(JsonMgr.class.getName(), (System.currentTimeMillis() / 1000 - last_time) + " 耗时");
		return true;
	}

	public static void initDataDir() {
		try {
			File dirs = new File(Constants.DATADIR);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Each line is re-joined with "\n", which leaves a trailing newline. Returns null for a
	 * missing or empty file, or for any exception, including malformed JSON.
	 */
	public static Object readJsonDataList(String key, Type typeOfT) {

		InputStream instream;
		String result = "";
		try {
			String filename = Constants.DATADIR + key + ".data";
			File f = new File(filename);
			if (!f.exists())
				return null;
			instream = new FileInputStream(filename);
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line = "";

			while ((line = buffreader.readLine()) != null) {
				result += line + "\n";
			}

			instream.close();

			if(!TextUtils.isEmpty(result)) {
				return mGson.fromJson(result, typeOfT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike the other readers, this returns "" rather than null for a missing file. After an
	 * exception it returns whatever text was read before it.
	 */
	public static String readJsonString(String key) {

		InputStream instream;
		String result = "";
		try {
			String filename = Constants.DATADIR + key + ".data";
			File f = new File(filename);
			if (!f.exists())
				return result;
			instream = new FileInputStream(filename);
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line = "";

			while ((line = buffreader.readLine()) != null) {
				result += line + "\n";
			}

			instream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Works like readJsonDataList but deserializes to a plain class; the result is typed Object,
	 * so callers must cast it.
	 */
	public static <T> Object readJsonData(String key, Class<T> classOfT) {

		InputStream instream;
		String result = "";
		try {
			String filename = Constants.DATADIR + key + ".data";
			File f = new File(filename);
			if (!f.exists())
				return null;
			instream = new FileInputStream(filename);
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line = "";

			while ((line = buffreader.readLine()) != null) {
				result += line + "\n";
			}

			instream.close();

			if(!TextUtils.isEmpty(result)) {
				return mGson.fromJson(result, classOfT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

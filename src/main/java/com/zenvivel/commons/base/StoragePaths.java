/*
 * Builds the app's folder layout under one root folder, stores each path in a public static field,
 * and creates any folder that is missing. The root is on external storage when the SD-card size
 * check does not return -1; otherwise it is under the app's private files folder. initPath must
 * run before these fields are read, because they stay null until then.
 */
package com.zenvivel.commons.base;

import android.os.Environment;

import com.zenvivel.commons.theme.ThemeStorage;
import com.zenvivel.commons.utils.AppEnvironment;
import com.zenvivel.commons.utils.SdCardUtils;

import java.io.File;

public class StoragePaths {
	public static String rootDir;
	public static String downloadDir;
	public static String tempDir;
	public static String imageDir;
	public static String dataDir;

	public static void initPath() {
		if (SdCardUtils.getSdCardHaveSize() != -1) {
			rootDir = Environment.getExternalStorageDirectory() + File.separator + "iDoWeather";
			
			ThemeStorage.themeRootDir = rootDir + File.separator + "themeZip/";
		} else {
			// Both inner branches build the same private-files path.
			if (SdCardUtils.getSdCardHaveSize() != -1) {
				rootDir = AppEnvironment.getApplicationContext().getFilesDir().getPath() + File.separator + "iDoWeather";
			} else {
				rootDir = AppEnvironment.getApplicationContext().getFilesDir().getPath() + File.separator + "iDoWeather";
			} 
		}
		
		// Each subfolder path ends in a slash, for example root + "/download/".
		downloadDir = rootDir + File.separator + "download/";
		tempDir = rootDir + File.separator + "temp/";
		imageDir = rootDir + File.separator + "image/";
		dataDir = rootDir + File.separator + "data/";
		// Set again here so the theme path follows the root whichever branch ran.
		ThemeStorage.themeRootDir = rootDir + File.separator + "themeZip/";
		
		// mkdirs also creates missing parents; its return value is ignored, so a path stays set
		// even if its folder could not be made.
		File rootFile = new File(rootDir);
		if(!rootFile.exists()) {
			rootFile.mkdirs();
		}
		
		File downloadFile = new File(downloadDir);
		if(!downloadFile.exists()) {
			downloadFile.mkdirs();
		}
		
		File tempFile = new File(tempDir);
		if(!tempFile.exists()) {
			tempFile.mkdirs();
		}
		
		File imageFile = new File(imageDir);
		if(!imageFile.exists()) {
			imageFile.mkdirs();
		}
		
		File dataFile = new File(dataDir);
		if(!dataFile.exists()) {
			dataFile.mkdirs();
		}
		
		File ThemeZipFile = new File(ThemeStorage.themeRootDir);
		if(!ThemeZipFile.exists()) {
			ThemeZipFile.mkdirs();
		}
	}
}

/*
 * Holds the external data folder path, computed once when the class loads from the external
 * storage root.
 */
package com.vallelia.dlmgr.common;

import android.os.Environment;

public class Constants {
	/** Folder of the JsonMgr data files, under the IBOX folder that Common caches images in. */
	public static String DATADIR = Environment.getExternalStorageDirectory().getPath() + "/IBOX/data/";
}

/*
 * Configures the global ImageLoader singleton: a 50 MB LRU disk cache in an "IBOX" directory under
 * the app's cache storage, MD5-hashed file names, and the newest requests loaded first.
 */
package com.vallelia.dlmgr.common;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class Common {

	public static void initImageLoaderConfig(Context appContext) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(appContext, "IBOX");
		DiskCache diskCache;
		try {
			// 50L * 1024 * 1024 is 52,428,800 bytes. If the cache cannot be opened, the
			// IOException leaves diskCache null, and that null is still passed to the builder
			// below.
			diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50L * 1024 * 1024);
		} catch (IOException e) {
			diskCache = null;
		}
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(diskCache)
				.build();
		ImageLoader.getInstance().init(config);
	}
}

/*
 * Builds a one-line device description for logs and classifies the device as legacy or low-memory.
 * Physical memory is read from /proc/meminfo once and cached in a static field under the class
 * lock, so later calls return the stored number.
 */
package com.zenvivel.commons.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Facts about the device: a printable description and the physical memory.
 */
public final class DeviceInfo {
	/**
	 * -1 means not read yet; after the first call it holds the size in kB, or 0.
	 */
	private static long physicalMemoryKBs = -1;

	public static String getDeviceDescription() {
		return "device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")"
				+ ", android " + Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT + ")"
				+ ", cpu abi: " + Build.CPU_ABI + ", memory: " + getPhysicalMemoryKBs() + " kB";
	}

	/**
	 * MemTotal from /proc/meminfo, read once; 0 where it cannot be read.
	 */
	public static synchronized long getPhysicalMemoryKBs() {
		if (physicalMemoryKBs < 0) {
			// Set to 0 before reading, so a failed read or a missing MemTotal line leaves 0 and
			// the file is never read again.
			physicalMemoryKBs = 0;
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader("/proc/meminfo"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("MemTotal:")) {
						// Every non-digit is stripped, so "MemTotal:  2048000 kB" gives 2048000.
						physicalMemoryKBs = Long.parseLong(line.replaceAll("[^0-9]", ""));
						break;
					}
				}
			} catch (Exception e) {
			} finally {
				AppEnvironment.silentlyClose(reader);
			}
		}
		return physicalMemoryKBs;
	}

	/**
	 * Android 2.3.3 (API 10) and older.
	 */
	public static boolean legacyDevices() {
		return Build.VERSION.SDK_INT <= 10;
	}

	/**
	 * 512 MB of physical memory or less.
	 */
	public static boolean lowPhysicalMemoryDevices() {
		// The limit is 524288 kB; a size of 0 from a failed read also counts as low.
		return getPhysicalMemoryKBs() <= 512 * 1024;
	}
}

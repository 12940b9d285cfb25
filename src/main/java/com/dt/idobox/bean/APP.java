/*
 * Serializable, so whole config lists can be written to files and read back; the nested types
 * serialize together with their APP.
 */
package com.dt.idobox.bean;

import java.io.Serializable;

/** One app slot of the toolbox notification, as the app config gives it. */
public class APP implements Serializable {
	/**
	 * A fixed UID lets earlier saved files still load while compatible fields are added.
	 */
	private static final long serialVersionUID = 1L;
	public String name;
	public String icon;
	public String packageName;
	public String versionCode;
	public String code;
	public download download;
	public NotificationAppConfigVO.detail detail;
	public NotificationAppConfigVO.marketPackage marketPackage;
	/** set on this device (INotifiMgr.updateNotifiAppInstalState) */
	public boolean isInstall;
	/**
	 * Like isInstall, recomputed on this device by INotifiMgr.updateNotifiAppInstalState rather
	 * than taken from the server.
	 */
	public boolean isNewUpdate;

	public static class download implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;
		/** downloaded without asking */
		public boolean auto;
		/** badge the slot once the file is there */
		public boolean doneAlert;
	}
}

/*
 * A flattened, Serializable view of an app for search. The download fields are lifted to the top
 * level, while the market package and state sit in the extInfo objects.
 */
package com.dt.idobox.bean;

import java.io.Serializable;

/** An app of the toolbox's search, filled from an APP by IUtils.syncAppConfigArrayANDToolSearch. */
public class ToolBoxVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public extInfo2 extInfo2;
	public extInfo3 extInfo3;
	public String packageName;
	public boolean downloadAuto;
	public String downloadUrl;
	public String versionCode;
	public String name;
	public String icon;
	public String code;

	public static class extInfo2 implements Serializable {
		private static final long serialVersionUID = 1L;
		public int state;
		public String icon;
	}

	public static class extInfo3 implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * An int here, whereas APP.download keeps doneAlert as a boolean, so copying must convert.
		 */
		public int downloadDoneAlert;
		public NotificationAppConfigVO.marketPackage marketPackage;
	}
}

/*
 * The top of the saved app config: a list of APP slots plus two nested types that APP refers to.
 * All of them are Serializable, so INotifiMgr can store the whole graph in one file.
 */
package com.dt.idobox.bean;

import java.io.Serializable;
import java.util.List;

/** The app config of the toolbox notification (service/appConfigArray.do). */
public class NotificationAppConfigVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * May be null; INotifiMgr caches and saves a config only when data is non-null.
	 */
	public List<APP> data;

	/** a page about the app; a url "browser..." opens in IWebViewActivity */
	public static class detail implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean open;
		public String url;
	}

	/** the market app (and its activity) that offers the app */
	public static class marketPackage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String packageName;
		public String searchViewName;
	}
}

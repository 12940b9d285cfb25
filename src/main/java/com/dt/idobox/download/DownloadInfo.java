/*
 * Subclasses the library's download bean to attach a DLFromOrigin value.
 */
package com.dt.idobox.download;

/**
 * One task of the toolbox's DownloadManager: the download manager's task (com.vallelia.dlmgr) with
 * the toolbox's source of the download, kept in memory only.
 */
public class DownloadInfo extends com.vallelia.dlmgr.bean.DownloadInfo {
	/**
	 * Null until setDlFromOrigin is called, so readers must handle null.
	 */
	private DownloadManager.DLFromOrigin dlFromOrigin;

	public DownloadManager.DLFromOrigin getDlFromOrigin() { return dlFromOrigin; }
	public void setDlFromOrigin(DownloadManager.DLFromOrigin dlFromOrigin) { this.dlFromOrigin = dlFromOrigin; }
}

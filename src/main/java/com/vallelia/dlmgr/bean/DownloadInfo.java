/*
 * Mutable state of one download, read and updated by the download manager as the task moves
 * through its states. Most fields describe the file and its progress and are stored with the task,
 * while the handler ties the record to the xUtils request running it.
 */
package com.vallelia.dlmgr.bean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

import api.download.API_DownloadMgr;

/**
 * One download task as DownloadManager keeps it in its list and, through DbUtils, in the database.
 * The handler and the source type live only in memory.
 */
public class DownloadInfo {
	/**
	 * The database id that DownloadService uses to remove a task from its notification.
	 */
	private long id;
	/**
	 * The xUtils HttpHandler state of the task.
	 */
	private HttpHandler.State state;
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	/**
	 * The package name of the app being downloaded; reachable both directly and through getPkg.
	 */
	public String pkg;
	private String icon;
	/**
	 * progress against fileLength gives how far the download has got.
	 */
	private long progress;
	private long fileLength;
	/**
	 * Whether the download resumes from the data already written instead of starting over.
	 */
	private boolean autoResume;
	private int retryTimes;
	/**
	 * Set when the user paused the task.
	 */
	private boolean pausedByUser;
	/**
	 * What kind of download this is, as API_DownloadMgr defines it.
	 */
	private API_DownloadMgr.DL_TYPE dlType;
	/**
	 * The running xUtils request, through which the task can be stopped.
	 */
	private HttpHandler<File> handler;

	public long getId() { return id; }
	public HttpHandler.State getState() { return state; }
	public void setState(HttpHandler.State state) { this.state = state; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileSavePath() { return fileSavePath; }
	public void setFileSavePath(String fileSavePath) { this.fileSavePath = fileSavePath; }
	public String getPkg() { return pkg; }
	public void setPkg(String pkg) { this.pkg = pkg; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public long getProgress() { return progress; }
	public void setProgress(long progress) { this.progress = progress; }
	public long getFileLength() { return fileLength; }
	public void setFileLength(long fileLength) { this.fileLength = fileLength; }
	public boolean isAutoResume() { return autoResume; }
	public void setAutoResume(boolean autoResume) { this.autoResume = autoResume; }
	public int getRetryTimes() { return retryTimes; }
	public boolean isPausedByUser() { return pausedByUser; }
	public void setIsPausedByUser(boolean pausedByUser) { this.pausedByUser = pausedByUser; }
	public API_DownloadMgr.DL_TYPE getDlType() { return dlType; }
	public void setDlType(API_DownloadMgr.DL_TYPE dlType) { this.dlType = dlType; }
	public HttpHandler<File> getHandler() { return handler; }
	public void setHandler(HttpHandler<File> handler) { this.handler = handler; }
}

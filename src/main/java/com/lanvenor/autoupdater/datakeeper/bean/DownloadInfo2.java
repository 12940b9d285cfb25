/*
 * A plain mutable holder moved between the downloader and DownloadInfoDao. The DAO reads every
 * field from one object to write a row, and sets every field from a row when it queries.
 */
package com.lanvenor.autoupdater.datakeeper.bean;

/** One row of the downloadinfo table: where a download comes from, goes to, and how far it got. */
public class DownloadInfo2 {
    /**
     * userID and taskID together are the key DownloadInfoDao updates and deletes by.
     */
    private String userID;
    private String taskID;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * fileSize is the full size and downloadSize how much has been written so far; comparing the
     * two gives the progress.
     */
    private long fileSize;
    private long downloadSize;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getTaskID() { return taskID; }
    public void setTaskID(String taskID) { this.taskID = taskID; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public long getDownloadSize() { return downloadSize; }
    public void setDownloadSize(long downloadSize) { this.downloadSize = downloadSize; }
}

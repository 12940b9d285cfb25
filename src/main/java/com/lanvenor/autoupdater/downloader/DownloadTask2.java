/*
 * Holds one download's mutable state: an ID, a file name, the total size and the bytes received so
 * far. A whole-number percentage and a lowercase extension are derived from these fields on each
 * call.
 */
package com.lanvenor.autoupdater.downloader;

public final class DownloadTask2 {
  
  private String taskId;
  private String fileName;
  private long   fileSize = 0;
  private long   downFileSize = 0;
  private boolean onDownloading;
  
  public boolean isOnDownloading() {
    return onDownloading;
  }

  public void setOnDownloading(boolean onDownloading) {
    this.onDownloading = onDownloading;
  }

  /**
   * Integer division truncates, so 333 of 1000 bytes gives 33; an unknown size of 0 reports 0
   * instead of dividing by zero.
   */
  public int getProgress() {
    if (fileSize == 0) {
      return 0;
    }
    return (int) (downFileSize * 100 / fileSize);
  }
  
  public String getTaskID() {
    return taskId;
  }
  
  public void setTaskID(String taskId) {
    this.taskId = taskId;
  }
  
  public String getFileName() {
    return fileName;
  }
  
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  
  /**
   * Returns the text from the last dot, lowercased and including the dot, so "App.tar.GZ" gives
   * ".gz"; returns null when the name is null or has no dot.
   */
  public String getType() {
    if (null != fileName) {
      String t = fileName.toLowerCase();
      if (t.contains(".")) {
        return t.substring(t.lastIndexOf("."), t.length());
      }
    }
    return null;
  }
  
  public long getFileSize() {
    return fileSize;
  }
  
  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }
  
  public long getDownFileSize() {
    return downFileSize;
  }
  
  public void setDownFileSize(long downFileSize) {
    this.downFileSize = downFileSize;
  }
}

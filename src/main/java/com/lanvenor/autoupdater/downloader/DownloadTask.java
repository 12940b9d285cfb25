/*
 * Downloads one file over HTTP on an executor thread and reports lifecycle events through a
 * Handler. start() posts code 0 and submits a DownloadThread. The thread either learns the length
 * and preallocates a temp file (prepareDownload), or resumes an existing temp file with a Range
 * header. It then streams chunks into it, posts progress, and on completion renames the temp file
 * to the final path and drops the stored record. fileSize, downloadSize, retryCount, downloading
 * and downloadThread are shared between the calling thread and the worker. Progress is persisted
 * through DownloadInfoDao only when breakpointSupport is set.
 */
package com.lanvenor.autoupdater.downloader;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.datakeeper.DownloadInfoDao;
import com.lanvenor.autoupdater.datakeeper.bean.DownloadInfo2;
import com.lanvenor.autoupdater.utils.FileUtils2;
import com.lanvenor.autoupdater.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public final class DownloadTask {
    /**
     * Read timeout in milliseconds; the connect timeout uses half of it, 5000 ms.
     */
    private static final int TIME_OUT = 10 * 1000;
    Context context;
    private ThreadPoolExecutor executor;
    private DownloadInfoDao downloadInfoStore;
    HashMap<String, DownloadListener2> downloadListeners;
    private DownloadInfo2 downloadInfo;
    private DownloadThread downloadThread;
    private File tempDir;
    private String ownerId;
    boolean breakpointSupport = false;//记录是否支持断点下载
    boolean preDownloadSupport = false;//用来标记预下载的
    private NotificationCompat.Builder notifyBuilder;
    /**
     * A value below 1 means the length is unknown, which makes the worker call prepareDownload.
     */
    private long fileSize = 0;
    long downloadSize = 0;

    /**
     * With maxRetryCount at 1 the run loop makes one attempt; every exit path sets retryCount to
     * maxRetryCount to end it.
     */
    private int retryCount = 0;
    private int maxRetryCount = 1;
    private boolean downloading = false;


    public String getTaskID() {
        return downloadInfo.getTaskID();
    }

    /**
     * Created during field initialisation, so it binds to the Looper of the thread that constructs
     * the task.
     */
    Handler handler = new DownloadHandler(this);

    /**
     * Sizes are taken from downloadInfo so a previously saved record resumes where it stopped;
     * saveSchedule persists it at once, which has effect only with breakpoint support.
     */
    public DownloadTask(Context context, DownloadInfo2 downloadInfo,
                        ThreadPoolExecutor executor, NotificationCompat.Builder notifyBuilder, String ownerId,
                        boolean breakpointSupport, boolean preDownloadSupport, boolean saveSchedule) {
        this.context = context;
        this.breakpointSupport = breakpointSupport;
        this.preDownloadSupport = preDownloadSupport;
        this.executor = executor;
        this.notifyBuilder = notifyBuilder;
        this.ownerId = ownerId;
        fileSize = downloadInfo.getFileSize();
        downloadSize = downloadInfo.getDownloadSize();
        downloadInfoStore = new DownloadInfoDao(context);
        downloadListeners = new HashMap<>();
        this.downloadInfo = downloadInfo;
        tempDir = FileUtils2.getTempCacheDirectory(context);
        if (saveSchedule) {
            saveDownloadInfo();
        }
    }

    public final void start() {
        // A live downloadThread blocks a second start; retryCount is reset so the run loop
        // executes again after an earlier attempt.
        if (downloadThread == null) {
            retryCount = 0;
            downloading = true;
            handler.sendEmptyMessage(0);
            downloadThread = new DownloadThread();
            executor.execute(downloadThread);
        }
    }

    /**
     * The worker only notices running=false between chunks; executor.remove drops the thread only
     * if it is still queued and not yet running.
     */
    public final void stop() {
        if (downloadThread != null) {
            downloading = false;
            final DownloadThread downloadThreadTemp = downloadThread;
            downloadThreadTemp.stopDownLoad();
            executor.remove(downloadThreadTemp);
            downloadThread = null;
        }
    }

    /**
     * A null listener removes the key; an existing key is replaced.
     */
    public final void setDownLoadListener(String listenerKey, DownloadListener2 downloadListener) {
        if (downloadListener == null) {
            removeDownLoadListener(listenerKey);
        } else {
            downloadListeners.put(listenerKey, downloadListener);
        }
    }

    public final void removeDownLoadListener(String dtlistenerKey) {
        if (downloadListeners.containsKey(dtlistenerKey)) {
            downloadListeners.remove(dtlistenerKey);
        }
    }

    /**
     * Removes both the stored record and the temp file, so a later start begins from scratch; the
     * file at getFilePath() is left alone.
     */
    public final void destroy() {
        if (downloadThread != null) {
            downloadThread.stopDownLoad();
            downloadThread = null;
        }
        downloadInfoStore.deleteDownLoadInfo(ownerId, downloadInfo.getTaskID());
        File file = new File(tempDir + "/" + downloadInfo.getFileName());
        if (file.exists()) {
            file.delete();
        }
    }

    public final boolean isDownLoading() {
        return downloading;
    }

    /**
     * Returns the same info instance after writing the current downloadSize into it.
     */
    public final DownloadInfo2 getSQLDownLoadInfo() {
        downloadInfo.setDownloadSize(downloadSize);
        return downloadInfo;
    }

    public final NotificationCompat.Builder getNotifyBuilder() {
        return notifyBuilder;
    }

    public final void setBreakpointSupport(boolean breakpointSupport) {
        this.breakpointSupport = breakpointSupport;
    }

    public final void setPreDownloadSupport(boolean preDownloadSupport) {
        this.preDownloadSupport = preDownloadSupport;
    }

    /**
     * True when the directory already exists or mkdirs() succeeds; any exception yields false.
     */
    private boolean ensureTempDir() {
        try {
            String filePath = tempDir.toString();
            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                if (!fileDir.mkdirs()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    final class DownloadThread extends Thread {
        private int lastProgress = -1;
        private boolean running = true;
        private URL url;
        HttpURLConnection connection;
        private InputStream inputStream;
        private RandomAccessFile outputFile;

        @Override
        public final void run() {
            while (retryCount < maxRetryCount) {
                try {
                    // Already complete, for example downloadSize 2048 of fileSize 2048: the loop
                    // ends and no success message is posted.
                    if (downloadSize >= fileSize && fileSize > 0) {
                        // 文件已经下载完整，不需要处理
                        downloading = false;
                        retryCount = maxRetryCount;
                        downloadThread = null;
                        break;
                    }

                    url = new URL(downloadInfo.getUrl());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(TIME_OUT / 2);
                    connection.setReadTimeout(TIME_OUT);
                    //判断是否在是以缓存基础上更新的
                    if (fileSize < 1) {
                        prepareDownload();
                        Logger.d("AutoUpdater", "To be download a file whose size is: " + fileSize);
                    } else {
                        File tempFile = new File(tempDir + "/" + downloadInfo.getFileName());
                        // Resuming: the write position moves to downloadSize, and the Range header
                        // asks for the rest, e.g. "bytes=1048576-" after 1 MiB.
                        if (tempFile.exists()) {
                            //缓存更新
                            outputFile = new RandomAccessFile(tempDir + "/" + downloadInfo.getFileName(), "rwd");
                            //rwd与rw的区别:
                            //在读写操作时，rwd同步的包括content以及文件的metadata信息，而rw只是Content
                            outputFile.seek(downloadSize);
                            connection.setRequestProperty("Range", "bytes=" + downloadSize + "-");
                        } else {
                            // The size is known but the temp file is gone, so the counters are
                            // reset, the reset is persisted and the download restarts.
                            downloadSize = 0;
                            fileSize = 0;
                            saveDownloadInfo();
                            prepareDownload();
                        }
                    }
                    // If prepareDownload did not open outputFile, the first write throws and the
                    // catch below handles it as a failure.
                    inputStream = connection.getInputStream();
                    byte[] bytes = new byte[4096];
                    int len;
                    while ((len = inputStream.read(bytes)) != -1
                            && downloadSize <= fileSize && running) {
                        outputFile.write(bytes, 0, len);
                        downloadSize += len;
                        // For example, 512000 of 2048000 bytes gives 25; lastProgress starts at -1
                        // so 0% is also posted, and each whole percent is posted once.
                        int progress = (int) (downloadSize * 100 / fileSize);
                        if (progress > lastProgress) {
                            lastProgress = progress;
                            handler.sendEmptyMessage(2);
                        }
                    }
                    // A stop mid-stream leaves downloadSize below fileSize, so it skips this and
                    // no success is reported.
                    if (downloadSize >= fileSize) {
                        new File(tempDir + "/" + downloadInfo.getFileName()).renameTo(new File(downloadInfo.getFilePath()));
                        handler.sendEmptyMessage(4);
                        downloadInfoStore.deleteDownLoadInfo(ownerId, downloadInfo.getTaskID());
                        downloadThread = null;
                        downloading = false;
                    }
                    retryCount = maxRetryCount;
                } catch (Exception e) {
                    // running is false when stopDownLoad caused the exception, for instance by
                    // closed streams; stopDownLoad has already posted code 1, so the loop just
                    // ends.
                    if (running) {
                        if (breakpointSupport) {
                            // With maxRetryCount 1 the first failure exhausts retries; progress is
                            // saved so a later start can resume, then error code 3 is posted.
                            retryCount++;
                            if (retryCount >= maxRetryCount) {
                                if (fileSize > 0) {
                                    saveDownloadInfo();
                                }
                                executor.remove(downloadThread);
                                downloadThread = null;
                                downloading = false;
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            //不支持断点下载只需要重新下载一次
                            downloadSize = 0;
                            retryCount = maxRetryCount;
                            downloading = false;
                            downloadThread = null;
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        retryCount = maxRetryCount;
                    }
                    e.printStackTrace();
                } finally {
                    // Each resource is closed in its own try so one failure does not skip the
                    // rest.
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (outputFile != null) {
                            outputFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Runs on the caller's thread: it ends the retry loop, persists progress when the size is
         * known and posts stop code 1.
         */
        public final void stopDownLoad() {
            running = false;
            retryCount = maxRetryCount;
            if (fileSize > 0) {
                saveDownloadInfo();
            }
            handler.sendEmptyMessage(1);
        }

        /**
         * Only an HTTP 200 with a positive Content-Length opens the temp file; otherwise fileSize
         * stays 0 and only the error is logged and recorded.
         */
        private void prepareDownload() throws IOException {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long size = connection.getContentLength();
                if (size > 0) {
                    ensureTempDir();
                    outputFile = new RandomAccessFile(tempDir + "/" + downloadInfo.getFileName(), "rwd");
                    // Preallocates the whole file so later resumes can seek to any written offset.
                    outputFile.setLength(size);
                    downloadInfo.setFileSize(size);
                    fileSize = size;
                    // The record is not saved if a stop arrived while the request was in flight.
                    if (running) {
                        saveDownloadInfo();
                    }
                }
            } else {
                Logger.w("AutoUpdater", "Open connection error: " + connection.getResponseCode());
                EventsCache.appendEvent(context, "OpenConnectionErr", new ResponseCodeMap(this));
            }
        }
    }

    /**
     * Without breakpoint support nothing is stored; otherwise the current downloadSize is copied
     * into the info before saving.
     */
    private void saveDownloadInfo() {
        if (breakpointSupport) {
            downloadInfo.setDownloadSize(downloadSize);
            downloadInfoStore.saveDownLoadInfo(downloadInfo);
        }
    }
}

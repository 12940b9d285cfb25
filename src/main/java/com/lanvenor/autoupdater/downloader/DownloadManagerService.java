/*
 * Runs app-update downloads as a service that cannot be bound. On creation it builds a one-thread
 * executor, restores this app's saved tasks from DownloadInfoDao into a map keyed by task ID, and
 * attaches the notification listener. Intents drive it. An ADD_TASK intent derives a task ID from
 * the URL, then either installs a file already on disk or starts or resumes a task. Other intents
 * register or remove a Wi-Fi watcher. When Wi-Fi connects, the watcher reads the cached version
 * profile and sends the service a pre-download ADD_TASK intent, which fetches the file but does
 * not install it.
 */
package com.lanvenor.autoupdater.downloader;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.cache.SharedPrefsCache;
import com.lanvenor.autoupdater.datakeeper.DownloadInfoDao;
import com.lanvenor.autoupdater.datakeeper.bean.DownloadInfo2;
import com.lanvenor.autoupdater.utils.BitmapUtils;
import com.lanvenor.autoupdater.utils.FileUtils2;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.zenvivel.utils.PackageUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class DownloadManagerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Core and maximum pool size both equal maxTasks (1), so tasks given this executor run one
        // at a time while up to 2000 more wait in the queue.
        executor = new ThreadPoolExecutor(maxTasks, maxTasks, 30L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(2000));
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        downloadDir = FileUtils2.getDownloadCacheDirectory(this);
        listener = new NotificationListener(this);
        // Must run last, because restored tasks are built with the executor and listener set
        // above. Only records whose user ID is this package name are loaded, which matches what
        // addTask stores.
        loadTasks(getPackageName());
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so all control goes through startService
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            boolean preDownload;

            // Read for every intent. Outside ADD_TASK it decides whether the Wi-Fi watcher is
            // registered or removed.
            preDownload = intent.getBooleanExtra("PRE_DOWNLOAD", false);

            if (action != null && action.equals("ADD_TASK")) {
                boolean breakPoint = intent.getBooleanExtra("BreakPointSupport", false);
                boolean isPreDownload = intent.getBooleanExtra("PRE_DOWNLOAD", false);
                String downloadUrl = intent.getStringExtra("DownloadUrl");
                // The task ID is a name-based UUID of the URL's last path segment. For example, a
                // URL ending in /app.apk hashes the bytes of "app.apk". The same UUID is also
                // passed as the file name, so the file lands at downloadDir/<UUID>. With no slash,
                // lastIndexOf gives -1 and the whole URL is hashed.
                String taskId = UUID.nameUUIDFromBytes(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1).getBytes()).toString();
                // The service-wide flags are set before addTask so that a new task picks them up;
                // tasks already in the map are switched too.
                setBreakPointSupport(breakPoint);
                setPreDownloadSupport(isPreDownload);
                // file already downloaded: make it readable and install it
                if (addTask(taskId, downloadUrl, taskId) == 1 && !isPreDownload) {
                    // Reached only when addTask returns 1, meaning a file already exists at that
                    // path. For a pre-download the existing file is just left in place.
                    try {
                        String[] cmdArray = {"chmod", "644", downloadDir + "/" + taskId};
                        ProcessBuilder builder = new ProcessBuilder(cmdArray);
                        builder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    PackageUtils2.installApp(this, downloadDir + "/" + taskId);
                }
            } else {
                // Listens for connectivity changes and for screen-off, so the Wi-Fi check also
                // runs each time the screen turns off.
                if (preDownload){
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                    connectionReceiver = new ConnectionChangeReceiver();
                    registerReceiver(connectionReceiver, filter);
                }else{
                    if (!preDownload){
                        // Any intent that is not ADD_TASK and lacks PRE_DOWNLOAD true removes the
                        // watcher.
                        unregisterConnectionReceiver();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterConnectionReceiver();
        // Tasks are stopped, not destroyed as in deleteTask, and they stay in the map.
        stopAllTask();
    }

    NotificationManager notificationManager;
    private File downloadDir;
    /**
     * Maps task ID to its live DownloadTask. Every public method below looks tasks up here, and
     * unknown IDs are ignored or give null or false.
     */
    HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private ThreadPoolExecutor executor;
    private final int maxTasks = 1;
    private DownloadListener2 listener;
    private boolean breakPointSupport = false;
    private boolean preDownloadSupport = false;


    private void loadTasks(String userId) {
        // Stops any tasks already held before the map is replaced, so an old task does not keep
        // running without a reference.
        stopAllTask();
        tasks = new HashMap<String, DownloadTask>();
        DownloadInfoDao detailDao = new DownloadInfoDao(this);
        ArrayList<DownloadInfo2> taskList;
        // A null userId loads every saved record; onCreate always passes the package name instead.
        if (userId == null) {
            taskList = detailDao.getAllDownLoadInfo();
        } else {
            taskList = detailDao.getUserDownLoadInfo(userId);
        }
        if (taskList.size() > 0) {
            int len = taskList.size();
            for (int i = 0; i < len; ++i) {
                DownloadInfo2 info = taskList.get(i);
                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
                notifyBuilder.setContentTitle(getString(getApplicationInfo().labelRes))
                        .setLargeIcon(BitmapUtils.readBitMap(this, getApplicationInfo().icon))
                        .setSmallIcon(android.R.drawable.stat_sys_download);
                // Restored tasks get the current breakpoint and pre-download flags, and no start()
                // is called for them here. The last argument is false here, whereas addTask passes
                // true.
                DownloadTask task = new DownloadTask(this, info, executor, notifyBuilder,
                        userId, breakPointSupport, preDownloadSupport, false);
                task.setDownLoadListener(info.getTaskID(), listener);

                tasks.put(info.getTaskID(), task);
            }
        }
    }

    /**
     * 设置断点续传功能
     */
    public void setBreakPointSupport(boolean enabled) {
        // The loop runs only on a real change, so repeated ADD_TASK intents with the same flag do
        // not touch every task.
        if (breakPointSupport != enabled) {
            for (String taskId : tasks.keySet()) {
                DownloadTask task = tasks.get(taskId);
                task.setBreakpointSupport(enabled);
            }
            breakPointSupport = enabled;
        }
    }

    public void setPreDownloadSupport(boolean enabled) {
        if (preDownloadSupport != enabled) {
            for (String taskId : tasks.keySet()) {
                DownloadTask task = tasks.get(taskId);
                task.setPreDownloadSupport(enabled);
            }
            preDownloadSupport = enabled;
        }
    }

    /**
     * 添加下载任务
     *
     * @param taskId   任务ID，如不传默认是文件名
     */
    public int addTask(String taskId, String url, String fileName) {
        return addTask(taskId, url, fileName, null);
    }

    /**
     * 添加下载任务
     *
     * @param taskId   任务ID，如不传默认是文件名
     * @param filePath 下载路径，如不传默认是下载缓存目录
     * @return 1：文件存在，2：任务存在，3：任务添加成功
     */
    public int addTask(String taskId, String url, String fileName, String filePath) {
        // A null taskId falls back to the file name, so that one string keys the map and, by
        // default, names the file.
        taskId = taskId == null ? fileName : taskId;
        int num = 1;
        // A known ID returns 2 before the file is checked, even if its file is already complete on
        // disk.
        if (tasks.containsKey(taskId)) {
            num = 2;
        } else {
            File file;
            if (filePath == null) {
                // Without filePath the file sits in downloadDir under fileName; with one, filePath
                // is the full file path, not a directory.
                file = new File(downloadDir + "/" + fileName);
            } else {
                file = new File(filePath);
            }
            if (file.exists()) {
                num = 1;
            } else {
                num = 3;
            }
        }
        if (num == 1) {
            return 1;
        } else if (num == 2) {
            // Calling addTask again for a task that is not downloading restarts it instead of
            // adding a duplicate.
            if (!tasks.get(taskId).isDownLoading()) {
                tasks.get(taskId).start();
            }
            return 2;
        } else {
            // New records start with zero total size and zero downloaded bytes. They are owned by
            // this package, which is the user ID loadTasks filters on.
            DownloadInfo2 info = new DownloadInfo2();
            info.setUserID(getPackageName());
            info.setDownloadSize(0L);
            info.setFileSize(0L);
            info.setTaskID(taskId);
            info.setFileName(fileName);
            info.setUrl(url);

            if (filePath == null) {
                info.setFilePath(downloadDir + "/" + fileName);
            } else {
                info.setFilePath(filePath);
            }
            // Each task gets its own notification builder, titled with the app label and using the
            // stock download icon.
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
            notifyBuilder.setContentTitle(getString(getApplicationInfo().labelRes))
                    .setLargeIcon(BitmapUtils.readBitMap(this, getApplicationInfo().icon))
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            DownloadTask task = new DownloadTask(this, info, executor, notifyBuilder, getPackageName(),
                    breakPointSupport, preDownloadSupport, true);
            task.setDownLoadListener(taskId, listener);
            task.start();
            tasks.put(taskId, task);
        }
        // Reached only by the new-task branch, since cases 1 and 2 return early.
        return 3;
    }

    /**
     * 删除下载任务
     */
    public void deleteTask(String taskId) {
        if (!tasks.containsKey(taskId))
            return;
        // Unlike stopTask, this also drops the ID from the map, so a later addTask with the same
        // ID builds a fresh task.
        tasks.get(taskId).destroy();
        tasks.remove(taskId);
    }

    /**
     * 获取所有任务的ID集合
     */
    public ArrayList<String> getAllTaskId() {
        ArrayList<String> taskIdList = new ArrayList<String>();
        for (String taskId : tasks.keySet()) {
            taskIdList.add(taskId);
        }
        return taskIdList;
    }

    /**
     * 获取所有任务
     */
    public ArrayList<DownloadTask2> getAllTask() {
        ArrayList<DownloadTask2> taskList = new ArrayList<DownloadTask2>();
        for (String taskId : tasks.keySet()) {
            DownloadTask task = tasks.get(taskId);
            // Builds a DownloadTask2 snapshot from each task's info and running state. The list
            // order follows HashMap iteration, not the order tasks were added.
            DownloadInfo2 info = task.getSQLDownLoadInfo();
            DownloadTask2 task2 = new DownloadTask2();
            task2.setFileName(info.getFileName());
            task2.setOnDownloading(task.isDownLoading());
            task2.setTaskID(info.getTaskID());
            task2.setFileSize(info.getFileSize());
            task2.setDownFileSize(info.getDownloadSize());
            taskList.add(task2);
        }
        return taskList;
    }

    /**
     * 启动下载任务
     */
    public void startTask(String taskId) {
        if (!tasks.containsKey(taskId))
            return;
        tasks.get(taskId).start();
    }

    /**
     * 停止下载任务
     */
    public void stopTask(String taskId) {
        if (!tasks.containsKey(taskId))
            return;
        tasks.get(taskId).stop();
    }

    /**
     * 启动所有下载任务
     */
    public void startAllTask() {
        for (String taskId : tasks.keySet()) {
            DownloadTask task = tasks.get(taskId);
            task.start();
        }
    }

    /**
     * 停止所有下载任务
     */
    public void stopAllTask() {
        for (String taskId : tasks.keySet()) {
            DownloadTask task = tasks.get(taskId);
            task.stop();
        }
    }

    /**
     * 为单个任务设置监听器
     */
    public void setSingleTaskListener(String taskId, DownloadListener2 downLoadListener) {
        if (!tasks.containsKey(taskId))
            return;
        // Replaces the listener on one task only. The service-wide listener used for new tasks is
        // unchanged, unlike in setAllTaskListener.
        tasks.get(taskId).setDownLoadListener(taskId, downLoadListener);
    }

    /**
     * 为全部任务设置监听器
     */
    public void setAllTaskListener(DownloadListener2 downLoadListener) {
        // Stored as well, so tasks added later also get this listener.
        listener = downLoadListener;
        for (String id : tasks.keySet()) {
            DownloadTask task = tasks.get(id);
            task.setDownLoadListener(id, downLoadListener);
        }
    }

    /**
     * 移除某个任务上的监听器
     */
    public void removeDownLoadListener(String downLoadId) {
        DownloadTask task = getTask(downLoadId);
        if (task != null)
            task.removeDownLoadListener(downLoadId);
    }

    /**
     * 移除所有任务上的监听器
     */
    public void removeAllDownLoadListener() {
        for (String taskId : tasks.keySet()) {
            DownloadTask task = tasks.get(taskId);
            // Removes by each task's own map key, which is the ID passed to setDownLoadListener.
            task.removeDownLoadListener(taskId);
        }
    }

    /**
     * 获取某个任务是否下载中
     */
    public boolean isTaskdownloading(String taskId) {
        DownloadTask task = getTask(taskId);
        if (task != null)
            return task.isDownLoading();
        return false;
    }

    private DownloadTask getTask(String taskId) {
        if (!tasks.containsKey(taskId))
            return null;
        return tasks.get(taskId);
    }

    public DownloadTask2 getTaskInfo(String taskId) {
        DownloadTask task = getTask(taskId);
        if (task == null) {
            return null;
        }

        // Gives null both for an unknown ID and for a task that has no info.
        DownloadInfo2 info = task.getSQLDownLoadInfo();
        if (info == null) {
            return null;
        }

        DownloadTask2 task2 = new DownloadTask2();
        task2.setFileName(info.getFileName());
        task2.setOnDownloading(task.isDownLoading());
        task2.setTaskID(info.getTaskID());
        task2.setDownFileSize(info.getDownloadSize());
        task2.setFileSize(info.getFileSize());

        return task2;
    }

    private BroadcastReceiver connectionReceiver;

    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            // Clearing the field lets both onStartCommand and onDestroy call this without
            // unregistering the same receiver twice.
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent broadcast) {
            // Only the Wi-Fi network is checked, so changes on other networks never queue a
            // pre-download.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService
                    (Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info == null || !info.isConnected())
                return;
            else {
                try {
                    // Reads the profile JSON cached under "PROFILE_CACHE" with an empty default,
                    // and returns if that default comes back.
                    String profile = SharedPrefsCache.getKVP(DownloadManagerService.this.getApplicationContext(),
                            "PROFILE_CACHE", "");
                    if (profile.isEmpty()) {
                        return;
                    }

                    VersionProfile versionProfile = new VersionProfile(profile);
                    // When marketRelay() is true, no pre-download is queued.
                    if (versionProfile.marketRelay()) {
                        return;
                    } else {
                        // Sends ADD_TASK back to this service with PRE_DOWNLOAD true, so
                        // onStartCommand downloads the file but skips the install. Breakpoint
                        // support and the URL come from the profile.
                        Intent intent = new Intent(DownloadManagerService.this,
                                DownloadManagerService.class);
                        intent.setAction("ADD_TASK");
                        intent.putExtra("PRE_DOWNLOAD", true);
                        intent.putExtra("BreakPointSupport", versionProfile.breakpointSupport());
                        intent.putExtra("DownloadUrl", versionProfile.downloadUrl());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DownloadManagerService.this.startService(intent);
                    }
                } catch (JSONException e) {
                    // A profile that fails to parse is logged and otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
    }
}

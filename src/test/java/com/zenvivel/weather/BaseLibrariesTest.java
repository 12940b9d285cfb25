/*
 * Checks libraries App sets up at start: the file debug log and crash handler, the worker, pool
 * and UI thread helpers with AsyncTask, and HashUtils file digests. Every test waits for its
 * background work, by latch or by TestUtil.waitFor, before asserting.
 */
package com.zenvivel.weather;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.zenvivel.commons.debug.DebugLog;
import com.zenvivel.commons.hash.HashUtils;
import com.zenvivel.commons.utils.StorageUtils;
import com.zenvivel.thread.AsyncTask;
import com.zenvivel.thread.ThreadPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The libraries App starts: debug log, thread pools, hashing. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibrariesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logLinesAndCrashesReachTheLogFile() throws Exception {
        // the file log needs a mounted card: start App again on a device that has one
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs onCreate a second time, now with storage reported as mounted.
        app.onCreate();
        // the file log starts on the worker: once a task queued after it has run, its header is written
        CountDownLatch started = new CountDownLatch(1);
        ThreadPools.runOnWorker(started::countDown);
        // Fails if the worker has not run the queued task within 5 seconds.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        DebugLog.logI("weather log line");
        // Holds whatever reaches the test handler.
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The test handler becomes the default. The crash is then raised through the current
        // thread's handler and must arrive at the test handler as the same object.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            RuntimeException crash = new RuntimeException("weather crash");
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get());
        } finally {
            // Restored so later tests keep the previous default handler.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // The log must contain the header with the package name, the logged line and the crash.
        String log = new String(Files.readAllBytes(newestLog().toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("+++ packageName: " + app.getPackageName()));
        assertTrue(log.contains("weather log line"));
        assertTrue(log.contains("Uncaught Exception from main thread: java.lang.RuntimeException"));
    }

    /**
     * Returns the .log file whose name sorts last as the newest, or null when there is none or
     * listFiles returns null.
     */
    private static File newestLog() {
        File[] logs = StorageUtils.getLogDir().listFiles((dir, name) -> name.endsWith(".log"));
        File newest = null;
        for (File f : logs == null ? new File[0] : logs) {
            if (newest == null || f.getName().compareTo(newest.getName()) > 0) {
                newest = f;
            }
        }
        return newest;
    }

    @Test
    public void poolAndAsyncTaskRunAndPostBack() throws Exception {
        List<String> ran = new ArrayList<>();
        // The pool task posts back to the UI thread and records whether that post ran on the main
        // looper.
        ThreadPools.runOnPool(() -> ThreadPools.runOnUi(() -> ran.add("pool:" + (Looper.myLooper() == Looper.getMainLooper()))));
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground() {
                return Thread.currentThread().getName();
            }
        };
        task.execute();
        // Waits until both the task has finished and the UI post has run.
        TestUtil.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED && !ran.isEmpty(), 5000);
        assertEquals("pool:true", ran.get(0));
        // doInBackground returned its thread's name, which must differ from the main thread's.
        assertFalse(Looper.getMainLooper().getThread().getName().equals(task.get()));
    }

    @Test
    public void fileDigestReportsProgressAndSha1() throws Exception {
        File file = new File(app.getCacheDir(), "digest.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        List<String> heard = new ArrayList<>();
        // Expects two callbacks in order: progress for 3 of 3 bytes, then the finish with the hex
        // digest, both tagged "t".
        HashUtils.digest("SHA-1", file, new HashUtils.DigestCallback() {
            @Override
            public void onProgress(String tag, long read, long total) {
                heard.add(tag + ":" + read + "/" + total);
            }

            @Override
            public void onFinish(String tag, String hex) {
                heard.add(tag + "=" + hex);
            }
        }, "t");
        TestUtil.waitFor(() -> heard.size() == 2, 5000);
        assertEquals("t:3/3", heard.get(0));
        // The SHA-1 of the three bytes "abc", in lowercase hex.
        assertEquals("t=a9993e364706816aba3e25717850c26c9cd0d89d", heard.get(1));
        // A file that does not exist gives null instead of a digest.
        assertEquals(null, HashUtils.getSHA1(new File(app.getCacheDir(), "missing")));
    }
}

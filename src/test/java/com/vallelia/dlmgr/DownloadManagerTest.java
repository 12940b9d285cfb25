/*
 * Exercises the download manager through its list screen and its saved rows. The first test starts
 * a download from API_DownloadMgr, pauses and resumes it with the control button of the first list
 * row, then checks the Range header, the final bytes and the install intent. The second test
 * writes task rows with DbUtils, gets the manager that reads them back, checks how each task is
 * restored from its file, and then checks that the service's delete extra removes a task, its row
 * and its file.
 */
package com.vallelia.dlmgr;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import api.download.API_DownloadMgr;
import stubserver.StubServers;
import stubserver.UpdateServer;

import static com.zenvivel.weather.TestUtil.run;
import static com.zenvivel.weather.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The app download manager: a download listed in DlActivity, paused and resumed there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Button control(ListView list) {
        // populateItems makes the ListView create its rows under Robolectric, so row 0 exists; it
        // runs again on each call, so the button read after a click is the refreshed one.
        shadowOf(list).populateItems();
        return list.getChildAt(0).findViewById(R.id.ido_toolbox_dlmgr_item_control);
    }

    @Test
    public void downloadShowsInListAndResumesAfterStopWithRange() throws Exception {
        StubServers.start();
        File target = new File(app.getFilesDir(), "game.apk");
        // While the download runs, bytes are written to the target path plus .tmp, and the test
        // polls that file's length.
        File part = new File(target.getPath() + ".tmp");
        ListView list = Robolectric.buildActivity(DlActivity.class).setup().get().findViewById(R.id.ido_toolbox_dlmgr_list);
        API_DownloadMgr.getInstance().addNewDownload("https://update.example:30001/file/com.example.game-3.apk?size=1000000",
                "Game", target.getPath(), "com.example.game", null, true, null, API_DownloadMgr.DL_TYPE.H5BOX, app);
        final DownloadInfo info = DownloadService.getDownloadManager(app).getDownloadInfo(0);
        assertEquals(1, list.getAdapter().getCount());
        waitFor(() -> part.length() > 50000, 10000);

        control(list).performClick();
        run(300);
        // The length is taken between two 300 ms waits, so an unchanged length proves that writing
        // stopped after the click.
        long kept = part.length();
        run(300);
        assertEquals(HttpHandler.State.CANCELLED, info.getState());
        assertEquals(kept, part.length());
        assertEquals("继续", control(list).getText().toString());

        control(list).performClick();
        waitFor(() -> info.getState() == HttpHandler.State.SUCCESS, 20000);
        // The resumed request must ask for bytes from exactly the kept length.
        assertEquals("bytes=" + kept + "-", UpdateServer.lastRange);
        assertArrayEquals(UpdateServer.apk("com.example.game", 3, 1000000), Files.readAllBytes(target.toPath()));
        assertEquals("安装", control(list).getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(target.getPath(), install.getData().getPath());
    }

    /** Tasks saved by an earlier run: restored by their files, counted, one deleted from its notification. */
    @Test
    public void restartRestoresTasksByFileAndNotificationDeleteRemovesOne() throws Exception {
        new DownloadManager(app);
        File valid = new File(app.getFilesDir(), "valid.apk");
        File broken = new File(app.getFilesDir(), "broken.apk");
        Files.write(valid.toPath(), UpdateServer.apk("com.example.valid", 1, 0));
        // 300 zero bytes make a file that is not an APK, unlike valid.apk, which holds bytes from
        // UpdateServer.
        Files.write(broken.toPath(), new byte[300]);
        DbUtils db = DbUtils.create(app);
        for (File file : new File[]{valid, broken}) {
            DownloadInfo info = new DownloadInfo();
            info.setFileName(file.getName());
            info.setFileSavePath(file.getPath());
            info.setFileLength(file.length());
            info.setState(HttpHandler.State.CANCELLED);
            db.saveOrUpdate(info);
        }

        // Getting the manager restores the saved rows: the readable APK comes back as SUCCESS,
        // while the broken file is marked FAILURE and deleted.
        DownloadManager manager = DownloadService.getDownloadManager(app);
        DownloadInfo restored = manager.getDownloadInfoByName("valid.apk");
        assertEquals(HttpHandler.State.SUCCESS, restored.getState());
        assertEquals(HttpHandler.State.FAILURE, manager.getDownloadInfoByName("broken.apk").getState());
        assertFalse(broken.exists());
        assertEquals(1, manager.getDownloadNoFinishCount());

        Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)
                .putExtra("isDelDowningFile", true).putExtra("id", (int) restored.getId())).create().startCommand(0, 1);
        assertEquals(1, manager.getDownloadInfoListCount());
        // One row is left in the database, matching the one task left in the list.
        assertEquals(1, db.findAll(Selector.from(DownloadInfo.class)).size());
        assertFalse(valid.exists());
    }
}

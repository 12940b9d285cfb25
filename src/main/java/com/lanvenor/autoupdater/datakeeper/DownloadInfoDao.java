/*
 * Persists download progress so an interrupted download can be resumed. Each task is a row keyed
 * by the userID and taskID pair. Writes and reads share one SQLiteOpenHelper and close it after
 * every call, so no database connection stays open between calls; the next call reopens it. All
 * database work is synchronized on the DAO instance, so its calls never overlap.
 */
package com.lanvenor.autoupdater.datakeeper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvenor.autoupdater.datakeeper.bean.DownloadInfo2;

import java.util.ArrayList;

/** Reads and writes the download progress kept in the downloadinfo table, one row a task. */
public final class DownloadInfoDao {
    /**
     * Created once per DAO; it opens the database lazily on each get*Database call.
     */
    private final DownloadDatabaseHelper helper;

    public DownloadInfoDao(Context context) {
        helper = new DownloadDatabaseHelper(context);
    }

    /**
     * Upsert: the update matches on the userID and taskID pair and, when no row changed, the same
     * values are inserted as a new row.
     */
    public synchronized void saveDownLoadInfo(DownloadInfo2 info) {
        ContentValues values = new ContentValues();
        values.put("userID", info.getUserID());
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        // Sizes are written as text; query reads them back with getLong, relying on SQLite to
        // convert numeric text, so a non-numeric value would read as 0.
        values.put("fileSize", String.valueOf(info.getFileSize()));
        values.put("downLoadSize", String.valueOf(info.getDownloadSize()));
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("downloadinfo", values, "userID = ? AND taskID = ?",
                new String[]{info.getUserID(), info.getTaskID()}) == 0) {
            db.insert("downloadinfo", null, values);
        }
        // Closing here means each save pays to reopen the database on the next call.
        helper.close();
    }

    public synchronized void deleteDownLoadInfo(String userId, String taskId) {
        // Deleting a pair that has no row changes nothing and raises no error.
        helper.getWritableDatabase().delete("downloadinfo", "userID = ? AND taskID = ?", new String[]{userId, taskId});
        helper.close();
    }

    /**
     * Every row of every user, in id order.
     */
    public ArrayList<DownloadInfo2> getAllDownLoadInfo() {
        return query(null, null);
    }

    /**
     * Only the given user's rows; an unknown user gives an empty list.
     */
    public ArrayList<DownloadInfo2> getUserDownLoadInfo(String userId) {
        return query("userID = ?", new String[]{userId});
    }

    private synchronized ArrayList<DownloadInfo2> query(String where, String[] args) {
        ArrayList<DownloadInfo2> list = new ArrayList<DownloadInfo2>();
        // Rows come back sorted by the id column; a null where clause selects every row.
        Cursor c = helper.getReadableDatabase().query("downloadinfo", null, where, args, null, null, "id");
        while (c.moveToNext()) {
            DownloadInfo2 info = new DownloadInfo2();
            info.setUserID(c.getString(c.getColumnIndexOrThrow("userID")));
            info.setTaskID(c.getString(c.getColumnIndexOrThrow("taskID")));
            info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
            info.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
            info.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
            info.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
            info.setDownloadSize(c.getLong(c.getColumnIndexOrThrow("downLoadSize")));
            list.add(info);
        }
        // The cursor is closed before the helper so no open cursor outlives its database.
        c.close();
        helper.close();
        return list;
    }
}

/*
 * Keeps the SQLite schema for saved download records. It uses one table, downloadinfo, which holds
 * each task's owner, task ID, URL, target path, file name, total size and bytes downloaded so far.
 * SQLiteOpenHelper calls onCreate when the database file is first made.
 */
package com.lanvenor.autoupdater.datakeeper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase.CursorFactory cursorFactory = null;

    public DownloadDatabaseHelper(Context context) {
        // Opens the database file "filedownloader" at schema version 1. The static cursor factory
        // is null, so SQLite uses its default cursor.
        super(context, "filedownloader", cursorFactory, 1);
    }

    public DownloadDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS lets this run again without error. Both size columns are
        // stored as VARCHAR text.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS downloadinfo (");
        sql.append("id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , ");
        sql.append("userID VARCHAR");
        sql.append(", taskID VARCHAR");
        sql.append(", url VARCHAR");
        sql.append(", filePath VARCHAR");
        sql.append(", fileName VARCHAR");
        sql.append(", fileSize VARCHAR");
        sql.append(", downLoadSize VARCHAR");
        sql.append(" )");
        db.execSQL(sql.toString());
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

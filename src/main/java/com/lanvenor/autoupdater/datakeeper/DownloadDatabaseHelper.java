package com.lanvenor.autoupdater.datakeeper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase.CursorFactory cursorFactory = null;

    public DownloadDatabaseHelper(Context paramContext) {
        super(paramContext, "filedownloader", cursorFactory, 1);
    }

    public DownloadDatabaseHelper(Context paramContext, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt) {
        super(paramContext, paramString, paramCursorFactory, paramInt);
    }

    @Override
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("CREATE TABLE IF NOT EXISTS downloadinfo (");
        localStringBuilder.append("id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , ");
        localStringBuilder.append("userID VARCHAR");
        localStringBuilder.append(", taskID VARCHAR");
        localStringBuilder.append(", url VARCHAR");
        localStringBuilder.append(", filePath VARCHAR");
        localStringBuilder.append(", fileName VARCHAR");
        localStringBuilder.append(", fileSize VARCHAR");
        localStringBuilder.append(", downLoadSize VARCHAR");
        localStringBuilder.append(" )");
        paramSQLiteDatabase.execSQL(localStringBuilder.toString());
    }

    @Override
    public final void onOpen(SQLiteDatabase paramSQLiteDatabase) {
        super.onOpen(paramSQLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
    }
}

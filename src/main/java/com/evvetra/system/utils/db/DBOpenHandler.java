/*
 * Creates the tbl_info_tx table through the SQLiteOpenHelper lifecycle. The framework calls
 * onCreate when the named database has no tables yet, and calls onUpgrade when the stored version
 * is lower than the version passed in.
 */
package com.evvetra.system.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHandler extends SQLiteOpenHelper{
   
   
    public DBOpenHandler(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       
       // id is an auto-incrementing integer key; starttime and endtime are declared DATETIME,
       // which SQLite keeps by type affinity rather than as a separate date type.
       db.execSQL("CREATE TABLE tbl_info_tx (id INTEGER PRIMARY KEY AUTOINCREMENT,"
             + "name TEXT,"
             + "uid VARCHAR(500),"
             + "starttime DATETIME,"
             + "endtime DATETIME,"
             + "longtime INTEGER,"
             + "uploadStatus VARCHAR(200) "
             +")");
       
    }

    /**
     * Empty, so raising the version keeps existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  
}

package com.evvetra.system.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库的公共定义: the database parameters and the upgrade listener used by {@link DBHelper}.
 */
public interface BaseSQLiteDatabase {

    /**
     * 数据库参数: the default database is ai.db, the file the bundled raw resource "ai" holds.
     */
    class DBParams {
        private String dbName = "ai.db";

        public String getDbName() {
            return dbName;
        }
    }

    /**
     * 数据库更新监听器
     */
    interface DBUpdateListener {
        void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion);
    }
}

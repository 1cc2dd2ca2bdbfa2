/*
 * Implements BaseSQLiteDatabase's upgrade callback with an empty body, so an upgrade signal
 * changes nothing.
 */
package com.evvetra.system.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBUpdateListenerImpl implements BaseSQLiteDatabase.DBUpdateListener{

    @Override
    public void onUpgrade(Context context, SQLiteDatabase db, int oldversion,
            int newversion) {
        
    }

}

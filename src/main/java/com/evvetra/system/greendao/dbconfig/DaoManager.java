/*
 * Keeps one greenDAO database and one session per process, both created lazily when first asked
 * for. getInstance builds the singleton with double-checked locking. getDaoSession and
 * closeConnection both lock the same instance, so a close cannot run in the middle of a lazy open.
 * After a close all three handles are null, so the next request reopens the file through a new
 * helper.
 */
package com.evvetra.system.greendao.dbconfig;

import android.content.Context;

import com.evvetra.system.greendao.gen.DaoMaster;
import com.evvetra.system.greendao.gen.DaoSession;

/**
 * greenDAO 数据库管理: one database (fhr_record.db) and one DaoSession for the process.
 * init(Context) must be called before getDaoSession(); closeConnection() closes the database and
 * the next getDaoSession() opens it again.
 */
public class DaoManager {

    private static final String DB_NAME = "fhr_record.db";

    /**
     * volatile makes the double-checked locking hand other threads a fully constructed instance.
     */
    private static volatile DaoManager instance;

    private Context mContext;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Storing the application context rather than the caller's context avoids keeping an
        // Activity alive.
        this.mContext = context.getApplicationContext();
    }

    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                mHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
                mDaoMaster = new DaoMaster(mHelper.getWritableDb());
            }
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }

    /** 关闭数据库连接 */
    public synchronized void closeConnection() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
        if (mDaoSession != null) {
            mDaoSession.clear();
            mDaoSession = null;
        }
        mDaoMaster = null;
    }
}

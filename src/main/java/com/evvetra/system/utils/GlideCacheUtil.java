/*
 * Singleton that clears Glide's image caches through the application context.
 */
package com.evvetra.system.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 图片缓存清理。
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    private GlideCacheUtil() {
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（后台线程）。
     */
    public void clearImageAllCache(Context context) {
        final Context app = context.getApplicationContext();
        // Glide's memory clear must run on the main thread, so when called from another thread
        // only the disk cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
        }
        // Disk clearing must not run on the main thread, so it always runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(app).clearDiskCache();
            }
        }).start();
    }
}

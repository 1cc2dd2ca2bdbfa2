/*
 * Picks a cache directory for an optional subfolder name, preferring external app storage and
 * falling back to internal storage only when external storage is not mounted. Each lookup creates
 * a missing directory and merely logs a failed creation, so callers may get a path that does not
 * exist.
 */
package com.evvetra.system.utils.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 类描述：文件缓存工具类
 */

public class FileCacheUtil{

    /**
     * 功能描述：获取缓存目录
     */
    public static File getCacheDirectory(Context context,String cacheName){
        File cacheDir = getExternalCacheDirectory(context,cacheName);
        if (cacheDir == null){
            cacheDir = getInternalCacheDirectory(context,cacheName);
        }
        // if directory is unknown , then exception
        if (cacheDir == null){
            Log.e("getCacheDirectory","getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        }else{
            if (!cacheDir.exists()){
                if (!cacheDir.mkdirs()){
                    Log.e("getCacheDirectory","getCacheDirectory fail ,the reason is make directory fail !");
                }
            }
        }
        return cacheDir;
    }

    /**
     * 功能描述：获取外部缓存目录
     */
    public static File getExternalCacheDirectory(Context cxt, String cacheName)
    {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            // A null or empty name picks the app's external cache dir; any other name picks a
            // directory under the external files area named by cacheName.
            if (TextUtils.isEmpty(cacheName)) {
                cacheDir = cxt.getExternalCacheDir();
            }else {
                cacheDir = cxt.getExternalFilesDir(cacheName);
            }
            // if directory is unknown ,then exception ,but i think this will not happen
            if(cacheDir == null){
                // Builds the app-specific path by hand, e.g. Android/data/<package>/cache/images
                // for cacheName "images".
                cacheDir = new File(Environment.getExternalStorageDirectory(),"Android/data/"+ cxt.getPackageName()+"/cache/"+cacheName);
            }

            if (cacheDir == null){
               Log.e("getExternalDirectory","getExternalDirectory fail ,the reason is sdCard unknown exception !");
            }else{
                if (!cacheDir.exists()){
                    if (!cacheDir.mkdirs()){
                        Log.e("getExternalDirectory","getExternalDirectory fail ,the reason is make directory fail !");
                    }
                }
            }
        }else{
            Log.e("getExternalDirectory","getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        // Null when storage is not mounted, which makes getCacheDirectory fall back to internal
        // storage.
        return cacheDir;
    }

    /**
     * 功能描述：获取内部缓存目录
     */
    public static File getInternalCacheDirectory(Context cxt, String cacheName){
        File cacheDir;
        // An empty name uses the internal cache dir; otherwise a subfolder of the internal files
        // dir, not the cache dir.
        if (TextUtils.isEmpty(cacheName)){
            cacheDir = cxt.getCacheDir();
        }else{
            cacheDir = new File(cxt.getFilesDir(),cacheName);
        }
        // The && skips mkdirs when the directory already exists, so only a real creation failure
        // is logged.
        if(!cacheDir.exists()&&!cacheDir.mkdirs()){
            Log.e("getInternalDirectory","getInternalDirectory fail ,the reason is make directory fail !");
        }
        return cacheDir;
    }

}

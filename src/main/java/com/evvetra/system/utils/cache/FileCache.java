package com.evvetra.system.utils.cache;

import android.content.Context;

import edan.common.FunHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类描述：文件缓存. Each key is kept in one file (named by the MD5 of the key) in the cache
 * directory that {@link FileCacheUtil#getCacheDirectory} gives for the CacheParams' dir name.
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(CacheParams cacheParams) {
        this.cacheDir = FileCacheUtil.getCacheDirectory(cacheParams.context, cacheParams.dirName);
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /** 读取缓存, null when the key is not cached */
    public byte[] getFromCache(String key) throws IOException {
        File file = new File(cacheDir, FunHelper.getMD5(key));
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int count;
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
            return data;
        } finally {
            in.close();
        }
    }

    /** 写入缓存 */
    public void addToCache(String key, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(new File(cacheDir, FunHelper.getMD5(key)));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * 缓存参数: the context and the name of the cache directory
     */
    public static class CacheParams {
        final Context context;
        final String dirName;

        public CacheParams(Context context, String dirName) {
            this.context = context.getApplicationContext();
            this.dirName = dirName;
        }
    }
}

/*
 * Mirrors config.properties in an in-memory Properties map: loadConfig refills the map from the
 * file, getString reads only the map, and setString or removeEscapeKey change the map and then
 * rewrite the whole file. The methods that touch the map are synchronized on the instance, so a
 * change and its save happen together.
 */
package com.evvetra.system.utils.config;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 以 properties 文件保存的应用配置: files/config.properties in the app's private files dir,
 * written again after every change.
 */
public class PropertiesConfig implements IConfig {

    private static final String TAG = "PropertiesConfig";
    private static final String CONFIG_FILE = "config.properties";

    private static PropertiesConfig instance;

    private final File mFile;
    private final Properties mProperties = new Properties();
    private boolean isLoad = false;

    private PropertiesConfig(Context context) {
        mFile = new File(context.getApplicationContext().getFilesDir(), CONFIG_FILE);
    }

    public static synchronized PropertiesConfig getPropertiesConfig(Context context) {
        if (instance == null) {
            instance = new PropertiesConfig(context);
        }
        return instance;
    }

    @Override
    public synchronized void loadConfig() {
        // Clearing first means a reload drops keys that are no longer in the file.
        mProperties.clear();
        if (mFile.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(mFile);
                mProperties.load(in);
            } catch (IOException e) {
                Log.e(TAG, "load " + mFile, e);
            } finally {
                close(in);
            }
        }
        // The flag is set even when the file is missing or failed to read, leaving an empty or
        // possibly partly filled map.
        isLoad = true;
    }

    @Override
    public boolean isLoadConfig() {
        return isLoad;
    }

    @Override
    public synchronized String getString(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }

    @Override
    public synchronized void setString(String key, String value) {
        // Properties rejects a null key or value with NullPointerException, before anything is
        // saved.
        mProperties.setProperty(key, value);
        save();
    }

    @Override
    public synchronized void removeEscapeKey(String key) {
        mProperties.remove(key);
        save();
    }

    /**
     * A failed write is only logged; the change stays in memory and is written out again with the
     * next change.
     */
    private void save() {
        OutputStream out = null;
        try {
            out = new FileOutputStream(mFile);
            mProperties.store(out, null);
        } catch (IOException e) {
            Log.e(TAG, "save " + mFile, e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

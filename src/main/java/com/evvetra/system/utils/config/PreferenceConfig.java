/*
 * Keeps configuration strings in one private SharedPreferences file behind a process-wide
 * instance; loadConfig must run before any get, set or remove, because until then
 * mSharedPreferences is null and those calls fail.
 */
package com.evvetra.system.utils.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 SharedPreferences 保存的应用配置
 */
public class PreferenceConfig implements IConfig {

    private static final String PREFERENCE_NAME = "preference_config";

    private static PreferenceConfig instance;

    private final Context mContext;
    private SharedPreferences mSharedPreferences;
    private boolean isLoad = false;

    private PreferenceConfig(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static synchronized PreferenceConfig getPreferenceConfig(Context context) {
        if (instance == null) {
            // Only the first caller's context is used and later ones are ignored; keeping the
            // application context avoids holding on to an activity.
            instance = new PreferenceConfig(context);
        }
        return instance;
    }

    @Override
    public void loadConfig() {
        mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        isLoad = true;
    }

    @Override
    public boolean isLoadConfig() {
        return isLoad;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    @Override
    public void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void removeEscapeKey(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }
}

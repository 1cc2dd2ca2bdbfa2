package com.evvetra.system.utils;

import android.content.Context;

/**
 * SharedPreferences 读写: each call names the preferences file it writes.
 */
public class PreferenceHelper {

    public static void write(Context context, String fileName, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}

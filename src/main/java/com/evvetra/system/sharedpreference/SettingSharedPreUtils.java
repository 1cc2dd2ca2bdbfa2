/*
 * Reads and writes one boolean under the key guide_state in the private "setting" preferences
 * file.
 */
package com.evvetra.system.sharedpreference;

import android.content.Context;

/**
 * 设置项保存: whether the guide pages have been seen.
 */
public class SettingSharedPreUtils {

    private static final String SETTING_FILE = "setting";
    private static final String KEY_GUIDE_STATE = "guide_state";

    /** 引导页是否已看过 */
    public static boolean getGuideState(Context context, boolean defaultValue) {
        // The caller's default is returned until setGuideState has been called once.
        return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE)
                .getBoolean(KEY_GUIDE_STATE, defaultValue);
    }

    public static void setGuideState(Context context, boolean state) {
        // apply writes to disk asynchronously, but a later get in the same process already sees
        // the new value.
        context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_GUIDE_STATE, state).apply();
    }
}

/*
 * Static logging switch: d, i and e pass messages to android.util.Log only while isDebug is true,
 * which init sets and which starts false.
 */
package com.i12320.utilkit.log;

import android.util.Log;

/**
 * 日志工具: prints through android.util.Log only after init(true).
 */
public class UtilLog {

    private static boolean isDebug = false;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf logs a null msg as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

package com.evvetra.system.utils;

import android.util.Log;

/**
 * 错误日志: e(message, tag). The message may be text, a number or an exception; an exception is
 * logged with its stack trace.
 */
public class LoggerUtil {

    public static void e(Object msg, String tag) {
        if (msg instanceof Throwable) {
            Log.e(tag, msg.toString(), (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

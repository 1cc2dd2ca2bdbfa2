/*
 * Pay-module log switch: isDebug is package-private so PayAgentMain can set it.
 */
package com.i12320.www.pay;

import android.util.Log;

/**
 * 支付模块的日志; 只有 PayAgentMain.setDebug(true) 之后才输出.
 */
public class L {

    static boolean isDebug;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}

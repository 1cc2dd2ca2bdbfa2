package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobile Stat (analytics service, not rebuilt; the served 4.0.7.6 lacks
 * autoTrace): it sends nothing and only keeps the values it is given.
 */
public class StatService {

    private static boolean authorized;
    private static boolean autoTrace;
    private static String userId;

    public static void setAuthorizedState(Context context, boolean authorizedState) {
        authorized = authorizedState;
    }

    public static void autoTrace(Context context) {
        autoTrace = true;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }
}

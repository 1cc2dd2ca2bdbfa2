/*
 * Reports whether the device currently has a connected active network, through the system
 * ConnectivityManager.
 */
package com.evvetra.system.utils.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

    /**
     * 判断是否有可用的网络连接
     *
     * @return false also when context is null (e.g. a detached fragment's getActivity())
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, and a network that exists but is still connecting gives
        // false.
        return info != null && info.isConnected();
    }
}

/*
 * Opens a link outside the app by sending an ACTION_VIEW intent with the parsed URL, so the system
 * picks the browser.
 */
package com.evvetra.system.tx_webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 网页相关的工具方法
 */
public class WebViewUtils {

    /**
     * 用系统浏览器打开链接
     */
    public static void jumpToSystemBrowser(Activity activity, String urlStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlStr));
        activity.startActivity(intent);
    }
}

/*
 * A lazily created singleton whose one method adjusts a host activity's window for X5 web content.
 */
package com.evvetra.system.player.ttswebplayer;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * 腾讯X5(TBS)网页页面的公共设置: X5 内核已在启动页初始化 (QbSdk.initX5Environment),
 * 这里只为承载 X5 WebView 的页面打开硬件加速并使用半透明像素格式, 网页里的视频才能正常播放。
 */
public class APIWebviewTBS {
    private static APIWebviewTBS apiWebview;

    private APIWebviewTBS() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized APIWebviewTBS getAPIWebview() {
        if (apiWebview == null) {
            apiWebview = new APIWebviewTBS();
        }
        return apiWebview;
    }

    /**
     * 在页面 onCreate 中调用
     */
    public void initTBSActivity(Activity activity) {
        // Both settings apply to the whole window; calling this again sets the same values again.
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}

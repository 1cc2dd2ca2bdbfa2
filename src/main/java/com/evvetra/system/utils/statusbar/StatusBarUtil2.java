/*
 * Forwards to StatusBarUtil.getStatusBarHeight and returns its pixel height unchanged, keeping no
 * state of its own.
 */
package com.evvetra.system.utils.statusbar;

import android.content.Context;

/**
 * 状态栏高度。
 */
public class StatusBarUtil2 {

    /**
     * 状态栏高度（像素）；系统没有该尺寸时按 24dp 计算。
     */
    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}

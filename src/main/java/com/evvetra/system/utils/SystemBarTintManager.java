/*
 * Subclass that only passes the activity on to the library's SystemBarTintManager, so callers can
 * use this package's class name.
 */
package com.evvetra.system.utils;

import android.app.Activity;

/**
 * 状态栏着色：就是 systembartint 1.0.3 的 SystemBarTintManager（setStatusBarTintEnabled、
 * setStatusBarTintResource 等都由它提供）。
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}

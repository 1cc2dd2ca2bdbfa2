/*
 * Reads dimensions and strings through the application context held by BaseDoctorAplication, so
 * callers need no context of their own.
 */
package com.evvetra.system.utils;

import com.evvetra.system.BaseDoctorAplication;

/**
 * 用应用上下文读取资源。
 */
public class UIUtils {

    /** 尺寸资源转为像素（取整） */
    public static int getDimen(int resId) {
        // getDimensionPixelSize rounds the size and gives at least 1 px for any nonzero size.
        return BaseDoctorAplication.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static String getString(int resId) {
        return BaseDoctorAplication.getContext().getResources().getString(resId);
    }
}

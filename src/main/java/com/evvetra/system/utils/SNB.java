/*
 * Builds long Snackbars with white text and a background color chosen from the type code; the
 * caller shows them.
 */
package com.evvetra.system.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbar 工具：按类型着色的长时间提示。
 */
public class SNB {

    /**
     * Type codes for LongSnackbar's type argument; colorOf maps each one to a color.
     */
    public static final int Info = 1;
    public static final int Confirm = 2;
    public static final int Warning = 3;
    public static final int Alert = 4;

    /**
     * ARGB colors, all fully opaque (alpha ff).
     */
    private static final int COLOR_INFO = 0xff2195f3;
    private static final int COLOR_CONFIRM = 0xff4caf50;
    private static final int COLOR_WARNING = 0xffFEC005;
    private static final int COLOR_ALERT = 0xfff44336;
    private static final int COLOR_MESSAGE = 0xffffffff;

    /**
     * 在 view 所在界面底部显示 messageRes 的文字，type 为 Info(1) / Confirm(2) / Warning(3) / Alert(4)。
     * 返回的 Snackbar 由调用方 show()。
     */
    public static Snackbar LongSnackbar(View view, int messageRes, int type) {
        Snackbar snackbar = Snackbar.make(view, messageRes, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(colorOf(type));
        snackbar.setTextColor(COLOR_MESSAGE);
        return snackbar;
    }

    private static int colorOf(int type) {
        switch (type) {
            case Confirm:
                return COLOR_CONFIRM;
            case Warning:
                return COLOR_WARNING;
            case Alert:
                return COLOR_ALERT;
            case Info:
            // Any other type code, for example 0 or 5, falls back to the Info color.
            default:
                return COLOR_INFO;
        }
    }
}

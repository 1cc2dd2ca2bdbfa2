/*
 * Shows short or long toasts; a null context is skipped instead of causing an exception.
 */
package com.evvetra.system.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 简写：s 短时间，l 长时间。
 */
public class TST {

    public static void s(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void l(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Converts dp to pixels by delegating to DpUtils, with the context argument moved first.
 */
package com.taltavel.view.utils;

import android.content.Context;

import com.evvetra.system.view.dmenu.DpUtils;

public class DensityUtil {

    /** dp 转 px，四舍五入 */
    public static int dip2px(float dpValue, Context context) {
        return DpUtils.dp2px(context, dpValue);
    }
}

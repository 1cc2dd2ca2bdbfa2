package com.taltavel.view.utils;

import android.content.Context;

public class DensityUtil {

    /** dp 转 px，四舍五入 */
    public static int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

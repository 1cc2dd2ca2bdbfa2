/*
 * Converts density-independent pixels to pixels for the current screen.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DpUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }
}

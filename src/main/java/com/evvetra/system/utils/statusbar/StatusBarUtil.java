/*
 * Makes the window draw under the status bar and pushes chosen views down by the bar's height;
 * immersive sets up the window per API level, and setPaddingSmart, backed by the PADDED set, adds
 * the offset to a view at most once.
 */
package com.evvetra.system.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 沉浸式状态栏：内容延伸到状态栏下面，标题栏用 setPaddingSmart 让出状态栏高度。
 */
public class StatusBarUtil {

    /** 已经加过状态栏高度的控件，避免重复增加 */
    private static final Set<View> PADDED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * 让内容延伸到状态栏下，并把状态栏设为 color（ARGB，无透明度时按不透明处理）再乘以 alpha（0-1）。
     * 例如 alpha 为 0 时状态栏完全透明。
     */
    public static void immersive(Activity activity, int color, float alpha) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mixtureColor(color, alpha));
            View decor = window.getDecorView();
            // OR-ing keeps any flags already set on the decor view.
            int flags = decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decor.setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static int mixtureColor(int color, float alpha) {
        // Example: 0x00FF0000 has no alpha, so a is 0xff; with alpha 0.5 the result is 0x7FFF0000,
        // since 255 * 0.5 truncates to 127.
        int a = (color & 0xff000000) == 0 ? 0xff : color >>> 24;
        float f = Math.max(0f, Math.min(1f, alpha));
        return (color & 0x00ffffff) | (((int) (a * f)) << 24);
    }

    /**
     * 给 view 顶部加上状态栏高度的内边距（固定高度的控件同时加高），使其内容不被状态栏遮住。
     * 同一控件只加一次。
     */
    public static void setPaddingSmart(Context context, View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // add returns false for a view already in the set; the set holds views weakly, so
        // destroyed views do not stay in memory.
        if (!PADDED.add(view)) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only fixed heights grow; MATCH_PARENT and WRAP_CONTENT are negative constants and are
        // left alone.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // Without the system dimension, 24dp is assumed, e.g. 72 px at density 3.
        return (int) (24 * context.getResources().getDisplayMetrics().density);
    }
}

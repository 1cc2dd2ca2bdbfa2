/*
 * Holds one view animation: a scale and an upward move that run together, starting from the view's
 * current values.
 */
package com.evvetra.system.rxtool.tools;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 动画工具。
 */
public class RxAnimationTool {

    private static final long DURATION = 300;

    /**
     * 以顶部中点为轴把 view 缩放到 scale 倍，同时上移 dist 像素（300 毫秒，结束后保持）。
     */
    public static void zoomIn(final View view, int dist, float scale) {
        view.setPivotY(0);
        // The pivot is taken from the current width, so a view not yet laid out (width 0) scales
        // around its left edge.
        view.setPivotX(view.getWidth() / 2f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), scale),
                ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), scale),
                ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -dist));
        set.setDuration(DURATION);
        set.start();
    }
}

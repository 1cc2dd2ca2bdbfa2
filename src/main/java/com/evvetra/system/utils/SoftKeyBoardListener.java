/*
 * Detects the keyboard showing and hiding by watching global layouts of the activity's decor view.
 * On each layout it compares the visible window height with the last recorded one. setListener
 * creates an instance whose constructor registers the layout listener. Changes of 200 px or less
 * neither report anything nor update the stored height, so small steps can add up until they pass
 * the threshold.
 */
package com.evvetra.system.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出 / 收起监听：比较窗口可见区域高度的变化，变化超过 200 像素视为键盘弹出或收起。
 */
public class SoftKeyBoardListener {

    /**
     * The threshold is in raw pixels, not dp, so it does not scale with screen density.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    public interface OnSoftKeyBoardChangeListener {
        /** 键盘弹出，height 为键盘高度（像素） */
        void keyBoardShow(int height);

        /** 键盘收起，height 为收起的高度（像素） */
        void keyBoardHide(int height);
    }

    private final View rootView;
    /**
     * Visible height at the last reported change. 0 means nothing has been measured yet, so the
     * first layout only records the height.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: stored 1920 and visible 1100 is a drop of 820, reported as the keyboard
                // showing with height 820; the stored height then becomes 1100.
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * 给 activity 的窗口加上键盘监听。
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.listener = listener;
    }
}

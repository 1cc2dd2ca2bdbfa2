/*
 * A Dialog whose content is a caller-supplied layout. onCreate removes the title, sets the layout
 * and makes the window transparent at 85% of the screen width. It then calls bindView so the
 * subclass can wire up the inflated views.
 */
package com.evvetra.system.view.comdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通用对话框: 内容为传入的布局, 子类在 bindView 中查找控件并设置事件.
 * cancelable 为返回键可关闭, cancelOnTouchOutside 为点击外部可关闭.
 */
public abstract class ComDialog extends Dialog {

    private final int mLayoutId;

    public ComDialog(Context context, int layoutId, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context);
        mLayoutId = layoutId;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * 布局加载后调用, 用于绑定控件
     */
    public abstract void bindView(ComDialog dialog);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mLayoutId);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a 1080px-wide screen gives a 918px-wide dialog.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(lp);
        }
        // Called last, after the layout is set, so lookups by id in the subclass find the views.
        bindView(this);
    }
}

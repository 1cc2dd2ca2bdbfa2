/*
 * Builds a popup whose only content is a rounded, translucent dark text view sized from the screen
 * density, and shows it under an anchor. Tapping the text dismisses the popup directly. Outside
 * taps and back close it through the focusable and outside-touchable settings together with the
 * transparent background drawable.
 */
package com.evvetra.system.rxtool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 文字说明气泡：显示在锚点控件下方，点击气泡或外部关闭。
 */
public class RxPopupImply extends PopupWindow {

    public RxPopupImply(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(context);
        tv.setText(text == null ? "" : text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Example: at density 3 the padding is 30 px and the corner radius is 18 px.
        int pad = (int) (10 * density);
        tv.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xCC makes the background about 80 percent opaque.
        bg.setColor(0xCC333333);
        bg.setCornerRadius(6 * density);
        tv.setBackground(bg);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tv);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable lets outside touches dismiss the popup on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** 在 anchor 下方显示 */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}

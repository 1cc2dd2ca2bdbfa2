/*
 * A list row text view whose text colour follows its checked state, so a selected filter row shows
 * in the highlight colour.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckedTextView;

/**
 * 筛选列表的一行文字: 选中 (checked) 时文字变为主题色.
 */
public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A ColorStateList uses the first matching state set. The empty set matches any state, so
        // it must come last as the default; checked rows get the first colour.
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor("#FF7B9C"), Color.parseColor("#333333")}));
    }
}

/*
 * Stacks a content TextView and a toggle TextView vertically. setText first shows the full text,
 * then after layout counts its lines and shows the toggle only beyond four. applyState ties the
 * content's maximum lines to the toggle's visibility and the expanded flag, and a tap on the
 * toggle flips the flag and reapplies.
 */
package com.i12320.uikit.textview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字: 超过 4 行时先折叠显示 4 行, 下方"展开"/"收起"切换全文.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 4;

    private final TextView mContent;
    private final TextView mToggle;
    /**
     * False means collapsed; each setText resets it.
     */
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setTextColor(Color.parseColor("#666666"));
        mContent.setLineSpacing(0, 1.2f);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mToggle = new TextView(context);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mToggle.setTextColor(Color.parseColor("#FF7B9C"));
        mToggle.setGravity(Gravity.END);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                applyState();
            }
        });
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置文字 (恢复为折叠状态)
     */
    public void setText(CharSequence text) {
        mExpanded = false;
        // The limit is lifted before the new text goes in, so the line count read after layout
        // covers the full text and is not capped at four.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mContent.setText(text);
        mToggle.setVisibility(GONE);
        // the line count is known only after layout
        mContent.post(new Runnable() {
            @Override
            public void run() {
                // The visibility set here is what applyState reads to decide whether to collapse
                // at all.
                mToggle.setVisibility(mContent.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE);
                applyState();
            }
        });
    }

    private void applyState() {
        // Text of four lines or fewer is shown in full, and the toggle label is left untouched
        // because the toggle is hidden.
        if (mToggle.getVisibility() != VISIBLE) {
            mContent.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        // When collapsed the text is cut to four lines; the label then reads 展开 to expand, and 收起
        // once expanded.
        mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mToggle.setText(mExpanded ? "收起" : "展开");
    }
}

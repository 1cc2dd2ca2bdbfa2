/*
 * Lays out visible children left to right and wraps to a new row when the next child would cross
 * the right padding edge. onMeasure and onLayout apply the same wrap test to the measured child
 * sizes, so the measured row heights match where onLayout places the children. GONE children take
 * no space.
 */
package com.evvetra.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子控件从左到右排列, 一行放不下时换行. 行内间距 8dp, 行间距可由 setVerticalSpacing 设置.
 */
public class FlowLayout extends ViewGroup {

    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp is rounded to whole pixels, for example 22px at density 2.75. The row gap starts at
        // the same value.
        mHorizontalSpacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        mVerticalSpacing = mHorizontalSpacing;
    }

    /**
     * 行间距, 单位 px
     */
    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        // The gap changes the measured height, so a new measure and layout pass is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width there is no limit, so all children stay on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Wrap example: with limit 300, spacing 16 and a row already 200 wide, a 100-wide
            // child gives 316 > 300, so it starts a new row. The lineWidth > 0 check places a
            // child wider than the limit alone on its own row.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + cw > maxLineWidth) {
                // Row gaps are added only between rows, never above the first row.
                height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        if (lineWidth > 0) {
            height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        int wantedWidth = usedWidth + getPaddingLeft() + getPaddingRight();
        int wantedHeight = height + getPaddingTop() + getPaddingBottom();
        // An exact width is kept as given. Otherwise resolveSize returns the widest row plus
        // padding, capped by any AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // This matches onMeasure's test because x already includes the spacing after the
            // previous child. The x > left-padding check keeps an oversized first child on the
            // current row.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}

/*
 * Draws a vertical list of steps, each a fixed-height row with an icon slot on the left and one
 * line of text, with connector lines between neighbouring icons. The setters store a value and
 * invalidate; those that change the text list or text size also requestLayout, because the
 * measured height is the step count times the row height. onDraw computes each step's centre y,
 * flipping the slot order when reversed, then draws the connectors and then each icon with its
 * text. Steps before the in-progress position use the complete icon, the position itself the
 * attention icon and later steps the default icon, and a null icon falls back to a filled circle.
 */
package com.i12320.uikit.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直的步骤指示器: 每一步左边一个图标, 右边一行文字, 图标之间以竖线相连.
 * 位置小于"进行中位置"的步骤为已完成 (完成图标/颜色), 等于它的步骤为进行中 (注意图标),
 * 其余为未完成 (默认图标). reverseDraw(true) 时第一步画在最下面.
 * 设置方法返回自身, 可链式调用.
 */
public class VerticalStepView extends View {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Display density, used to turn the dp sizes below into pixels.
     */
    private final float mDensity;

    private List<String> mTexts = new ArrayList<>();
    /**
     * Index of the in-progress step; 0 means no step is complete, a value past the end makes every
     * step complete and a negative one makes every step upcoming.
     */
    private int mComplectingPosition;
    private boolean mReverse;
    /**
     * Fraction of the gap between two icons that a connector covers; 0.85 leaves 7.5% of the gap
     * free at each end.
     */
    private float mLinePaddingProportion = 0.85f;
    private int mCompletedLineColor = Color.WHITE;
    private int mUnCompletedLineColor = Color.LTGRAY;
    private int mComplectedTextColor = Color.BLACK;
    private int mUnComplectedTextColor = Color.GRAY;
    private Drawable mCompleteIcon;
    private Drawable mDefaultIcon;
    private Drawable mAttentionIcon;

    public VerticalStepView(Context context) {
        this(context, null);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Connector stroke is 2dp wide.
        mLinePaint.setStrokeWidth(2 * mDensity);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        // The list is stored by reference, so later edits to it show only after another layout and
        // draw; null becomes an empty list, which draws nothing.
        mTexts = texts == null ? new ArrayList<String>() : texts;
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * 文字大小, 单位 sp
     */
    public VerticalStepView setTextSize(int sp) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
        return this;
    }

    public VerticalStepView reverseDraw(boolean reverse) {
        mReverse = reverse;
        invalidate();
        return this;
    }

    /**
     * 连线占两个图标间空隙的比例 (0~1)
     */
    public VerticalStepView setLinePaddingProportion(float proportion) {
        mLinePaddingProportion = proportion;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        mCompletedLineColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        mUnCompletedLineColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        mComplectedTextColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        mUnComplectedTextColor = color;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        mCompleteIcon = icon;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        mDefaultIcon = icon;
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        mAttentionIcon = icon;
        invalidate();
        return this;
    }

    /**
     * 进行中的步骤位置 (之前的步骤为已完成)
     */
    public VerticalStepView setStepsViewIndicatorComplectingPosition(int position) {
        mComplectingPosition = position;
        invalidate();
        return this;
    }

    private float stepHeight() {
        // Row height is at least 40dp or 2.5 times the text size; at density 2 with 14sp text
        // (28px) it is max(80, 70) = 80px.
        return Math.max(40 * mDensity, mTextPaint.getTextSize() * 2.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 steps of 80px and no padding this asks for 240px; resolveSize then fits it to the
        // height spec.
        int wanted = (int) (mTexts.size() * stepHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mTexts.size();
        if (n == 0) {
            return;
        }
        float step = stepHeight();
        float iconSize = 20 * mDensity;
        // Icon centre x is the left padding plus half the 20dp icon plus 4dp.
        float cx = getPaddingLeft() + iconSize / 2 + 4 * mDensity;
        float[] cy = new float[n];
        for (int i = 0; i < n; i++) {
            // When reversed, step i takes slot n-1-i; with n = 3, step 0 is drawn in the bottom
            // slot 2.
            int slot = mReverse ? n - 1 - i : i;
            cy[i] = getPaddingTop() + slot * step + step / 2;
        }
        // lines between consecutive icons
        float gap = step - iconSize;
        float lineLen = gap * mLinePaddingProportion;
        for (int i = 0; i < n - 1; i++) {
            // Starting from the upper of the two centres keeps the line between the icons in both
            // orders; with an 80px row and 40px icon the gap is 40, lineLen 34, and the line
            // starts 20 + 3 px below the upper centre.
            float from = Math.min(cy[i], cy[i + 1]) + iconSize / 2 + (gap - lineLen) / 2;
            // Connector i joins step i and step i+1 and takes the completed colour only when i is
            // before the in-progress position.
            mLinePaint.setColor(i < mComplectingPosition ? mCompletedLineColor : mUnCompletedLineColor);
            canvas.drawLine(cx, from, cx, from + lineLen, mLinePaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textX = cx + iconSize / 2 + 12 * mDensity;
        for (int i = 0; i < n; i++) {
            Drawable icon = i < mComplectingPosition ? mCompleteIcon
                    : i == mComplectingPosition ? mAttentionIcon : mDefaultIcon;
            // Text uses the completed colour up to and including the in-progress step, while icons
            // and circles switch only before it.
            int color = i <= mComplectingPosition ? mComplectedTextColor : mUnComplectedTextColor;
            if (icon != null) {
                icon.setBounds((int) (cx - iconSize / 2), (int) (cy[i] - iconSize / 2),
                        (int) (cx + iconSize / 2), (int) (cy[i] + iconSize / 2));
                icon.draw(canvas);
            } else {
                // The fallback circle has a radius of a third of the icon size and uses the line
                // colours, so the in-progress step's circle gets the uncompleted colour.
                mCirclePaint.setColor(i < mComplectingPosition ? mCompletedLineColor : mUnCompletedLineColor);
                canvas.drawCircle(cx, cy[i], iconSize / 3, mCirclePaint);
            }
            mTextPaint.setColor(color);
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down to centre the glyphs on cy.
            canvas.drawText(mTexts.get(i), textX, cy[i] - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }
}

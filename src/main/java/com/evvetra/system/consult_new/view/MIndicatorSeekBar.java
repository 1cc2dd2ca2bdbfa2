/*
 * A progress bar drawn by hand, from 0 to 100. It has a grey track, a filled part up to the thumb,
 * and a bubble above the thumb with the rounded percentage. setProgress clamps the value and
 * redraws. The view takes 40dp of height plus padding, unless an exact height is given.
 */
package com.evvetra.system.consult_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 填写进度条 (0~100): 轨道, 已完成部分, 滑块, 以及滑块上方显示百分比的指示气泡.
 * 进度只由代码设置, 不响应拖动.
 */
public class MIndicatorSeekBar extends View {

    private static final float MAX = 100f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private float mProgress;

    public MIndicatorSeekBar(Context context) {
        this(context, null);
    }

    public MIndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MIndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mProgressPaint.setColor(Color.parseColor("#FF7B9C"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 120 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public int getProgress() {
        // Math.round rounds halves up, so 49.5 shows as 50%.
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp covers the content: an 18dp bubble, a 6dp gap and a 12dp thumb make 36dp.
        int wanted = (int) (40 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bubbleW = 36 * mDensity;
        float bubbleH = 18 * mDensity;
        float thumbR = 6 * mDensity;
        float trackH = 4 * mDensity;
        // The ends are inset by half a bubble, so at 0 or 100 the bubble stays inside the view.
        float left = getPaddingLeft() + bubbleW / 2;
        float right = getWidth() - getPaddingRight() - bubbleW / 2;
        // Too narrow for any track, so nothing is drawn.
        if (right <= left) {
            return;
        }
        float top = getPaddingTop();
        // The thumb's top sits 6dp under the bubble. At density 2: 36 + 12 + 12, so trackY is top
        // + 60.
        float trackY = top + bubbleH + 6 * mDensity + thumbR;
        // For example, left 36, right 436 and progress 25 put the thumb at 36 + 400 × 0.25 = 136.
        float x = left + (right - left) * mProgress / MAX;

        mRect.set(left, trackY - trackH / 2, right, trackY + trackH / 2);
        canvas.drawRoundRect(mRect, trackH / 2, trackH / 2, mTrackPaint);
        mRect.set(left, trackY - trackH / 2, x, trackY + trackH / 2);
        canvas.drawRoundRect(mRect, trackH / 2, trackH / 2, mProgressPaint);
        canvas.drawCircle(x, trackY, thumbR, mProgressPaint);

        // indicator bubble above the thumb
        mRect.set(x - bubbleW / 2, top, x + bubbleW / 2, top + bubbleH);
        canvas.drawRoundRect(mRect, 3 * mDensity, 3 * mDensity, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moves the baseline by half of ascent plus descent, which centres the text in the bubble.
        float baseline = top + bubbleH / 2 - (fm.ascent + fm.descent) / 2;
        canvas.drawText(getProgress() + "%", x, baseline, mTextPaint);
    }
}

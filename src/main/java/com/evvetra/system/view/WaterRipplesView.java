/*
 * Draws three filled circles centred in the view that grow and fade over a 3-second cycle. While
 * running, each onDraw schedules the next frame, so the animation keeps going until stop clears
 * the running flag.
 */
package com.evvetra.system.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹: 从中心不断向外扩散并逐渐变淡的圆环. start() 开始, stop() 停止并清空.
 */
public class WaterRipplesView extends View {

    private static final long PERIOD_MS = 3000;
    private static final int WAVES = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private long mStartTime;

    public WaterRipplesView(Context context) {
        this(context, null);
    }

    public WaterRipplesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRipplesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#FF7B9C"));
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            // start is ignored while already running, so repeated calls do not reset the phase.
            mStartTime = SystemClock.uptimeMillis();
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mRunning) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The largest circle touches the nearer pair of edges.
        float maxRadius = Math.min(cx, cy);
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        for (int i = 0; i < WAVES; i++) {
            // each wave is a third of a period behind the previous one
            float fraction = ((elapsed + i * PERIOD_MS / WAVES) % PERIOD_MS) / (float) PERIOD_MS;
            // Alpha falls from 120 at the centre to 0 at full radius.
            mPaint.setAlpha((int) (120 * (1 - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, mPaint);
        }
        postInvalidateOnAnimation();
    }
}

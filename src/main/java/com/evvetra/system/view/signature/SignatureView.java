/*
 * Captures a finger-drawn signature as one Path. Touch events append smoothed curve segments to
 * it, onDraw paints it with the shared Paint, and getSignatureBitmap replays the same Path and
 * Paint onto a bitmap the size of the view. Drawing clears mEmpty and only clear() sets it again,
 * so that flag alone decides whether a bitmap is produced.
 */
package com.evvetra.system.view.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板: 手指在上面划动留下笔迹. clear() 清空, isEmpty() 是否还没有笔迹,
 * getSignatureBitmap() 取白底的签名图片 (没有笔迹时为 null).
 */
public class SignatureView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Previous touch point; each move uses it as the control point of the next curve.
     */
    private float mLastX;
    private float mLastY;
    private boolean mEmpty = true;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the paint setup applies however the view is created; the
     * stroke is 3 dp, e.g. 6 px at density 2.
     */
    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // keep the parent (e.g. a scroll view) from taking the stroke
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Curves from the last midpoint through the previous point to the new midpoint,
                // which rounds off corners: last (0,0) and new (10,4) give quadTo(0,0,5,2).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                mEmpty = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // a tap leaves a dot
                mPath.lineTo(x + 0.1f, y + 0.1f);
                // A bare tap also counts as a signature, since mEmpty is cleared here as well as
                // on moves.
                mEmpty = false;
                invalidate();
                // Reports the finished gesture as a click so click listeners and accessibility see
                // it.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 清空签名
     */
    public void clear() {
        mPath.reset();
        mEmpty = true;
        invalidate();
    }

    public boolean isEmpty() {
        return mEmpty;
    }

    /**
     * 白底黑字的签名图片, 大小与控件相同; 没有笔迹或控件尚未布局时返回 null
     */
    public Bitmap getSignatureBitmap() {
        if (mEmpty || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent, so it is filled white before the path is replayed
        // on it.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }
}

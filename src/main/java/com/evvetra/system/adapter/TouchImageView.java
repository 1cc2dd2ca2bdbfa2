/*
 * Image view that draws through its own matrices: baseMatrix fits the whole image, centred, in the
 * padded view area, and suppMatrix holds the user's zoom and pan on top of it. Pinch, drag and
 * double tap change suppMatrix and then call applyMatrix. applyMatrix centres the image when it is
 * smaller than the view and closes any gap at an edge when it is larger, updates onLeftSide and
 * onRightSide, and draws base then supp. A new image or a size change resets both matrices, and
 * onTouchEvent uses the zoom level and edge flags to decide whether a parent may take the drag.
 */
package com.evvetra.system.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放、拖动和双击缩放的 ImageView。图片先居中完整显示（缩放 1 倍），最多放大到 4 倍。
 * onLeftSide / onRightSide 表示图片左 / 右边缘正好贴在控件边上，ImageShowViewPager 据此决定是否翻页。
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /** 图片左边缘贴着控件左边（或图片比控件窄），向右滑可以交给 ViewPager */
    public boolean onLeftSide = true;
    /** 图片右边缘贴着控件右边（或图片比控件窄），向左滑可以交给 ViewPager */
    public boolean onRightSide = true;

    /**
     * Fit-to-view transform from the image's own size to the padded view size; it is rebuilt only
     * in resetMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan. Its x scale is the zoom factor reported by getCurrentScale, where 1 means
     * the fitted size.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Combined matrix passed to setImageMatrix, reused so no matrix is allocated on every gesture.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for reading matrix values, shared by every getCurrentScale call.
     */
    private final float[] values = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Calls super because this class's own setScaleType ignores every call, which keeps the
        // view in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getCurrentScale();
                // Clamps the target to 1..4 and applies its ratio to the current scale. For
                // example, scale 3 with factor 1.5 gives 4.5, clamped to 4, so suppMatrix is
                // scaled by 4/3 around the fingers.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while a pinch is in progress, so the two gestures do not both
                // move the image.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getCurrentScale();
                // Above 1.01, which allows for float error, it zooms back out to 1; otherwise it
                // zooms to 2.5. For example, from 2 the factor is 0.5, and from 1 it is 2.5.
                float target = scale > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * 没有放大时（缩放 1 倍）ViewPager 可以自由翻页。
     */
    public boolean pagerCanScroll() {
        // Uses the same 1.01 tolerance as double tap, so an image zoomed by 1% or less counts as
        // not zoomed.
        return getCurrentScale() <= 1.01f;
    }

    /** 当前相对“完整显示”的放大倍数 */
    protected float getCurrentScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 缩放由矩阵完成，忽略其他缩放方式
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is written first in the expression so it sees every event even when
        // the scale detector already handled it; with handled first, || would skip it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getParent() != null) {
            // 放大并且没有贴边时，不让父控件（ViewPager 等）拦截拖动
            int action = event.getActionMasked();
            // The parent is kept from intercepting only while the image is zoomed, neither edge is
            // at the view border and the gesture has not ended. Once either edge is reached, the
            // parent may take the drag.
            boolean keep = !pagerCanScroll() && !(onLeftSide || onRightSide)
                    && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            getParent().requestDisallowInterceptTouchEvent(keep);
        }
        return handled;
    }

    private void resetMatrix() {
        if (suppMatrix == null) {
            // 父类构造方法中设置图片时字段还未初始化
            return;
        }
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, an unsized view or an image without an intrinsic size, baseMatrix
        // stays the identity.
        if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewW, viewH);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** 限制拖动范围，更新贴边状态并显示 */
    private void applyMatrix() {
        Drawable d = getDrawable();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
            RectF rect = computeDisplayRect(d);
            float dx = 0;
            float dy = 0;
            // An image narrower than the view is centred: with view width 1000 and an image 800
            // wide at left 50, dx = 100 - 50 = 50. A wider image with left above 0 moves left to
            // close the gap, and one whose right is short of viewW moves right.
            if (rect.width() <= viewW) {
                dx = (viewW - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
            }
            if (rect.height() <= viewH) {
                dy = (viewH - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
            rect = computeDisplayRect(d);
            // The rect is recomputed after the correction. The 0.5 px margin keeps float rounding
            // from clearing the edge flags.
            onLeftSide = rect.left >= -0.5f;
            onRightSide = rect.right <= viewW + 0.5f;
        } else {
            // Without a measurable image both flags stay true, so a parent pager may always
            // scroll.
            onLeftSide = true;
            onRightSide = true;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private RectF computeDisplayRect(Drawable d) {
        // A fresh Matrix per call leaves baseMatrix and suppMatrix unchanged. displayRect is
        // reused, so the returned rect is overwritten by the next call.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(displayRect);
        return displayRect;
    }
}

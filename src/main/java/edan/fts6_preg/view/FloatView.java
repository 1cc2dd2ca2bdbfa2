/*
 * A floating image button that moves its own window. A press records the finger's screen position
 * and the window's x and y. Moves past the touch slop switch the gesture into dragging, which
 * repositions the window through WindowManager. A release without dragging becomes a click. Only
 * the touch handling shares the stored fields.
 */
package edan.fts6_preg.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮在窗口上的手动胎动按钮：可拖动，轻点（没有拖动）时触发点击。
 * 由 WindowManager.addView 加入，拖动时更新自己的 WindowManager.LayoutParams 的 x、y。
 * 构造时分配一个唯一的 id，调用者用 getId() 区分点击来源。
 */
public class FloatView extends ImageView {
    private final WindowManager mWindowManager;
    /**
     * The density-scaled distance, in pixels, that a finger must move before the gesture counts as
     * a drag.
     */
    private final int mTouchSlop;
    /**
     * These are screen coordinates at the press. Each move places the window from them, not from
     * the last move, so rounding does not build up.
     */
    private float mDownRawX, mDownRawY;
    private int mStartX, mStartY;
    private boolean mDragging = false;

    public FloatView(Context context) {
        super(context);
        // generateViewId gives an id that does not clash with other generated ids.
        setId(View.generateViewId());
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // When the view is not in a WindowManager window, the default ImageView handling runs and
        // no drag is possible.
        if (!(lp instanceof WindowManager.LayoutParams)) {
            return super.onTouchEvent(event);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) lp;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view's own coordinates shift as the window
                // moves.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = params.x;
                mStartY = params.y;
                mDragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // For example, with a slop of 8, dx 5 and dy 10 start a drag. From then on,
                // dragging stays true until up or cancel.
                if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                    setPressed(false);
                }
                if (mDragging) {
                    params.x = mStartX + (int) dx;
                    params.y = mStartY + (int) dy;
                    // The layout is only updated while the view is attached; a detached view would
                    // make updateViewLayout fail.
                    if (getParent() != null) {
                        mWindowManager.updateViewLayout(this, params);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Only a press that never crossed the slop counts as a tap. performClick runs the
                // click listener.
                if (!mDragging) {
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

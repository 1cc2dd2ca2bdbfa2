package com.evvetra.system.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ImageShowViewPager extends ViewPager{

	
    /**
     * Must be set before any touch reaches this pager, because both touch handlers dereference it.
     */
    public TouchImageView mCurrentView;    
    PointF last; 
    public ImageShowViewPager(Context context) {
        super(context);
    }

    public ImageShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	/**
	 * For up and move, returns the first pointer's offset from the last down as {x, y}. For any
	 * other action it returns null.
	 */
	private float[] handleMotionEvent(MotionEvent event) {
		int action = event.getAction();
		float dx[] = null;

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Only down resets the anchor, so offsets add up over the gesture. For example, down
			// at x=100 then a move to x=60 gives dx[0] = -40.
			last = new PointF(event.getX(0), event.getY(0));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curr = new PointF(event.getX(0), event.getY(0));
			dx = new float[] { curr.x - last.x, curr.y - last.y };
			break;
		}
		return dx;
	}
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	
    	// let ViewPager to do something better.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// On up the pager always sees the event, so it can settle on a page even when the
			// event is then refused.
			super.onTouchEvent(event);
		}
		
		float dx[] = handleMotionEvent(event);
		
		// 避免图片放大后在pager里不能自由滑动图片
		// Whatever, you can always scroll in the normal state.
		if (mCurrentView.pagerCanScroll()) {
			return super.onTouchEvent(event);
		}
		// If you are scrolling to right and img is on right side
		if (dx != null && mCurrentView.onRightSide && dx[0] < 0) {
			return super.onTouchEvent(event);
		}
		// If you are scrolling to left and img is on left side
		if (dx != null && mCurrentView.onLeftSide && dx[0] > 0) {
			return super.onTouchEvent(event);
		}
		// A null offset (down or pointer down) is passed on only when the image rests at an edge.
		if (dx == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
			return super.onTouchEvent(event);

		// 不能滑动所以不用刷新了
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// This method JUST determines whether we want to intercept the motion.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}

		float dx[] = handleMotionEvent(event);

		if (mCurrentView.pagerCanScroll()) {
			return super.onInterceptTouchEvent(event);
		}

		if (dx != null && mCurrentView.onRightSide && dx[0] < 0)
			return super.onInterceptTouchEvent(event);
		if (dx != null && mCurrentView.onLeftSide && dx[0] > 0)
			return super.onInterceptTouchEvent(event);
		if (dx == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
			return super.onInterceptTouchEvent(event);

		return false;
	}
}

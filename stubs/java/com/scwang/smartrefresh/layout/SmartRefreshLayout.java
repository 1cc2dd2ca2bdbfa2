package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (not served): a ViewGroup holding one content child
 * (RecyclerView, ListView, ScrollView, ...) with a header above it and a footer below it. A header
 * or footer child given in the layout XML is used, otherwise a ClassicsHeader / ClassicsFooter is
 * added. Dragging down while the content is at its top pulls the header in and, past the header's
 * height, starts a refresh; dragging up at the bottom does the same for load-more when it is
 * enabled (explicitly, or by setting a load-more listener) and "no more data" is not set.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_MS = 250;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = false;
    private boolean mManualLoadmore = false;
    private boolean mNoMoreData = false;

    /** Offset of the content: above 0 the header shows, below 0 the footer. */
    private int mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mTouchY;
    private float mDragStartY;
    /** 1 while dragging the header down, -1 while dragging the footer up, 0 otherwise. */
    private int mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ------------------------------------------------------------------ children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeaderAndFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderAndFooter();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void ensureHeaderAndFooter() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null && child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
            } else if (mFooter == null && child instanceof RefreshFooter) {
                mFooter = (RefreshFooter) child;
            }
        }
        if (mHeader == null) {
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            addView(mFooter.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mFooter.setLoadmoreFinished(mNoMoreData);
        }
    }

    private boolean isEdge(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    /** The content is looked up each time, since a caller may wrap it in another view. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof RefreshHeader) && !(child instanceof RefreshFooter) && !isEdge(child)) {
                return child;
            }
        }
        return null;
    }

    private int getHeaderHeight() {
        return mHeader == null ? 0 : mHeader.getView().getMeasuredHeight();
    }

    private int getFooterHeight() {
        return mFooter == null ? 0 : mFooter.getView().getMeasuredHeight();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantW = 0;
        int wantH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (!isEdge(child)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                wantW = Math.max(wantW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                wantH = Math.max(wantH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        wantW += getPaddingLeft() + getPaddingRight();
        wantH += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantW, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantH, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int cl = left + lp.leftMargin;
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(cl, top - h, cl + w, top);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(cl, bottom, cl + w, bottom + h);
            } else {
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + w, ct + h);
            }
        }
        if (mDragging == 0 && (mAnimator == null || !mAnimator.isRunning())) {
            if (mState == RefreshState.Refreshing) {
                mSpinner = getHeaderHeight();
            } else if (mState == RefreshState.Loading) {
                mSpinner = -getFooterHeight();
            }
        }
        applySpinner();
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(mSpinner);
        }
    }

    private void animateSpinner(int to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == to) {
            if (to == 0) {
                settle();
            }
            return;
        }
        final int target = to;
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        mAnimator.setDuration(ANIM_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpinner = (Integer) animation.getAnimatedValue();
                applySpinner();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && target == 0) {
                    settle();
                }
            }
        });
        mAnimator.start();
    }

    /** Back at rest after a finish or a cancelled pull. */
    private void settle() {
        if (mState != RefreshState.Refreshing && mState != RefreshState.Loading && mDragging == 0) {
            setState(RefreshState.None);
        }
    }

    // ------------------------------------------------------------------ state

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        ensureHeaderAndFooter();
        mHeader.onStateChanged(this, old, state);
        mFooter.onStateChanged(this, old, state);
    }

    private boolean isIdle() {
        return mState == RefreshState.None || mState == RefreshState.RefreshFinish || mState == RefreshState.LoadFinish;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        int h = getHeaderHeight();
        if (h > 0) {
            animateSpinner(h);
        } else {
            requestLayout();
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        int h = getFooterHeight();
        if (h > 0) {
            animateSpinner(-h);
        } else {
            requestLayout();
        }
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        mEnableLoadmore = mEnableLoadmore || (!mManualLoadmore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mManualLoadmore = true;
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!isIdle()) {
            return false;
        }
        startRefresh();
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // This stub springs back as soon as it is called. SmartRefreshLayout itself, by default,
        // keeps the refreshing state on screen until about a second has passed since the refresh
        // began, then closes. finishLoadmore below differs from the library in the same way.
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (mDragging == 0) {
                animateSpinner(0);
            }
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            if (mDragging == 0) {
                animateSpinner(0);
            }
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        mNoMoreData = true;
        if (mFooter != null) {
            mFooter.setLoadmoreFinished(true);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        if (mFooter != null) {
            mFooter.setLoadmoreFinished(false);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        ensureHeaderAndFooter();
        return mHeader;
    }

    // ------------------------------------------------------------------ touch

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canPullDown() {
        return isIdle() && isEnabled() && !canScroll(getContent(), -1);
    }

    private boolean canPullUp() {
        return isIdle() && isEnabled() && mEnableLoadmore && !canScroll(getContent(), 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                if (mDragging == 0) {
                    if (dy > mTouchSlop && canPullDown()) {
                        mDragging = 1;
                    } else if (dy < -mTouchSlop && canPullUp()) {
                        mDragging = -1;
                    }
                    if (mDragging != 0) {
                        if (mAnimator != null) {
                            mAnimator.cancel();
                        }
                        mDragStartY = mTouchY + mDragging * mTouchSlop;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging != 0) {
                    moveSpinner(ev.getY() - mDragStartY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    mDragging = 0;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moveSpinner(float offset) {
        // The offset grows at a fixed half of the finger's travel, with no limit.
        // SmartRefreshLayout itself adds growing resistance once the pull passes the header or
        // footer height, and caps the pull at a maximum drag.
        int spinner = (int) (offset * DRAG_RATE);
        float density = getResources().getDisplayMetrics().density;
        if (mDragging > 0) {
            mSpinner = Math.max(0, spinner);
            int threshold = getHeaderHeight() > 0 ? getHeaderHeight() : (int) (60 * density);
            setState(mSpinner >= threshold ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            mSpinner = Math.min(0, spinner);
            int threshold = getFooterHeight() > 0 ? getFooterHeight() : (int) (50 * density);
            setState(-mSpinner >= threshold && !mNoMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        }
        applySpinner();
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadmore();
            if (mLoadmoreListener != null) {
                mLoadmoreListener.onLoadmore(this);
            }
        } else {
            animateSpinner(0);
        }
    }
}

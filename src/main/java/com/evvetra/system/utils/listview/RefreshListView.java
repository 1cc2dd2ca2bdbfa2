/*
 * Builds the zero-height header and the footer row in code at construction, then registers itself
 * as the scroll listener so it can check for the bottom on each scroll-state change while passing
 * events on to any listener the caller sets. The isLoadingMore flag is the shared state:
 * onScrollStateChanged sets it and shows the footer, and only hideFooterView clears it, so one
 * load is requested per trip to the bottom.
 */
package com.evvetra.system.utils.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带“加载更多”底部栏的 ListView。
 * 列表顶部固定有一个头部行（不占高度，OnRefreshListener 没有下拉刷新回调），所以点击位置
 * 比数据下标大 1，调用方用 position - 1 取数据。
 * 停止滚动时如果已显示到最后一行，就显示底部“正在加载...”并回调 onLoadingMore()；
 * 调用方加载完成后调用 hideFooterView()，下次滚到底部会再次触发。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Zero-height header row whose only effect is to shift every adapter position by one.
     */
    private LinearLayout headerView;
    private LinearLayout footerView;
    /**
     * Only this inner row is shown or hidden; the outer footer stays attached, so it is always the
     * last position in getCount.
     */
    private View footerContent;
    private OnRefreshListener mOnRefreshListener;
    private OnScrollListener externalScrollListener;
    /**
     * Set when a load is requested and cleared by hideFooterView, it stops a second request while
     * the first is running.
     */
    private boolean isLoadingMore = false;
    private boolean enableLoadMore = true;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        headerView = new LinearLayout(context);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Passing false makes the header unselectable, so clicks and focus skip it.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        content.setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView tv = new TextView(context);
        tv.setText("正在加载...");
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(pad, 0, 0, 0);
        content.addView(tv);
        footerView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent = content;
        footerContent.setVisibility(View.GONE);
        addFooterView(footerView, null, false);

        // super is called because this class overrides setOnScrollListener to store the caller's
        // listener instead.
        super.setOnScrollListener(this);
    }

    /**
     * 设置加载更多回调。
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    /**
     * 是否允许滚到底部时加载更多（默认允许）。关闭时同时隐藏底部栏。
     */
    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
        if (!enable) {
            hideFooterView();
        }
    }

    /**
     * 加载更多结束：隐藏底部栏，允许再次触发。
     */
    public void hideFooterView() {
        footerContent.setVisibility(View.GONE);
        isLoadingMore = false;
    }

    /**
     * 调用方的滚动监听与加载更多的判断同时生效。
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.externalScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // FLING also counts, so a quick throw to the bottom triggers before the list settles.
        // Example: 10 data rows give getCount() 12 with header and footer, so the check passes
        // when position 11, the footer, is visible.
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && enableLoadMore && !isLoadingMore && mOnRefreshListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            isLoadingMore = true;
            footerContent.setVisibility(View.VISIBLE);
            // Scrolling to the footer brings the now visible loading row into view.
            setSelection(getCount() - 1);
            mOnRefreshListener.onLoadingMore();
        }
        // The caller's listener is called after the load check, for every state.
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

/*
 * Wraps a ListView with a text header and footer that act as refresh and load-more indicators.
 * Touch handling measures the vertical drag between down and up, and a long enough pull at the top
 * calls startRefresh; the scroll listener and footer clicks both call startLoadMore. The
 * refreshing and loading flags keep each callback from firing again until the owner calls
 * stopRefresh or stopLoadMore, and a load never starts during a refresh.
 */
package com.evvetra.system.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的 ListView: 在顶部下拉松手后调用 onRefresh(), 滚到底部或点击底部
 * "查看更多" 调用 onLoadMore()。刷新和加载结束时调用 stopRefresh() / stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Raw pixels, not dp, that the finger must travel downward between down and up.
     */
    private static final int PULL_DISTANCE = 120;

    private final TextView headerView;
    private final TextView footerView;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no DOWN has been seen since the last UP or CANCEL.
     */
    private float downY = -1;
    private String refreshTime;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(pad, pad, pad, pad);
        headerView.setVisibility(View.GONE);
        // Added first, so position 0 is the header and getFirstVisiblePosition() == 0 means the
        // header row is at least partly on screen.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText("查看更多");
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Only read by the next startRefresh, so it changes the header text from then on.
     */
    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    private void startRefresh() {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        headerView.setText(refreshTime == null ? "正在刷新..." : "正在刷新...  上次更新 " + refreshTime);
        headerView.setVisibility(View.VISIBLE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: down at raw y 300 and up at 450 with the header row visible gives 150 >
                // 120 and starts a refresh; CANCEL is handled like UP.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - downY > PULL_DISTANCE) {
                    startRefresh();
                }
                downY = -1;
                break;
        }
        // Always passed on, so normal scrolling and item clicks keep working alongside the pull
        // check.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer row;
        // settling with it on screen triggers a load.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

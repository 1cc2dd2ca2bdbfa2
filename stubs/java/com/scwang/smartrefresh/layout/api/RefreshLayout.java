package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (not served): the refresh layout as its listeners and
 * callers see it. Setters return the layout for chaining.
 */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Enables or disables pull-up load-more; once called, setting a listener no longer changes it. */
    RefreshLayout setEnableLoadmore(boolean enable);

    /** Ends a running refresh and slides the header away. */
    RefreshLayout finishRefresh();

    /** Ends a running load-more and slides the footer away. */
    RefreshLayout finishLoadmore();

    /** Ends a load-more and stops further load-more until resetNoMoreData(). */
    RefreshLayout finishLoadmoreWithNoMoreData();

    RefreshLayout resetNoMoreData();

    /** Shows the header, enters the refreshing state and calls the refresh listener (posted). */
    boolean autoRefresh();

    boolean isRefreshing();

    boolean isLoading();

    RefreshHeader getRefreshHeader();
}

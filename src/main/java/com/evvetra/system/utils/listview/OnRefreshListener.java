package com.evvetra.system.utils.listview;

/**
 * RefreshListView 的回调：列表滚到底部时加载下一页。
 * 加载完成（或没有更多数据）后调用方要调用 RefreshListView.hideFooterView()。
 */
public interface OnRefreshListener {

    /**
     * 上拉加载更多。
     */
    void onLoadingMore();
}

package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Stand-in for SmartRefreshLayout 1.0.x (not served): a footer shown below the content. */
public interface RefreshFooter {
    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Shows (true) or clears (false) the "no more data" state. */
    boolean setLoadmoreFinished(boolean finished);
}

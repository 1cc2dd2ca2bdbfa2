/*
 * Subclass of DoubleListView whose chaining methods return DoubleListViewArea, so a chain started
 * on it keeps that type. Each override calls the parent and casts or returns the same object;
 * behaviour is unchanged.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;

/**
 * 省/市两级联动列表: 与 DoubleListView 相同, 链式方法返回 DoubleListViewArea.
 */
public class DoubleListViewArea<LEFTD, RIGHTD> extends DoubleListView<LEFTD, RIGHTD> {

    public DoubleListViewArea(Context context) {
        super(context);
    }

    @Override
    public <L> DoubleListViewArea<L, RIGHTD> leftAdapter(SimpleTextAdapter<L> leftAdapter) {
        // The cast holds because the parent method returns this object itself.
        return (DoubleListViewArea<L, RIGHTD>) super.leftAdapter(leftAdapter);
    }

    @Override
    public <R> DoubleListViewArea<LEFTD, R> rightAdapter(SimpleTextAdapter<R> rightAdapter) {
        return (DoubleListViewArea<LEFTD, R>) super.rightAdapter(rightAdapter);
    }

    @Override
    public DoubleListViewArea<LEFTD, RIGHTD> onLeftItemClickListener(OnLeftItemClickListener<LEFTD, RIGHTD> listener) {
        // The parent's return value is ignored; this already has the narrower type.
        super.onLeftItemClickListener(listener);
        return this;
    }

    @Override
    public DoubleListViewArea<LEFTD, RIGHTD> onRightItemClickListener(OnRightItemClickListener<LEFTD, RIGHTD> listener) {
        super.onRightItemClickListener(listener);
        return this;
    }
}

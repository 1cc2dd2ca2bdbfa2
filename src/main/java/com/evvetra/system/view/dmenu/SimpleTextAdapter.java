/*
 * Text adapter for the filter lists. Each row is a FilterCheckedTextView, which lets the list's
 * choice mode tint checked rows. provideText gives the row text, and initCheckedTextView styles
 * each newly created row.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

/**
 * 筛选列表的文字适配器: 每行一个 FilterCheckedTextView, 文字由 provideText 给出,
 * 新建的行交给 initCheckedTextView 设置样式 (内边距, 背景).
 */
public abstract class SimpleTextAdapter<T> extends BaseBaseAdapter<T> {

    public SimpleTextAdapter(List<T> list, Context context) {
        super(list, context);
    }

    public abstract String provideText(T t);

    protected abstract void initCheckedTextView(FilterCheckedTextView checkedTextView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects recycled rows to be ones this adapter created.
        FilterCheckedTextView tv = (FilterCheckedTextView) convertView;
        if (tv == null) {
            tv = new FilterCheckedTextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Styling runs only for new rows; recycled rows keep their style and only get new
            // text.
            initCheckedTextView(tv);
        }
        tv.setText(provideText(getItem(position)));
        return tv;
    }
}

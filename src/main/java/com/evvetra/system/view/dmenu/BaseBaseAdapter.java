/*
 * Base list adapter backed by a replaceable List. setList swaps the list reference and notifies
 * observers so the attached list view redraws. Subclasses supply getView.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以 List 为数据源的 BaseAdapter; setList 替换数据并刷新.
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

    protected final Context context;
    private List<T> list;

    public BaseBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so an adapter built with null shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across setList.
        return position;
    }
}

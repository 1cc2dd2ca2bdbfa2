/*
 * Feeds a list to a ListView or GridView by using one layout for every row. getView takes the
 * ViewHolder tagged on a recycled convertView, or inflates a new one, and passes it with the row's
 * item to the subclass's convert. It then returns the holder's root view. The caller's list is
 * read directly, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.evvetra.system.consult_new.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView 的通用适配器: 每一行用同一个布局, 子类在 convert 中绑定数据.
 * 使用调用者传入的 list (不复制), 调用者改动后 notifyDataSetChanged 即可.
 */
public abstract class ComAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mDatas;
    private final int mLayoutId;

    public ComAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem is not reached.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes back bound to the previous row, so convert must set every field it
        // uses.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}

/*
 * Pairs with ComAdapter as the row holder for a ListView or GridView. Each holder inflates its
 * layout once and stores itself as the root view's tag. get then reuses it from a recycled
 * convertView. Child views found by id are kept in a SparseArray, so findViewById runs once per id
 * per row.
 */
package com.evvetra.system.consult_new.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ListView/GridView 的通用 ViewHolder, 与 ComAdapter 配合使用. 查找过的子 View 会缓存起来.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recognises a recycled row; without it every call would inflate again.
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 中的 holder, 没有则新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A convertView whose tag is missing or of another type is not reused, and a new row is
        // inflated.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过 id 获取条目中的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getItemView(int viewId) {
        View view = mViews.get(viewId);
        // A lookup that returns null is stored as null, so an id missing from the layout is
        // searched again on each call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    /**
     * 设置文本
     */
    public ViewHolder setTextView(int viewId, CharSequence text) {
        TextView tv = getItemView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置点击事件
     */
    public ViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        getItemView(viewId).setOnClickListener(listener);
        return this;
    }
}

/*
 * Single-choice ListView for a drop-down filter panel. It forwards the clicked item to an
 * OnSingleListClickListener. setSingleListAdapter must be called before setList or clicks reach
 * the listener.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * 下拉筛选菜单中的单选列表
 */
public class SingleListView<DATA> extends ListView implements AdapterView.OnItemClickListener {

    private SimpleTextAdapter<DATA> mAdapter;
    private OnSingleListClickListener<DATA> mOnItemClickListener;

    public interface OnSingleListClickListener<DATA> {
        void onSingleListCallback(DATA data);
    }

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(null);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener(this);
    }

    /**
     * 设置适配器; 返回按适配器数据类型重新定型的自身, 以便链式调用
     */
    @SuppressWarnings("unchecked")
    public <T> SingleListView<T> setSingleListAdapter(SimpleTextAdapter<T> adapter) {
        // The unchecked cast only retypes this same object to the adapter's data type.
        SingleListView<T> self = (SingleListView<T>) this;
        self.mAdapter = adapter;
        setAdapter(adapter);
        return self;
    }

    public SingleListView<DATA> onSingleListClick(OnSingleListClickListener<DATA> listener) {
        mOnItemClickListener = listener;
        return this;
    }

    /**
     * 设置数据, checkedPosition 为选中项 (-1 不选)
     */
    public void setList(List<DATA> list, int checkedPosition) {
        // Uses the adapter from setSingleListAdapter, so calling this first would dereference
        // null.
        mAdapter.setList(list);
        // With -1, any existing check state is left unchanged.
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There are no header views here, so the click position indexes the adapter directly.
        if (mAdapter != null && mOnItemClickListener != null) {
            mOnItemClickListener.onSingleListCallback(mAdapter.getItem(position));
        }
    }
}

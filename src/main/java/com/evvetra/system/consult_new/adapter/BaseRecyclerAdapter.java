package com.evvetra.system.consult_new.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的基础适配器: 每一行用同一个布局, 由子类在 onBindViewHolder(holder, model, position)
 * 中绑定数据. 适配器直接使用调用者传入的 list (不复制), 所以调用者改动 list 后只需 notify.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final List<T> mList;
    private final int mLayoutId;
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(List<T> list, int layoutId) {
        mList = list == null ? new ArrayList<T>() : list;
        mLayoutId = layoutId;
    }

    /**
     * 绑定一行数据
     */
    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        // The holder keeps its listener for life, so it gets one that reads the current listener:
        // a listener set after the rows exist still receives their clicks.
        return new SmartViewHolder(view, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 设置条目点击事件, 返回自身以便链式调用
     */
    public BaseRecyclerAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 数据列表改变后刷新全部条目
     */
    public void notifyListDataSetChanged() {
        notifyDataSetChanged();
    }
}

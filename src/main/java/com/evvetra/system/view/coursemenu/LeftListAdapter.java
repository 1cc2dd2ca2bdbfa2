/*
 * Turns a list of top-level categories into code-built TextViews, one row per category. Each
 * getView recolours its row from the entity's isflag, so changing which entity is flagged shows
 * only when those rows are next drawn.
 */
package com.evvetra.system.view.coursemenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 课程分类菜单左侧的一级分类列表; isflag 为 true 的分类高亮显示.
 */
public class LeftListAdapter extends BaseAdapter {

    private static final int COLOR_SELECTED = Color.parseColor("#FF7B9C");

    private final Context mContext;
    private final List<CourseTypeMenuEntity> mDatas;

    public LeftListAdapter(Context context, List<CourseTypeMenuEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so getItem is never called for a row.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CourseTypeMenuEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text and colours are reset below.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The 50dp minimum is truncated rather than rounded, for example 137px at density
            // 2.75.
            tv.setMinHeight((int) (50 * mContext.getResources().getDisplayMetrics().density));
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        CourseTypeMenuEntity entity = getItem(position);
        tv.setText(entity.getMuluName());
        // Both branches set the background and text colour, so a recycled row never keeps a
        // previous row's highlight.
        if (entity.isIsflag()) {
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(COLOR_SELECTED);
        } else {
            tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
            tv.setTextColor(Color.parseColor("#333333"));
        }
        return tv;
    }
}

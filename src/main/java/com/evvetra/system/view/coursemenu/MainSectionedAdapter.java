/*
 * Each lookup from a flat position walks the sections from the start, counting one header row plus
 * that section's sub-category rows. Each call therefore costs time in proportion to the number of
 * sections. getView and getItem both derive a section and an in-section index from the position,
 * then choose the header or item form.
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
 * 课程分类菜单右侧的分组列表: 每个一级分类为一组, 组标题为一级分类名, 组内条目为其二级分类.
 * 列表平铺为 [标题, 条目...][标题, 条目...]...
 */
public class MainSectionedAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    private final List<CourseTypeMenuEntity> mDatas;

    public MainSectionedAdapter(Context context, List<CourseTypeMenuEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    public int getSectionCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 某一组的条目数 (不含标题)
     */
    public int getCountForSection(int section) {
        // A null sub-list counts as zero items, but its section still has a header row.
        List<CourseTypeMenuSubEntity> subs = mDatas.get(section).getErjilist();
        return subs == null ? 0 : subs.size();
    }

    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            // end is one past the section's last row, covering the header plus its items. Example
            // with sections of 2 and 3 items: section 0 covers positions 0 to 2 and section 1
            // covers 3 to 6.
            int end = start + getCountForSection(s) + 1;
            if (position < end) {
                return s;
            }
            start = end;
        }
        // Positions past the end fall back to the last section, or to 0 when there are no
        // sections.
        return Math.max(0, getSectionCount() - 1);
    }

    @Override
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + getCountForSection(s) + 1;
            if (position < end) {
                // The header gives -1. In the example above, position 5 gives 5 - 3 - 1 = 1, the
                // second item of section 1.
                return position - start - 1;
            }
            start = end;
        }
        // Out-of-range positions also return -1, so isSectionHeader reports them as headers.
        return -1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            // Each section adds its items plus one header; for example, (2 + 1) + (3 + 1) gives 7
            // rows.
            count += getCountForSection(s) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        // A header position returns the category itself; any other position returns one of its
        // sub-categories.
        return inSection < 0 ? mDatas.get(section) : mDatas.get(section).getErjilist().get(inSection);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep header and item TextViews in separate recycling pools, so the casts
        // below never receive a view styled for the other kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = newTextView(48, 14, Color.WHITE, Color.parseColor("#333333"));
        }
        CourseTypeMenuSubEntity sub = mDatas.get(section).getErjilist().get(getPositionInSectionForPosition(position));
        tv.setText(sub.getMuluName());
        return tv;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = newTextView(32, 13, Color.parseColor("#F5F5F5"), Color.parseColor("#999999"));
        }
        tv.setText(mDatas.get(section).getMuluName());
        return tv;
    }

    private TextView newTextView(int heightDp, int textSp, int background, int textColor) {
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // The 16dp padding and the row height are truncated to pixels, not rounded.
        tv.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        tv.setTextColor(textColor);
        tv.setBackgroundColor(background);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightDp * density)));
        return tv;
    }
}

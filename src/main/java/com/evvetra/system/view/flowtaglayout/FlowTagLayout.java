/*
 * Single-choice tag group laid out by FlowLayout. Each tag is a TextView showing the item's string
 * form. Clicking a tag toggles it: it becomes the only selected tag, or the selection clears if it
 * was already selected. refreshTags restyles every tag from mSelected after each change. The
 * listener receives the clicked position and whether it ended up selected.
 */
package com.evvetra.system.view.flowtaglayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evvetra.system.view.FlowLayout;
import com.evvetra.system.view.dmenu.DpUtils;

import java.util.List;

/**
 * 单选标签组: 每个标签显示数据的 toString(), 标签按流式布局排列. 点击未选中的标签选中它 (并取消其他),
 * 再次点击取消选中; 每次点击通过 OnTagClickListener 告知位置和是否选中.
 */
public class FlowTagLayout<T> extends FlowLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#FF7B9C");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    public interface OnTagClickListener {
        void tagClick(int position, boolean selected);
    }

    private OnTagClickListener mListener;
    /**
     * Index of the selected tag, or -1 when none is selected.
     */
    private int mSelected = -1;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    /**
     * 用数据重建全部标签 (没有选中项)
     */
    public void addTags(List<T> tags) {
        removeAllViews();
        mSelected = -1;
        // A null list leaves the group empty with nothing selected.
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            // String.valueOf shows "null" for a null element instead of throwing.
            tag.setText(String.valueOf(tags.get(i)));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int h = dp(12);
            int v = dp(5);
            tag.setPadding(h, v, h, v);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggle rule: with mSelected 2, clicking tag 2 gives -1 and reports (2,
                    // false); then clicking tag 3 gives 3 and reports (3, true).
                    mSelected = mSelected == position ? -1 : position;
                    refreshTags();
                    if (mListener != null) {
                        mListener.tagClick(position, mSelected == position);
                    }
                }
            });
            addView(tag);
        }
        refreshTags();
    }

    private void refreshTags() {
        // Every tag gets a fresh rounded, outlined background each time, so the previously
        // selected tag loses its highlight too.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tag = (TextView) getChildAt(i);
            boolean selected = i == mSelected;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(14));
            bg.setStroke(dp(1), selected ? COLOR_SELECTED : COLOR_NORMAL);
            bg.setColor(Color.WHITE);
            tag.setBackground(bg);
            tag.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private int dp(float dp) {
        return DpUtils.dp2px(getContext(), dp);
    }
}

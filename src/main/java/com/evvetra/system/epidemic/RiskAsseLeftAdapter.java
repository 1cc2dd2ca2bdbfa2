/*
 * Supplies the layout, view ids and per-row styling for the left, primary column of a kunminx
 * linkage list. The library calls setContext, then binds each group title with its selection
 * state: selected titles get a line background, a different colour and a scrolling marquee, and
 * the others are cut short with an ellipsis at the end.
 */
package com.evvetra.system.epidemic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kunminx.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import com.kunminx.linkage.contract.ILinkagePrimaryAdapterConfig;
import com.evvetra.system.app.activity.R;

public class RiskAsseLeftAdapter implements ILinkagePrimaryAdapterConfig {

    /**
     * A marquee repeat limit of -1 makes Android scroll forever; 0 is used for unselected rows.
     */
    private static final int MARQUEE_REPEAT_LOOP_MODE = -1;
    private static final int MARQUEE_REPEAT_NONE_MODE = 0;
    /**
     * onBindViewHolder needs this to resolve colours, so setContext must run before any bind.
     */
    private Context mContext;
    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_epid_left_pro_title;
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_group;
    }

    @Override
    public int getGroupTitleViewId() {
        return R.id.tv_group;
    }

    @Override
    public void onBindViewHolder(LinkagePrimaryViewHolder holder, boolean isSelected, String item, int pos) {
        final TextView groupTitle = (TextView) holder.mGroupTitle;
        groupTitle.setText(item);
        groupTitle.setBackgroundResource(isSelected ? R.drawable.bg_top_bottom_line_main_color : R.drawable.bg_right_line_main_color);
        groupTitle.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.colorTextContent2 : com.luck.picture.lib.R.color.black));
        groupTitle.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // Android runs a marquee only on a focused or selected TextView, so focus is enabled for
        // the selected title alone.
        groupTitle.setFocusable(isSelected);
        groupTitle.setFocusableInTouchMode(isSelected);
        groupTitle.setMarqueeRepeatLimit(isSelected ? MARQUEE_REPEAT_LOOP_MODE : MARQUEE_REPEAT_NONE_MODE);
    }

    @Override
    public void onItemClick(View itemView, String item, int pos) {

    }
}

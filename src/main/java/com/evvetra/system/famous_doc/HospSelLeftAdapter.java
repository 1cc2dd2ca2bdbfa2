/*
 * Configures the left column of the linkage list: it supplies the item layout and the ids of the
 * root and title views, and on each bind styles the title by whether its row is selected.
 * setContext must be called before binding, because binding reads colors through mContext.
 */
package com.evvetra.system.famous_doc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kunminx.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import com.kunminx.linkage.contract.ILinkagePrimaryAdapterConfig;
import com.evvetra.system.app.activity.R;

//左侧的地区列表适配器
public class HospSelLeftAdapter implements ILinkagePrimaryAdapterConfig {
    /**
     * Marquee repeat limits: -1 makes the selected title scroll without end, 0 stops scrolling on
     * the other rows.
     */
    private static final int MARQUEE_REPEAT_NONE_MODE = 0;
    private static final int MARQUEE_REPEAT_LOOP_MODE = -1;

    private Context mContext;

    @Override
    public void setContext(Context context) {
        mContext = context;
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
    public int getLayoutId() {
        return R.layout.linklist_item_left_area;
    }

    //绑定一级页面数据
    @Override
    public void onBindViewHolder(LinkagePrimaryViewHolder holder, boolean isSelected, String title, int position) {

        // Assumes the group title view in the item layout is a TextView, or the cast throws.
        TextView textView = (TextView) holder.mGroupTitle;
        textView.setText(title);

        textView.setBackgroundColor(mContext.getResources().getColor(isSelected ? R.color.colorPurple : R.color.colorWhite));
        textView.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.colorWhite : com.luck.picture.lib.R.color.black));

        //选中项以跑马灯方式滚动显示，其余项末尾省略
        textView.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // A TextView only runs its marquee while focused or selected, so only the selected row is
        // made focusable.
        textView.setFocusable(isSelected);
        textView.setFocusableInTouchMode(isSelected);
        textView.setMarqueeRepeatLimit(isSelected ?MARQUEE_REPEAT_LOOP_MODE : MARQUEE_REPEAT_NONE_MODE);

    }

    //一级页面点击事件，不做处理
    @Override
    public void onItemClick(View itemView, String title, int position) {
    }
}

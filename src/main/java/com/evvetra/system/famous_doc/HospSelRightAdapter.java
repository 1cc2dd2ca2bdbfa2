/*
 * Configures the right column of the linkage list: it supplies the header, footer and item
 * layouts, a three-column grid, and binds item titles, header text and a fixed footer string. Item
 * clicks are forwarded to an optional listener set through setOnItemclicklistner. setContext must
 * be called before footers are bound, since they read their text through mContext.
 */
package com.evvetra.system.famous_doc;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;
import com.evvetra.system.app.activity.R;

//右侧的医院列表适配器
public class HospSelRightAdapter implements ILinkageSecondaryAdapterConfig<LinkHospEntity.ItemInfo> {
    /**
     * Number of columns used when the list shows items in grid mode.
     */
    private static final int SPAN_COUNT = 3;

    private Context mContext;
    /**
     * Optional; while null, item clicks are ignored.
     */
    private OnSecondItemClickListner onItemclicklistner;

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.linklist_item_right_hosp_header;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.default_adapter_linkage_secondary_footer;
    }

    /**
     * Linear and grid modes use the same item layout, so switching modes changes only how items
     * are arranged in columns.
     */
    @Override
    public int getLinearLayoutId() {
        //当绑定为线性布局时的xml配置文件，在onBindViewHolder中控制更多逻辑
        return R.layout.linklist_item_right_hosp;
    }

    @Override
    public int getGridLayoutId() {
        //当绑定为网格布局时的xml配置文件，在onBindViewHolder中控制更多逻辑
        return R.layout.linklist_item_right_hosp;
    }

    @Override
    public int getSpanCountOfGridMode() {
        return SPAN_COUNT;
    }

    @Override
    public int getHeaderTextViewId() {
        return R.id.secondary_header;
    }

        //绑定二级页面的item数据
    @Override
    public void onBindViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<LinkHospEntity.ItemInfo> item,int position) {
        TextView textView = holder.getView(R.id.level_2_title);
        // The title comes from the item's info, not from the entity itself.
        textView.setText(item.info.getTitle());

        // Assumes every item bound here is a LinkHospEntity; any other BaseGroupedItem subclass
        // would throw ClassCastException.
        LinkHospEntity itemBean = (LinkHospEntity) item;

        // The listener is set again on every bind, replacing the one on a recycled view, so the
        // captured item and position always match the current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemclicklistner != null) {
                    onItemclicklistner.onItemClick(v,itemBean, position);
                }
            }
        });


    }
    //绑定二级页面头部的数据
    @Override
    public void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder holder,
                                       BaseGroupedItem<LinkHospEntity.ItemInfo> item, int position) {
        ((TextView) holder.getView(R.id.secondary_header)).setText(item.header);
    }
     //绑定二级页面尾部的数据
    @Override
    public void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder holder,
                                       BaseGroupedItem<LinkHospEntity.ItemInfo> item, int position) {
        ((TextView) holder.getView(R.id.tv_secondary_footer))
                .setText(mContext.getString(R.string.the_end));
    }
    //定义二级页面item绑定的监听事件
    public interface OnSecondaryItemBindListener{
       void onBindViewHolder(LinkageSecondaryViewHolder holder,
                                    BaseGroupedItem<LinkHospEntity.ItemInfo> item,int position);
   }
    /**
     * The callback receives the whole entity, so a listener can read the area id on the entity
     * and, through its info, the hospital id.
     */
    public interface OnSecondItemClickListner{
       void onItemClick(View v, LinkHospEntity item, int position);
    }

    /**
     * Replaces any earlier listener; passing null stops click forwarding.
     */
    public void setOnItemclicklistner(OnSecondItemClickListner onItemclicklistner) {
        this.onItemclicklistner = onItemclicklistner;
    }


}

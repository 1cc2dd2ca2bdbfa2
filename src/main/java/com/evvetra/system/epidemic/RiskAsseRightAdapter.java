/*
 * Supplies layouts and binding for the right, secondary column of a kunminx linkage list whose
 * items carry RiskAsseQusBean.ItemInfo. Each row shows its keywords in a FlowLayout and, depending
 * on the bean's category type, a text-consult button, a call-consult button or both, with a
 * matching border. Button and row clicks go to an optional OnSecondItemClickListner set through
 * setOnItemclicklistner, and do nothing while none is set. Headers show the group header text, and
 * no footer layout is given.
 */
package com.evvetra.system.epidemic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.view.FlowLayout;

public class RiskAsseRightAdapter implements ILinkageSecondaryAdapterConfig<RiskAsseQusBean.ItemInfo> {

    /**
     * Returned by getSpanCountOfGridMode, while getGridLayoutId returns 0 rather than a layout id,
     * so only the linear row layout is named.
     */
    private static final int SPAN_COUNT_FOR_GRID_MODE = 2;
    private Context mContext;
    /**
     * Null until setOnItemclicklistner is called; every click handler checks it first.
     */
    private OnSecondItemClickListner onItemclicklistner;

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.list_item_epid_right_sub_title;
    }

    @Override
    public int getHeaderTextViewId() {
        return R.id.secondary_header;
    }

    @Override
    public void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<RiskAsseQusBean.ItemInfo> item, int pos) {
        ((TextView) holder.getView(R.id.secondary_header)).setText(item.header);
    }

    @Override
    public int getLinearLayoutId() {
        return R.layout.list_item_epid_right_item;
    }

    @Override
    public int getGridLayoutId() {
        return 0;
    }

    @Override
    public int getSpanCountOfGridMode() {
        return SPAN_COUNT_FOR_GRID_MODE;
    }

    @Override
    public void onBindViewHolder(LinkageSecondaryViewHolder holder, final BaseGroupedItem<RiskAsseQusBean.ItemInfo> item, final int pos) {

        final FlowLayout flowLay = (FlowLayout) holder.getView(R.id.fl_keyword);
        // Row holders are reused, so the old keyword views are cleared first; without this,
        // keywords from earlier items would pile up.
        flowLay.removeAllViews();
        flowLay.setVerticalSpacing(32);
        // Adds one black, centred TextView with 8 pixels of padding per keyword, in list order; an
        // empty list leaves the flow layout blank.
        for (KeyWordBean keyWorditem:item.info.getKeyWordBeans()){
            TextView textView = new TextView(mContext);
            textView.setTextColor(Color.BLACK);
            textView.setText(keyWorditem.getKeyword());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(8,8,8,8);
            flowLay.addView(textView);
        }
        final TextView tvTIconsult = (TextView) holder.getView(R.id.tv_Epide_TIconsult);
        final TextView tvCallconsult = (TextView) holder.getView(R.id.tv_Epide_Callconsult);


        // The grouped item itself must be a RiskAsseQusBean, or this cast throws
        // ClassCastException; the listeners below capture its id.
        final RiskAsseQusBean itemBean = (RiskAsseQusBean) item;
        // Category 1 shows only text consult with an orange border, 2 only call consult with a
        // blue border, and 3 both with a blue border. Any other value sets nothing, so visibility,
        // background and button listeners stay as the reused holder last had them.
        switch (itemBean.getCategoryType()){
            case 1:
                tvTIconsult.setVisibility(View.VISIBLE);
                tvCallconsult.setVisibility(View.GONE);
                // Listeners are replaced on each bind so they report this row's id, not that of an
                // item the holder showed before.
                tvTIconsult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemclicklistner!=null)
                            onItemclicklistner.onTextConsult(v,itemBean.getId());
                    }
                });
                holder.itemView.setBackgroundResource(R.drawable.bg_rect_round_orange_line_white_bg);
                break;
            case 2:
                tvTIconsult.setVisibility(View.GONE);
                tvCallconsult.setVisibility(View.VISIBLE);
                tvCallconsult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemclicklistner!=null)
                            onItemclicklistner.onCallConsult(v,itemBean.getId());
                    }
                });
                holder.itemView.setBackgroundResource(R.drawable.bg_rect_round_blue_line_white_bg);
                break;
            case 3:
                tvTIconsult.setVisibility(View.VISIBLE);
                tvCallconsult.setVisibility(View.VISIBLE);
                tvTIconsult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemclicklistner!=null)
                            onItemclicklistner.onTextConsult(v,itemBean.getId());
                    }
                });
                tvCallconsult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemclicklistner!=null)
                            onItemclicklistner.onCallConsult(v,itemBean.getId());
                    }
                });
                holder.itemView.setBackgroundResource(R.drawable.bg_rect_round_blue_line_white_bg);
                break;
        }
        // A tap on the whole row reports the bean and the position it was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemclicklistner!=null)
                    onItemclicklistner.onItemClick(v,itemBean,pos);
            }
        });

    }

    public void setOnItemclicklistner(OnSecondItemClickListner onItemclicklistner) {
        this.onItemclicklistner = onItemclicklistner;
    }
    /**
     * The two consult callbacks receive the bean id, and a row tap receives the bean and its bound
     * position.
     */
    public interface OnSecondItemClickListner{
        void onTextConsult(View view,int id);
        void onCallConsult(View view,int id);
        void onItemClick(View view, RiskAsseQusBean itemBean, int position);
    }

    @Override
    public int getFooterLayoutId() {
        return 0;
    }

    @Override
    public void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<RiskAsseQusBean.ItemInfo>item, int pos) {

    }
}

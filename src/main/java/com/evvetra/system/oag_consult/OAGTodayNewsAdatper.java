/*
 * Binds each TodayNewsEntity to a daily-recommendation row. It puts the entity's title in the
 * row's text view and loads its picture into the row's image view through Glide. The adapter adds
 * no click handling of its own, so any taps are handled by listeners set by its owner.
 */
package com.evvetra.system.oag_consult;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.TodayNewsEntity;

import java.util.List;

/**
 *描述：每日推荐
 */
public class OAGTodayNewsAdatper extends BaseQuickAdapter<TodayNewsEntity, BaseViewHolder> {
    public OAGTodayNewsAdatper(List<TodayNewsEntity> data) {
        super(R.layout.list_item_oag_today_recommand,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayNewsEntity item) {
        helper.setText(R.id.tv_oag_item_newsTitle,item.getZuopinName());
        ImageView iv_oag_item_img = helper.getView(R.id.iv_oag_item_img);
        Glide.with(mContext).load(item.getZuopinPic()).into(iv_oag_item_img);
    }
}

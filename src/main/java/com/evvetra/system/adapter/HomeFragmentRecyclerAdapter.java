/*
 * Binds TodayNewsEntity items into rows of the layout passed to the constructor. BaseQuickAdapter
 * calls convert for each visible row, which fills three text fields and loads the picture by URL
 * with Glide.
 */
package com.evvetra.system.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.TodayNewsEntity;

import java.util.List;

/**
 * HomeFragmentRecyclerView 适配器
 */
public class HomeFragmentRecyclerAdapter extends BaseQuickAdapter<TodayNewsEntity, com.chad.library.adapter.base.BaseViewHolder> {
    public HomeFragmentRecyclerAdapter(int resId, List<TodayNewsEntity> datas) {
        super(resId, datas);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, TodayNewsEntity item) {
        helper.setText(R.id.tv_item_home_todaynews_title,item.getZuopinName());
        helper.setText(R.id.tv_item_home_todaynews_subtitle,item.getSubTitle());
        helper.setText(R.id.tv_item_home_todaynews_type,item.getLabel());
        ImageView imageView = helper.getView(R.id.iv_item_home_todaynews_img);
        // Glide loads the picture asynchronously into the row's ImageView; because the same holder
        // is reused, each bind replaces the earlier request for that view.
        Glide.with(mContext).load(item.getZuopinPic()).into(imageView);
    }
}

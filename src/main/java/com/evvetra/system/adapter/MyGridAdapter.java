/*
 * Supplies a grid of four service tiles, each an icon and a label. getView reuses convertView when
 * given and fetches its children through BaseViewHolder's tag cache, then binds the icon and label
 * found at the same index.
 */
package com.evvetra.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetra.system.app.activity.R;

public class MyGridAdapter extends BaseAdapter {
	
	/**
	 * Labels and icons are parallel arrays; the tile at index i pairs img_text[i] with imgs[i].
	 */
	public String[] img_text = { "孕妈在线", "专家咨询", "预约挂号", "预约体检" };
	public int[] imgs = { R.drawable.app_yunmazaixian, R.drawable.app_zhuangjiazixun,
						   R.drawable.app_yuyueguahao,  R.drawable.app_yuyuetijian};

	private Context mContext;

	public MyGridAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The count follows img_text, so imgs needs at least four entries.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			v = inflater.inflate(R.layout.grid_item, parent, false);
		}
			
		// Children come from the row tag cache, so a recycled row skips findViewById.
		TextView tv=BaseViewHolder.get(v, R.id.tv_item);
        ImageView iv=BaseViewHolder.get(v, R.id.iv_item);
    	
        // The icon is set as the background, so it is stretched to fill the ImageView.
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
		return v;
	}

}

/*
 * Supplies a grid of eight department tiles, each an icon and a label. getView reuses convertView
 * when given and fetches its children through BaseViewHolder's tag cache, then binds the icon and
 * label found at the same index.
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

public class ConsultGridAdapter extends BaseAdapter {
	
	/**
	 * Labels, icons and ids are parallel arrays read by position, so the entries at the same index
	 * form one tile.
	 */
	public String[] img_text = { "皮肤科", "妇产科", "儿科", "生殖中心", "耳鼻喉", "神经科",
									"泌尿外科", "整形科" };
	public int[] imgs = { R.drawable.biz_ico_faculty_skin, R.drawable.biz_ico_faculty_pregnant,
						  R.drawable.biz_ico_faculty_child, R.drawable.biz_ico_faculty_genitals,
						   R.drawable.biz_ico_faculty_ear, R.drawable.biz_ico_faculty_mental,
						  R.drawable.biz_ico_faculty_urinary, R.drawable.biz_ico_faculty_facelift
						};
	
	public String[] img_id = { "1", "2", "3", "4", "5", "6", "7", "8" };

	private Context mContext;

	public ConsultGridAdapter(Context mContext) {
		this.mContext = mContext;
	}


	@Override
	public int getCount() {
		// The count follows img_text, so imgs must hold at least as many entries or getView will
		// index past its end.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are their own positions, and the caller maps a position back to the arrays.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return  position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a fresh row is inflated; a recycled row keeps its cached children in its tag and is
		// simply rebound.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			v = inflater.inflate(R.layout.grid_item_view, parent, false);
		}
			
		TextView tv=BaseViewHolder.get(v, R.id.tv_item);
        ImageView iv=BaseViewHolder.get(v, R.id.iv_item);
    	
        // The icon is set as the background, not the image source, so it stretches to the view's
        // bounds.
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
		return v;
	}

}

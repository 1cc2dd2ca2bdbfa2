/*
 * Shows a list that mixes section titles and clickable video items, chosen per row by each
 * MonitorListBean's view type. getItemViewType reads that type, onCreateViewHolder inflates a
 * matching layout and tags the holder with it, and onBindViewHolder fills whichever fields that
 * holder located. Only video rows forward clicks, through the listener set by
 * setItemClickListener, with the adapter position.
 */
package com.evvetra.system.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.MonitorListBean;

import java.util.ArrayList;

public class MonitorListAdapter extends RecyclerView.Adapter<MonitorListAdapter.PhotoHolder> {
    private ArrayList<MonitorListBean> datas;
    private ItemClickListener itemClickListener;

    public MonitorListAdapter(ArrayList<MonitorListBean> datas) {
        this.datas = datas;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        PhotoHolder holder = null;
        // Type 1 gives the title layout; every other value, not only 0, gives the video layout.
        if (viewType == 1) {
            // A null parent means the inflated root's own layout params are not applied when it is
            // inflated.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_monitor_product_videolayout_title, null, false);
            holder = new PhotoHolder(view, 1);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_monitor_product_videolayout, null, false);
            holder = new PhotoHolder(view, 0);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        MonitorListBean bean = datas.get(position);
        // The branch follows the holder's stored type, which matches because the holder was built
        // for the type getItemViewType returned at this position.
        if (holder.type == 1) {
            holder.titleTV.setText(bean.getViewTitle());
        } else {
            displayImg(bean.getImageUrl(), holder.imgView);
            holder.imgTitle.setText(bean.getImageTitle());
            // Visibility is set on every bind so the length label is shown whatever state a reused
            // holder was left in.
            holder.tv_monitor_list_item_videoLenth.setVisibility(View.VISIBLE);
            holder.tv_monitor_list_item_videoLenth.setText(bean.getVideoTime());
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean decides the row type, and datas must stay in step with getItemCount, or get
        // throws for a stale position.
        return datas.get(position).getViewType();
    }

    private static void displayImg(String imgUrl, ImageView imgView) {
        Glide.with(imgView.getContext()).load(imgUrl).into(imgView);
    }


    public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgView;
        TextView imgTitle;
        TextView titleTV;
        TextView tv_monitor_list_item_videoLenth;
        int type;

        public PhotoHolder(View itemView) {
            super(itemView);

        }

        /**
         * Only the views of the chosen layout are looked up; the other type's fields stay null, so
         * they must not be touched.
         */
        public PhotoHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            if (type == 1) {
                titleTV = (TextView) itemView.findViewById(R.id.tv_monitor_list_product_title);
            } else {
                // Only video rows register for clicks, and title rows never react to a tap.
                itemView.setOnClickListener(this);
                imgView = (ImageView) itemView.findViewById(R.id.iv_monitor_list_item_goods_img);
                imgTitle = (TextView) itemView.findViewById(R.id.iv_monitor_list_item_goods_title);
                tv_monitor_list_item_videoLenth = (TextView) itemView.findViewById(R.id.tv_monitor_list_item_videoLenth);
            }
        }

        @Override
        public void onClick(View view) {
            // A click is ignored when no listener has been set yet.
            if (type == 0 && itemClickListener != null) {
                // The position is read at click time so it reflects inserts or moves made after
                // the bind.
                int position = getAdapterPosition();
                itemClickListener.itemClick(view, position);
            }
        }
    }

    /**
     * ItemClick
     */
    public interface ItemClickListener {
        void itemClick(View view, int position);
    }
}

/*
 * Binds a list of news entries to RecyclerView rows, showing title, writer and a processed release
 * date, and picking an image layout for each row from how many image URLs the entry carries. One
 * row layout is inflated per holder; the holder looks up its views once and reports row clicks to
 * an AdapterView.OnItemClickListener. That listener is handed to each holder when the holder is
 * created, so setOnItemClickListener has to be called before rows are created, or earlier holders
 * keep the old listener.
 */
package com.evvetra.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.NewsEntity;

import java.util.List;

public class NewsRecyclerViewAdapter extends RecyclerView.Adapter<NewsRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and binding read the caller's list directly, so
     * its size must match what the RecyclerView was last notified of.
     */
    private final List<NewsEntity> mValues;
    private final RequestOptions options;
    private AdapterView.OnItemClickListener mListener;
    private Context context;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public NewsRecyclerViewAdapter(List<NewsEntity> items, Context context) {
        mValues = items;
        this.context = context;
        // One options object is shared by every image load: a placeholder shows until the image
        // arrives, then the image is centre-cropped into its view.
        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .centerCrop();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_news, parent, false);
        // The listener is captured here, so a later setOnItemClickListener call reaches only
        // holders created afterwards.
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder == null)return;
        holder.mItem = mValues.get(position);
        holder.tv1.setText(holder.mItem.getNEWS_TITLE());
        holder.writer.setText(holder.mItem.getNEWS_WRITER());
        holder.tv4.setText(StringUtils.delStrTimeLastTow(holder.mItem.getNEWS_RELEASE_DATE()));
        // Exactly three images show the three-image strip with a one-line title. Any other
        // non-zero count (for example 2 or 5) shows only the first image in the single image view
        // with up to two title lines. Null or empty shows no image.
        if (holder.mItem.getNewimglist()!=null){
            if (holder.mItem.getNewimglist().size()==3){
                // Every branch sets the line limit and both visibilities because holders are
                // reused; skipping one would leave a recycled row with the previous entry's
                // layout.
                holder.tv1.setMaxLines(1);
                holder.iv_sigle.setVisibility(View.GONE);
                holder.ll_img.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(holder.mItem.getNewimglist().get(0))
                        .apply(options)
                        .into(holder.img1);
                Glide.with(context)
                        .load(holder.mItem.getNewimglist().get(1))
                        .apply(options)
                        .into(holder.img2);
                Glide.with(context)
                        .load(holder.mItem.getNewimglist().get(2))
                        .apply(options)
                        .into(holder.img3);
            }else if (holder.mItem.getNewimglist().size()!=0){
                holder.tv1.setMaxLines(2);
                holder.ll_img.setVisibility(View.GONE);
                holder.iv_sigle.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(holder.mItem.getNewimglist().get(0))
                        .apply(options)
                        .into(holder.iv_sigle);
            }else{
                holder.tv1.setMaxLines(2);
                holder.iv_sigle.setVisibility(View.GONE);
                holder.ll_img.setVisibility(View.GONE);
            }
        }else{
            holder.tv1.setMaxLines(2);
            holder.iv_sigle.setVisibility(View.GONE);
            holder.ll_img.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        final TextView tv1;
        final TextView tv4;
        final TextView writer;
        final ImageView iv_sigle,img1,img2,img3;
        final LinearLayout ll_img;
        public NewsEntity mItem;
        private final AdapterView.OnItemClickListener mListener;

        public ViewHolder(View view, AdapterView.OnItemClickListener mListener) {
            super(view);
            mView = view;
            this.mListener = mListener;
            view.setOnClickListener(this);
            tv1 = (TextView) view.findViewById(R.id.list_item_news_title);
            writer = (TextView) view.findViewById(R.id.list_item_news_provider);
            tv4 = (TextView) view.findViewById(R.id.list_item_news_date);
            iv_sigle = (ImageView) view.findViewById(R.id.list_item_news_photo);
            img1 = (ImageView) view.findViewById(R.id.list_item_news_photo1);
            img2 = (ImageView) view.findViewById(R.id.list_item_news_photo2);
            img3 = (ImageView) view.findViewById(R.id.list_item_news_photo3);
            ll_img = (LinearLayout) view.findViewById(R.id.ll_new_item_img);
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // 注意获取点击项的方式
                int position = getAdapterPosition();
                // getAdapterPosition is negative when the item was removed or its position is
                // still pending, so such clicks are dropped. The parent argument is always null
                // here.
                if (position >= 0) {
                    mListener.onItemClick(null, view, position, getItemId());
                }
            }
        }
    }
}

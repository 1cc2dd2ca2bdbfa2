/*
 * Binds network FHRRecordEntity rows into a RecyclerView with the same date, duration and
 * device-icon rules as the local list, and adds a reply-state icon and an unread-count badge. The
 * reply-state icon picks among three drawables, depending on whether the record was replied to
 * and, if so, whether the reply was viewed. The gestational age comes only from the record's week
 * and day strings; the week is parsed as an integer so the display can stop at 40 weeks. Each
 * ViewHolder sends the whole row to an AdapterView.OnItemClickListener and edit_img to
 * ItemViewOnClick, using the listeners set when the holder was created.
 */
package com.evvetra.system.my.moni_record.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;

import java.util.List;

import taltavel.entity.FHRRecordEntity;

/**
 * 监护记录适配器
 */
public class MoniNetRecyclerViewAdapter extends RecyclerView.Adapter<MoniNetRecyclerViewAdapter.ViewHolder> {
    /**
     * The list is kept by reference; both binding and the edit-click handler index into it by
     * adapter position.
     */
    private final List<FHRRecordEntity> mValues;
    private AdapterView.OnItemClickListener mListener;
    private ItemViewOnClick clickListener;

    public MoniNetRecyclerViewAdapter(List<FHRRecordEntity> items) {
        mValues = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Takes effect only for holders created after the call, since each holder stores the listener
     * it was built with.
     */
    public void setOnClickListener(ItemViewOnClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_heartrecord_net, parent, false);
        return new ViewHolder(view, mListener, clickListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FHRRecordEntity mHdFhrRecordEntiy = mValues.get(position);
        holder.record_date_tv.setText(mHdFhrRecordEntiy.getCREATE_TIME());
        // A null or empty duration becomes "0"; labelled or colon-separated text is shown as is,
        // and any other value is parsed as seconds.
        String record_time = StringUtils.isEmptyNULL(mHdFhrRecordEntiy.getLOGNTIME()) ? "0" : mHdFhrRecordEntiy.getLOGNTIME();
        if (record_time.contains("时") || record_time.contains("分") || record_time.contains("秒") || record_time.contains(":")) {
            holder.record_time_tv.setText(record_time);
        } else {
            holder.record_time_tv.setText(StringUtils.secToTime(Integer.parseInt(record_time)));
        }
        // Both branches set an image, so a recycled holder never keeps the previous row's icon.
        if ("01".equals(mHdFhrRecordEntiy.getFactoryNo()))
            holder.iv_factory.setImageResource(R.drawable.taltavel);
        else
            holder.iv_factory.setImageResource(R.drawable.edam);

        // Week "38" with day "2" shows 38周2天; week "41" shows 超过40周, and the day value is not
        // used.
        if (40 >= Integer.parseInt(mHdFhrRecordEntiy.getGravidaweek())) {
            holder.mother_pregtime_text.setText(String.format("%s周%s天", mHdFhrRecordEntiy.getGravidaweek(), mHdFhrRecordEntiy.getGravidaday()));
        } else {
            holder.mother_pregtime_text.setText("超过40周");
        }

        //编辑图标显示
        if (mHdFhrRecordEntiy.getIS_REPLY().equals("1")) {
            //已回复
            if (mHdFhrRecordEntiy.getIsLook().equals("1")) {
                //已经查看
                holder.edit_img.setImageResource(R.drawable.gray_allreadly_heartrecord_icon);
            } else {
                //未查看
                holder.edit_img.setImageResource(R.drawable.readlyreply_heartrecord_icon);
            }
        } else {
            //未回复
            holder.edit_img.setImageResource(R.drawable.waitreply_heartrecord_icon);
        }
        // A count above zero shows as a number, so 3 shows "3"; zero or below sets GONE, which a
        // recycled holder needs to hide an earlier badge and free its space.
        int onreadmember = mHdFhrRecordEntiy.getOnreadmember();
        if (onreadmember > 0) {
            holder.tv_consult_unreadcount.setVisibility(View.VISIBLE);
            holder.tv_consult_unreadcount.setText(String.valueOf(onreadmember));
        } else {
            holder.tv_consult_unreadcount.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        private final AdapterView.OnItemClickListener mListener;
        private final ItemViewOnClick onClickListener;
        /**
         * An ImageView here, so it can show the reply-state drawables set during binding.
         */
        public final ImageView edit_img;
        public final TextView tv_consult_unreadcount;
        public final ImageView iv_factory;
        public final TextView record_date_tv, record_time_tv, mother_pregtime_text;

        public ViewHolder(View view, AdapterView.OnItemClickListener listener, ItemViewOnClick clickListener) {
            super(view);
            mListener = listener;
            onClickListener = clickListener;
            view.setOnClickListener(this);
            mView = view;
            edit_img = (ImageView) view.findViewById(R.id.edit_img);
            iv_factory = (ImageView) view.findViewById(R.id.iv_factory);
            record_date_tv = (TextView) view.findViewById(R.id.record_date_tv);
            record_time_tv = (TextView) view.findViewById(R.id.record_time_tv);
            mother_pregtime_text = (TextView) view.findViewById(R.id.mother_pregtime_text);
            tv_consult_unreadcount = (TextView) view.findViewById(R.id.tv_consult_unreadcount);
            // Only edit_img has a button listener in this list; the NO_POSITION check skips taps
            // on holders that are being removed.
            edit_img.setOnClickListener(view1 -> {
                if (onClickListener != null) {
                    final int position = getAdapterPosition();
                    if (position >= 0) {
                        onClickListener.onClick(view1, position, mValues.get(position));
                    }
                }
            });
        }


        @Override
        public void onClick(View v) {
            if (null != mListener) {
                int position = getAdapterPosition();
                if (position >= 0) {
                    // The parent is passed as null, and without stable ids getItemId yields NO_ID,
                    // so callers should use the position.
                    mListener.onItemClick(null, v, position, getItemId());
                }
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A single callback for the edit icon, receiving the tapped view, its adapter position and the
     * record at that position.
     */
    public interface ItemViewOnClick {
        void onClick(View v, int position, FHRRecordEntity model);
    }
}

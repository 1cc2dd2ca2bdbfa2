/*
 * Binds FHRRecordEntity rows into a RecyclerView, one inflated item per record, showing the
 * creation time, the duration, a device icon and the gestational age. The gestational age comes
 * from the record's own week and day fields when both are set. Otherwise it is computed through
 * StringUtils from the gestationDate passed to the constructor and the record's creation time.
 * Each ViewHolder captures the listeners that are set when it is created. Row taps go to an
 * AdapterView.OnItemClickListener, and edit and delete taps go to ItemViewOnClick together with
 * the record at the tapped position.
 */
package com.evvetra.system.my.moni_record.adapter;

import android.text.TextUtils;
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
import java.util.Locale;

import taltavel.entity.FHRRecordEntity;

public class MoniLocalRecyclerViewAdapter extends RecyclerView.Adapter<MoniLocalRecyclerViewAdapter.ViewHolder> {
    /**
     * The list is kept by reference and read both when binding and inside click handlers, so any
     * outside change to it must be followed by an adapter notify call.
     */
    private final List<FHRRecordEntity> mValues;
    private AdapterView.OnItemClickListener mListener;
    private ItemViewOnClick clickListener;
    /**
     * Reference date used only when a record lacks its own week or day values.
     */
    private String gestationDate;

    /**
     * The listeners are not set here; set them before rows are created, because each holder keeps
     * the listeners current at its creation.
     */
    public MoniLocalRecyclerViewAdapter(List<FHRRecordEntity> items, String gestationDate) {
        mValues = items;
        this.gestationDate = gestationDate;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnClickListener(ItemViewOnClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_heartrecord_local, parent, false);
        // Passes the listeners as they stand now; a later setter call reaches only holders created
        // after it.
        return new ViewHolder(view, mListener, clickListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FHRRecordEntity mHdFhrRecordEntiy = mValues.get(position);
        holder.record_date_tv.setText(mHdFhrRecordEntiy.getCREATE_TIME());
        // A null or empty duration becomes "0", which is then shown through secToTime(0).
        String record_time = StringUtils.isEmptyNULL(mHdFhrRecordEntiy.getLOGNTIME()) ? "0" : mHdFhrRecordEntiy.getLOGNTIME();
        // Text containing 时, 分, 秒 or a colon counts as already formatted and is shown as is;
        // anything else is parsed as seconds, so "90" goes to secToTime(90).
        if (record_time.contains("时") || record_time.contains("分") || record_time.contains("秒") || record_time.contains(":")) {
            holder.record_time_tv.setText(record_time);
        } else {
            holder.record_time_tv.setText(StringUtils.secToTime(Integer.parseInt(record_time)));
        }

        // Only factory number "01" gets the taltavel icon; every other value, null included, gets
        // edam. The constant goes first so a null value cannot throw.
        if ("01".equals(mHdFhrRecordEntiy.getFactoryNo()))
            holder.iv_factory.setImageResource(R.drawable.taltavel);
        else
            holder.iv_factory.setImageResource(R.drawable.edam);


        // Both fields must be non-empty; for example, week "38" and day "2" show as 38周2天.
        if (!TextUtils.isEmpty(mHdFhrRecordEntiy.getGravidaweek()) && !TextUtils.isEmpty(mHdFhrRecordEntiy.getGravidaday())) {
            holder.mother_pregtime_text.setText(String.format("%s周%s天", mHdFhrRecordEntiy.getGravidaweek(), mHdFhrRecordEntiy.getGravidaday()));
        } else {
            // Fallback: both the week and the day count come from StringUtils, comparing
            // gestationDate with the record's creation time.
            int gestationWeek = StringUtils.getWeekBetweennumbernew(gestationDate, mHdFhrRecordEntiy.getCREATE_TIME());
            int gestationDay = StringUtils.getDatenumbernew(gestationDate, mHdFhrRecordEntiy.getCREATE_TIME());
            // A computed value of 38 weeks and 2 days shows as 38周+2天; any week above 40 shows
            // fixed text instead of numbers.
            if (gestationWeek <= 40) {
                holder.mother_pregtime_text.setText(String.format(Locale.getDefault(), "%d周+%d天", gestationWeek, gestationDay));
            } else {
                holder.mother_pregtime_text.setText("超过40周");
            }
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
         * A TextView in this layout, unlike the ImageView in the network list.
         */
        public final TextView edit_img;
        public final ImageView del_img, iv_factory;
        public final TextView record_date_tv, record_time_tv, mother_pregtime_text;

        public ViewHolder(View view, AdapterView.OnItemClickListener listener, ItemViewOnClick clickListener) {
            super(view);
            mListener = listener;
            onClickListener = clickListener;
            // Taps on the whole row go to onClick below; the edit and delete views get their own
            // listeners.
            view.setOnClickListener(this);
            mView = view;
            edit_img = (TextView) view.findViewById(R.id.edit_img);
            del_img = (ImageView) view.findViewById(R.id.del_img);
            iv_factory = (ImageView) view.findViewById(R.id.iv_factory);
            record_date_tv = (TextView) view.findViewById(R.id.record_date_tv);
            record_time_tv = (TextView) view.findViewById(R.id.record_time_tv);
            mother_pregtime_text = (TextView) view.findViewById(R.id.mother_pregtime_text);

            edit_img.setOnClickListener(view1 -> {
                if (onClickListener != null) {
                    // getAdapterPosition gives NO_POSITION (-1) while the holder is being removed
                    // or is not yet laid out, so such taps are skipped instead of indexing
                    // mValues.
                    final int position = getAdapterPosition();
                    if (position >= 0) {
                        onClickListener.onClick(view1, position, mValues.get(position));
                    }
                }
            });

            // Same guard as the edit view, but the tap is sent to onDelClick.
            del_img.setOnClickListener(view12 -> {
                if (onClickListener != null) {
                    final int position = getAdapterPosition();
                    if (position >= 0) {
                        onClickListener.onDelClick(view12, position, mValues.get(position));
                    }
                }
            });
        }


        @Override
        public void onClick(View v) {
            if (null != mListener) {
                int position = getAdapterPosition();
                if (position >= 0) {
                    // The parent is passed as null, and since this adapter does not enable stable
                    // ids, getItemId yields NO_ID; listeners should rely on the position.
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
     * Callbacks for the edit and delete views, each receiving the tapped view, its adapter
     * position and the record at that position.
     */
    public interface ItemViewOnClick {
        void onClick(View v, int position, FHRRecordEntity model);

        void onDelClick(View v, int position, FHRRecordEntity model);
    }
}

/*
 * Shows chosen pictures as a grid of square cells, followed by one add cell while fewer than
 * selectMax pictures are held. Every cell uses the same hand-built SquareFrameLayout, and binding
 * shows or hides its image, delete badge and plus sign by view type. Taps on the add cell and on
 * pictures go to the two listener interfaces. Delete taps remove from the list and post
 * fine-grained RecyclerView notifications. setList and setSelectMax post no notification, so the
 * caller must refresh the adapter after calling them.
 */
package com.evvetra.system.consult_new.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvetra.system.view.dmenu.DpUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格: 每张图片一格 (右上角可删除), 未达到上限时最后一格为"添加"按钮.
 * 适配器直接操作 setList 传入的列表, 删除会同步到调用者的列表.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.Holder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context mContext;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * Passing null to setList swaps in a new empty list, so list is never null and the size checks
     * below need no null guard.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;

    /**
     * 点击"添加"格子
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * 点击某张图片, position 为其在列表中的下标
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        mContext = context;
        mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give four cells (the add cell is last) and nine
        // pictures give nine cells. A list longer than selectMax still shows every picture, with
        // no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the extra cell has position list.size(). When the grid is full the count equals the
        // size, so no position maps to TYPE_ADD.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types share one layout, so a recycled holder can serve either type once
        // binding resets the visibility of its children.
        return new Holder(new SquareFrameLayout(mContext));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Holders are recycled between types, so each branch must set the visibility of all three
        // children. Skipping one would leave a stale badge or plus sign.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        holder.add.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.delete.setVisibility(View.VISIBLE);
        LocalMedia media = list.get(position);
        // The compressed copy is shown when there is one; history pictures carry a URL as path.
        String path = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())
                ? media.getCompressPath() : media.getPath();
        Glide.with(mContext).load(path).centerCrop().into(holder.image);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time. An earlier
                // delete shifts later cells without rebinding them, so a captured value could
                // point at the wrong picture.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // With selectMax 9 and nine pictures, one delete leaves 8 == 9 - 1. The count
                    // goes from 9 to 9 (8 pictures plus the add cell), so the add cell must be
                    // announced as inserted at position 8.
                    if (list.size() == selectMax - 1) {
                        // the grid is no longer full: the add cell comes back at the end
                        notifyItemInserted(list.size());
                    }
                    // This rebinds everything from the removed slot to the end, including the add
                    // cell. For example, five pictures with index 2 deleted leave four, giving a
                    // range from 2 of 3 items (positions 2 to 4).
                    notifyItemRangeChanged(index, list.size() + 1 - index);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // The index < list.size() check keeps a stale position that now lands on the add
                // cell from being reported as a picture.
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION && index < list.size()) {
                    mItemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView delete;
        final TextView add;

        /**
         * Child views are taken from the fields the layout set up, so binding never needs
         * findViewById.
         */
        Holder(SquareFrameLayout view) {
            super(view);
            image = view.image;
            delete = view.delete;
            add = view.add;
        }
    }

    /**
     * 正方形的格子: 图片, 右上角删除按钮, 以及"添加"按钮
     */
    static class SquareFrameLayout extends FrameLayout {
        final ImageView image;
        final TextView delete;
        final TextView add;

        SquareFrameLayout(Context context) {
            super(context);
            // The 4dp padding on every side forms the visible gap between neighbouring cells.
            int pad = DpUtils.dp2px(context, 4);
            setPadding(pad, pad, pad, pad);
            // RecyclerView.LayoutParams are used because the cell is added straight into the
            // RecyclerView. MATCH_PARENT width fills the grid column.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // FrameLayout draws children in the order they are added, so the image sits at the
            // bottom and the delete badge, added last, draws above the others.
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            add = new TextView(context);
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.parseColor("#999999"));
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            GradientDrawable addBg = new GradientDrawable();
            addBg.setColor(Color.parseColor("#F5F5F5"));
            addBg.setStroke(DpUtils.dp2px(context, 1), Color.parseColor("#DDDDDD"));
            add.setBackground(addBg);
            addView(add, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            delete = new TextView(context);
            delete.setText("×");
            delete.setGravity(Gravity.CENTER);
            delete.setTextColor(Color.WHITE);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            GradientDrawable delBg = new GradientDrawable();
            delBg.setShape(GradientDrawable.OVAL);
            delBg.setColor(Color.parseColor("#99000000"));
            delete.setBackground(delBg);
            int size = DpUtils.dp2px(context, 20);
            // The 20dp round badge is pinned to the top-end corner, inside the padding.
            addView(delete, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Height follows width so every cell is square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}

/*
 * A RecyclerView holder that passes item clicks to an AdapterView.OnItemClickListener and gives a
 * background-less item view the theme's selectable background while keeping its padding. Its
 * chainable setters look up a child by id, where 0 means the item view itself, and set text, text
 * color, image, listeners or visibility on it. Typed setters skip a view of the wrong type or a
 * missing one, while setOnClickListener and setVisibility use the looked-up view directly.
 */
package com.evvetra.system.consult_new.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的基础的ViewHolder
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * May be null, in which case onClick does nothing.
     */
    private final AdapterView.OnItemClickListener mListener;

    public SmartViewHolder(View view, AdapterView.OnItemClickListener listener) {
        super(view);
        mListener = listener;
        view.setOnClickListener(this);

        // A background set in the layout is left alone; only a view with none gets the ripple or
        // selector.
        if (view.getBackground() == null) {

            TypedValue value = new TypedValue();

            Resources.Theme theme = view.getContext().getTheme();


                // Padding is saved before the background is set because setting a drawable
                // background can replace the view's padding with the drawable's own; it is put
                // back after.
                int top = view.getPaddingTop();
                int bottom = view.getPaddingBottom();
                int left = view.getPaddingLeft();
                int right = view.getPaddingRight();


            // resolveAttribute returns false when the theme lacks the attribute, and the view then
            // stays without a background.
            if(theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)){
                view.setBackgroundResource(value.resourceId);
            }


                view.setPadding(left, top, right, bottom);

        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {

                // getAdapterPosition gives NO_POSITION (-1) while the holder is unbound or an
                // update is pending, so such clicks are dropped.
                int position = getAdapterPosition();
                if (position >= 0) {
                    // The parent argument is always null here, so listeners must rely only on the
                    // view, position and id.
                    mListener.onItemClick(null, v, position, getItemId());
                }

        }
    }

    private View findViewById(int viewId){
        // Apart from id 0, the result can be null when the id is not inside this item view.
        return viewId == 0 ? itemView : itemView.findViewById(viewId);
    }

    /**
     * 寻找组件
     * @param viewId 0 表示ItemView
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // The cast is unchecked, so a wrong T surfaces as ClassCastException where the caller
        // stores the result.
        return (T) findViewById(viewId);
    }

    /**
     * 设置文本
     * @param viewId 这个资源的ID
     * @param text 文本
     */
    public SmartViewHolder text(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * 置文本
     * @param viewId 这个资源的ID
     * @param strId 文本资源
     */
    public SmartViewHolder text(int viewId, int strId) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(strId);
        }
        return this;
    }

    /**
     * 设置文字颜色
     * @param viewId 这个资源的ID
     * @param textColorId 颜色文本,R.Color.xxxx
     */
    public SmartViewHolder textColorId(int viewId, int textColorId) {
        // textColorId is a color resource id and is resolved against the view's context, not a
        // packed ARGB value.
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), textColorId));
        }
        return this;
    }

    /**
     * 设置图片
     * @param viewId 这个资源的ID
     * @param resId 资源的ID
     */
    public SmartViewHolder image(int viewId, int resId) {
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    /**
     * 设置点击事件
     * @param viewId 这个资源的ID
     * @param listener 单击事件
     */
    public SmartViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        // The id must exist in the item view, because the looked-up view is used without a null
        // check.
        findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 设置选中状态变化事件
     * @param viewId 这个资源的ID
     * @param listener 选择变化事件
     */
    public SmartViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        View view = findViewById(viewId);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(listener);
        }
        return this;
    }

    /**
     * 设置可见性
     * @param viewId 这个资源的ID
     * @param visibility 可见性
     */
    public SmartViewHolder setVisibility(int viewId, int visibility) {
        // As with setOnClickListener, the id must name a view present in this item.
        findViewById(viewId).setVisibility(visibility);
        return this;
    }
}

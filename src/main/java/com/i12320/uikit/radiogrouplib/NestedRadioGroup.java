/*
 * Keeps at most one NestedRadioLayout checked among all its descendants, at any depth. An item
 * that becomes checked calls onChildChecked; the group then walks its whole subtree to uncheck
 * every other item, records the item's id and notifies the listener only when that id changes.
 * After inflation it finds an item the layout marked as checked and applies it the same way.
 * setClickable is pushed down recursively to every item.
 */
package com.i12320.uikit.radiogrouplib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 像 RadioGroup 一样的 LinearLayout, 但其单选项 NestedRadioLayout 可以放在任意层级:
 * 同一时间最多一项选中. getCheckedRadioLayoutId() 为选中项的 id (没有为 -1),
 * 选中项变化时通知 OnCheckedChangeListener. setClickable(false) 时各单选项也不能再点击.
 */
public class NestedRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestedRadioGroup group, int checkedId);
    }

    /**
     * NO_ID is -1 and stays so until an item is checked; nothing in this class sets it back to
     * NO_ID.
     */
    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mListener;

    public NestedRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NestedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last item the layout marks as checked wins.
        NestedRadioLayout checked = findChecked(this);
        // With no checked item, the id stays NO_ID and no listener call is made.
        if (checked != null) {
            onChildChecked(checked);
        }
    }

    /**
     * Depth-first in child order; each checked match replaces the earlier one, so the result is
     * the last checked item in layout order, and an item's nested items are visited after the item
     * itself.
     */
    private NestedRadioLayout findChecked(ViewGroup group) {
        NestedRadioLayout found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NestedRadioLayout && ((NestedRadioLayout) child).isChecked()) {
                found = (NestedRadioLayout) child;
            }
            if (child instanceof ViewGroup) {
                NestedRadioLayout inner = findChecked((ViewGroup) child);
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }

    /**
     * 某一项被选中: 取消其他项, 记录并通知
     */
    void onChildChecked(NestedRadioLayout checkedLayout) {
        // Unchecking runs before the id comparison; setChecked(false) on the other items does not
        // call back here, since only checking notifies the group.
        uncheckOthers(this, checkedLayout);
        int id = checkedLayout.getId();
        // Checking the item that is already recorded, for example once from onFinishInflate and
        // again on a tap, sends no second notification.
        if (mCheckedId != id) {
            mCheckedId = id;
            if (mListener != null) {
                mListener.onCheckedChanged(this, id);
            }
        }
    }

    /**
     * NestedRadioLayout is also a ViewGroup, so the walk continues inside items and unchecks items
     * nested in them too.
     */
    private void uncheckOthers(ViewGroup group, NestedRadioLayout keep) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NestedRadioLayout && child != keep) {
                ((NestedRadioLayout) child).setChecked(false);
            }
            if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, keep);
            }
        }
    }

    public int getCheckedRadioLayoutId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Passing false stops every item from taking taps, because each item's own clickable flag is
     * set as well.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        setItemsClickable(this, clickable);
    }

    private void setItemsClickable(ViewGroup group, boolean clickable) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NestedRadioLayout) {
                child.setClickable(clickable);
            }
            if (child instanceof ViewGroup) {
                setItemsClickable((ViewGroup) child, clickable);
            }
        }
    }
}

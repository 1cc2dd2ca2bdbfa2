/*
 * Two side-by-side single-choice lists, with a left row choosing what the right list shows. A left
 * click asks OnLeftItemClickListener for the right list and swaps it in. A right click reports the
 * current left item and the picked right item to OnRightItemClickListener. Three position fields
 * record where the last right pick was made, so its check mark shows only while that same left row
 * is active. The adapters must be set with leftAdapter and rightAdapter before setLeftList,
 * setRightList or clicks do anything.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * 左右联动的两级单选列表 (与 epidemic.EpidAreaPop 的列表逻辑相同, 但是一个普通 View):
 * 点击左侧一项时由 OnLeftItemClickListener 提供右侧列表; 点击右侧一项时把当前左侧项和右侧项交给
 * OnRightItemClickListener. leftAdapter/rightAdapter 按适配器的数据类型重新定型, 以便链式调用.
 */
public class DoubleListView<LEFTD, RIGHTD> extends LinearLayout implements AdapterView.OnItemClickListener {

    private final ListView lv_left;
    private final ListView lv_right;
    private SimpleTextAdapter<LEFTD> mLeftAdapter;
    private SimpleTextAdapter<RIGHTD> mRightAdapter;
    private OnLeftItemClickListener<LEFTD, RIGHTD> mOnLeftItemClickListener;
    private OnRightItemClickListener<LEFTD, RIGHTD> mOnRightItemClickListener;

    /**
     * The left-row position, the right-row position and the left row under which the right pick
     * was made start at 0.
     */
    private int mLeftLastPosition; // 左侧点击时更新
    private int mLeftLastCheckedPosition; // 右侧点击时更新，左侧点击后右侧列表为空则为-1
    private int mRightLastChecked; // 点击右侧item 时更新

    public interface OnLeftItemClickListener<LEFTD, RIGHTD> {
        /**
         * @return 左侧该项对应的右侧列表
         */
        List<RIGHTD> provideRightList(LEFTD left, int position);
    }

    public interface OnRightItemClickListener<LEFTD, RIGHTD> {
        void onRightItemClick(LEFTD left, RIGHTD right);
    }

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        lv_left = newList(context);
        lv_right = newList(context);
        lv_right.setBackgroundColor(Color.WHITE);
        // Zero width with weight 1 on both lists splits the width in half.
        addView(lv_left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(lv_right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private ListView newList(Context context) {
        ListView lv = new ListView(context);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setDivider(null);
        // Both lists share this listener; onItemClick tells them apart by the parent argument.
        lv.setOnItemClickListener(this);
        return lv;
    }

    @SuppressWarnings("unchecked")
    public <L> DoubleListView<L, RIGHTD> leftAdapter(SimpleTextAdapter<L> leftAdapter) {
        // The unchecked cast only retypes this same object, so only the generic view of the caller
        // changes.
        DoubleListView<L, RIGHTD> self = (DoubleListView<L, RIGHTD>) this;
        self.mLeftAdapter = leftAdapter;
        lv_left.setAdapter(leftAdapter);
        return self;
    }

    @SuppressWarnings("unchecked")
    public <R> DoubleListView<LEFTD, R> rightAdapter(SimpleTextAdapter<R> rightAdapter) {
        DoubleListView<LEFTD, R> self = (DoubleListView<LEFTD, R>) this;
        self.mRightAdapter = rightAdapter;
        lv_right.setAdapter(rightAdapter);
        return self;
    }

    public DoubleListView<LEFTD, RIGHTD> onLeftItemClickListener(OnLeftItemClickListener<LEFTD, RIGHTD> listener) {
        mOnLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> onRightItemClickListener(OnRightItemClickListener<LEFTD, RIGHTD> listener) {
        mOnRightItemClickListener = listener;
        return this;
    }

    public ListView getLeftListView() {
        return lv_left;
    }

    /**
     * 设置左侧列表, position 为选中项 (-1 不选)
     */
    public void setLeftList(List<LEFTD> source, int position) {
        // Needs leftAdapter to have been called first. With position -1 the remembered positions
        // are left as they were.
        mLeftAdapter.setList(source);
        if (position != -1) {
            lv_left.setItemChecked(position, true);
            mLeftLastPosition = position;
            mLeftLastCheckedPosition = position;
        }
    }

    /**
     * 设置右侧列表, position 为选中项 (-1 不选)
     */
    public void setRightList(List<RIGHTD> source, int position) {
        mRightAdapter.setList(source);
        if (position != -1) {
            lv_right.setItemChecked(position, true);
            mRightLastChecked = position;
        } else {
            // Without a requested position, any old check mark is removed so it does not land on
            // an unrelated row of the new list.
            lv_right.clearChoices();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until both adapters are set.
        if (mLeftAdapter == null || mRightAdapter == null) {
            return;
        }
        if (parent == lv_left) {
            mLeftLastPosition = position;
            if (mOnLeftItemClickListener != null) {
                // Without a left listener the right list keeps its old contents.
                List<RIGHTD> rightList = mOnLeftItemClickListener.provideRightList(mLeftAdapter.getItem(position), position);
                mRightAdapter.setList(rightList);
                if (CommonUtil.isEmpty(rightList)) {
                    // 右侧没有内容时左侧这一项本身就是选择结果
                    mLeftLastCheckedPosition = -1;
                }
            }
            // The remembered right row shows as checked only under the left row it was picked in.
            lv_right.setItemChecked(mRightLastChecked, mLeftLastCheckedPosition == mLeftLastPosition);
        } else {
            // A right pick belongs to whichever left row is active now. That row is used to look
            // up the left item passed to the listener.
            mLeftLastCheckedPosition = mLeftLastPosition;
            mRightLastChecked = position;
            if (mOnRightItemClickListener != null) {
                mOnRightItemClickListener.onRightItemClick(mLeftAdapter.getItem(mLeftLastCheckedPosition),
                        mRightAdapter.getItem(mRightLastChecked));
            }
        }
    }
}

/*
 * Shows a popup with two single-choice lists: picking a left item asks a listener for the matching
 * right items, and picking a right item reports the left and right pair. Callers build it, then
 * set both adapters with leftAdapter and rightAdapter, because clicks are ignored until both
 * exist. Listeners and initial selections through setLeftList and setRightList come after that.
 * Three position fields shared with the click handler remember which left item owns the current
 * right choice, so the right check mark comes back only when the user returns to that left item.
 */
package com.evvetra.system.epidemic;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.Province;
import com.evvetra.system.view.dmenu.BaseBaseAdapter;
import com.evvetra.system.view.dmenu.CommonUtil;
import com.evvetra.system.view.dmenu.SimpleTextAdapter;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 联动list 弹窗
 */
public class EpidAreaPop<LEFTD, RIGHTD> extends BasePopupWindow
        implements AdapterView.OnItemClickListener {

    private ListView lv_left;
    private ListView lv_right;
    private BaseBaseAdapter<LEFTD> mLeftAdapter;
    private BaseBaseAdapter<RIGHTD> mRightAdapter;
    private OnLeftItemClickListener<LEFTD, RIGHTD> mOnLeftItemClickListener;

    /**
     * All three positions start at 0, so a right click before any left click reports the left item
     * at index 0.
     */
    private int mLeftLastPosition; // 左侧点击时更新
    private int mLeftLastCheckedPosition; // 右侧点击时更新，左侧点击后右侧列表为空则为-1
    private int mRightLastChecked; // 点击右侧item 时更新

    private OnRightItemClickListener<LEFTD, RIGHTD> mOnRightItemClickListener;


    public EpidAreaPop(Context context) {
        super(context);
        initList();

    }

    EpidAreaPop(Context context, List<Province> provinceList) {
        super(context);
        initList();
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.act_filter_two_list_area);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Show and dismiss use the same vertical translation in opposite directions, between
        // offsets -1 and 0, with 260 and 200 as their durations.
        return getTranslateVerticalAnimation(-1, 0, 260);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, -1, 200);
    }

    /**
     * Both lists are single choice, so checking one row unchecks the previous one. Both send
     * clicks to this popup's onItemClick, which tells them apart by the parent view.
     */
    private void initList() {
        lv_left = (ListView) findViewById(R.id.lv_left);
        lv_right = (ListView) findViewById(R.id.lv_right);
        lv_left.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_right.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lv_left.setOnItemClickListener(this);
        lv_right.setOnItemClickListener(this);
    }

    public EpidAreaPop<LEFTD, RIGHTD> onLeftItemClickListener(
            OnLeftItemClickListener<LEFTD, RIGHTD> onLeftItemClickListener) {
        this.mOnLeftItemClickListener = onLeftItemClickListener;
        return this;
    }

    public EpidAreaPop<LEFTD, RIGHTD> onRightItemClickListener(
            OnRightItemClickListener<LEFTD, RIGHTD> onRightItemClickListener) {
        this.mOnRightItemClickListener = onRightItemClickListener;
        return this;
    }

    public ListView getLeftListView() {
        return lv_left;
    }

    public ListView getRightListView() {
        return lv_right;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both adapters are required: a click on either list does nothing until leftAdapter and
        // rightAdapter have been called.
        if (mLeftAdapter == null || mRightAdapter == null) {
            return;
        }
        if (parent == lv_left) {
            mLeftLastPosition = position;
            if (mOnLeftItemClickListener != null) {
                LEFTD leftD = mLeftAdapter.getItem(position);
                // The listener supplies the right rows for the clicked left item, and they replace
                // the right adapter's list; without a left listener the right list keeps its
                // current rows.
                List<RIGHTD> rightList = mOnLeftItemClickListener.provideRightList(leftD, position);
                mRightAdapter.setList(rightList);

                // An empty right list clears the remembered owner, so going back to the earlier
                // left item will not restore a check.
                if (CommonUtil.isEmpty(rightList)) {
                    // 如果右侧没有资源 则左侧无选中项
                    mLeftLastCheckedPosition = -1;
                }
            }
            // This runs even without a left listener. Example: choosing right row 4 under left 2
            // leaves owner 2 and right 4; clicking left 5 then calls setItemChecked(4, false), and
            // clicking left 2 again calls setItemChecked(4, true).
            lv_right.setItemChecked(mRightLastChecked,
                    mLeftLastCheckedPosition == mLeftLastPosition);
        } else {
            // right
            mLeftLastCheckedPosition = mLeftLastPosition;
            mRightLastChecked = position;
            if (mOnRightItemClickListener != null) {
                // Reports the left item that owns this choice, which was just set to the last
                // clicked left position, together with the clicked right item.
                mOnRightItemClickListener.onRightItemClick(mLeftAdapter.getItem(mLeftLastCheckedPosition),
                        mRightAdapter.getItem(mRightLastChecked));
            }
        }
    }
    /*--------------------------------静态内部类------------------------------------------------------*/

    /**
     * 第一个是左侧选定项，第二个是右侧点击时的选定项
     */
    public interface OnRightItemClickListener<LEFTD, RIGHTD> {
        void onRightItemClick(LEFTD left, RIGHTD right);
    }

    public interface OnLeftItemClickListener<LEFTD, RIGHTD> {
        /**
         * 左侧item 点击事件
         *
         * @param left     左侧点击位置的对象
         * @param position 左侧选中位置
         * @return 返回右侧的list
         */
        List<RIGHTD> provideRightList(LEFTD left, int position);
    }

    /**
     * Accepts only a SimpleTextAdapter but stores it as a BaseBaseAdapter, and attaches it to the
     * left list at once.
     */
    public EpidAreaPop<LEFTD, RIGHTD> leftAdapter(SimpleTextAdapter<LEFTD> leftAdapter) {
        mLeftAdapter = leftAdapter;
        lv_left.setAdapter(mLeftAdapter);
        return this;
    }

    public EpidAreaPop<LEFTD, RIGHTD> rightAdapter(SimpleTextAdapter<RIGHTD> rightAdapter) {
        mRightAdapter = rightAdapter;
        lv_right.setAdapter(mRightAdapter);
        return this;
    }

    /**
     * 重新设置左侧list 以及选中列表
     *
     * @param source
     * @param position 单选列表，左侧选中项 如果没有选中则传-1
     */
    public void setLeftList(List<LEFTD> source, int position) {
        // leftAdapter must have been called first. A position of -1 replaces the rows but leaves
        // the previous check and the remembered positions as they were.
        mLeftAdapter.setList(source);
        if (position != -1) {
            lv_left.setItemChecked(position, true);
            mLeftLastPosition = position;
            mLeftLastCheckedPosition = position;
        }
    }

    /**
     * 重新设置右侧list 以及选中列表
     *
     * @param source
     * @param position 单选列表，右侧选中项 如果没有选中则传-1
     */
    public void setRightList(List<RIGHTD> source, int position) {
        // rightAdapter must have been called first. A position other than -1 becomes the
        // remembered right choice that later left clicks re-check or uncheck.
        mRightAdapter.setList(source);
        if (position != -1) {
            lv_right.setItemChecked(position, true);
            mRightLastChecked = position;
        }
    }



}

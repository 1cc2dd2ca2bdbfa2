/*
 * A LinearLayout that can be checked, with the same behaviour as ChoiceFrameLayout. setChecked
 * refreshes state_checked only on change and always passes the flag to every Checkable descendant.
 * Clearing the other options is left to the caller.
 */
package com.evvetra.system.consult_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 可选中的 LinearLayout (单选项的外框): 选中状态反映到自身的 drawable state (state_checked)
 * 以及内部所有 Checkable 子控件. 单选逻辑由使用者负责.
 */
public class SingleChoiceLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;

    public SingleChoiceLinearLayout(Context context) {
        super(context);
    }

    public SingleChoiceLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChoiceLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
        // The shared recursive helper is reused, so nested Checkable views follow this layout's
        // state.
        ChoiceFrameLayout.setChildrenChecked(this, checked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for, so merging state_checked has room.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}

/*
 * A FrameLayout that can be checked. setChecked stores the flag, refreshes the drawable state so
 * state_checked selectors redraw, and passes the same flag down to every Checkable descendant.
 */
package com.evvetra.system.consult_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 可选中的 FrameLayout: 选中状态反映到自身的 drawable state (state_checked, 供背景选择器使用)
 * 以及内部所有 Checkable 子控件.
 */
public class ChoiceFrameLayout extends FrameLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;

    public ChoiceFrameLayout(Context context) {
        super(context);
    }

    public ChoiceFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoiceFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only when the flag changes.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
        // Children are set even when nothing changed, so a child toggled on its own is brought
        // back in line.
        setChildrenChecked(this, checked);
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
        // The extra slot holds state_checked when it is merged.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    /**
     * Walks child ViewGroups recursively but stops at a Checkable child, which then handles its
     * own descendants. SingleChoiceLinearLayout also uses this method.
     */
    static void setChildrenChecked(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) child, checked);
            }
        }
    }
}

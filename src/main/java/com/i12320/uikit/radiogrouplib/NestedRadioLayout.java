/*
 * A LinearLayout that acts as one radio item in a NestedRadioGroup. Its checked flag is read from
 * android:checked when built, pushed to its Checkable descendants after inflation and on every
 * change, and exposed as state_checked so selectors can style it. When it becomes checked it walks
 * up to the nearest NestedRadioGroup, which unchecks the other items. Taps and toggle only ever
 * check, never uncheck, which gives radio behaviour.
 */
package com.i12320.uikit.radiogrouplib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * NestedRadioGroup 中的一个单选项 (可以放在组内任意层级): 点击时选中自身, 组内其他项取消选中.
 * 选中状态反映到自身的 drawable state (state_checked) 以及内部所有 Checkable 子控件.
 * 布局中可用 android:checked="true" 设为初始选中.
 */
public class NestedRadioLayout extends LinearLayout implements Checkable {

    /**
     * Namespace for reading android:checked directly from the raw attribute set.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public NestedRadioLayout(Context context) {
        this(context, null);
    }

    public NestedRadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            mChecked = attrs.getAttributeBooleanValue(ANDROID_NS, "checked", false);
        }
        // Making the item clickable lets taps reach performClick below.
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the initial state is pushed down here rather
        // than in the constructor.
        setChildrenChecked(this, mChecked);
    }

    @Override
    public boolean performClick() {
        // A tap on an item that is already checked leaves it checked; the super call still fires
        // any click listener.
        if (!mChecked) {
            setChecked(true);
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // The early return stops repeat work and ends the cycle when the group unchecks this item
        // during its own walk.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        refreshDrawableState();
        setChildrenChecked(this, checked);
        // Only checking notifies the group; unchecking is silent, so the group's recorded id stays
        // as it was.
        if (checked) {
            NestedRadioGroup group = findGroup();
            if (group != null) {
                group.onChildChecked(this);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        if (!mChecked) {
            setChecked(true);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which the merge below fills only while
        // checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    private NestedRadioGroup findGroup() {
        ViewParent parent = getParent();
        // Stops at the nearest group ancestor; with none found it returns null and the item
        // behaves as a lone checkbox that a tap cannot uncheck.
        while (parent != null && !(parent instanceof NestedRadioGroup)) {
            parent = parent.getParent();
        }
        return (NestedRadioGroup) parent;
    }

    /**
     * On each branch the walk stops at the first Checkable view; a ViewGroup that is not Checkable
     * is searched inside.
     */
    private static void setChildrenChecked(ViewGroup group, boolean checked) {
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

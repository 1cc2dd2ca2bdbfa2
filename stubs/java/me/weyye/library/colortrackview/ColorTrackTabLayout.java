package me.weyye.library.colortrackview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Stand-in for ColorTrackTabLayout (me.weyye.library.colortrackview, not served): a material
 * TabLayout whose tabs get the left/right padding given to setTabPaddingLeftAndRight, for tabs
 * already present and for every tab made later (setupWithViewPager makes its tabs with newTab).
 */
public class ColorTrackTabLayout extends TabLayout {

    private boolean mHasTabPadding;
    private int mTabPaddingLeft;
    private int mTabPaddingRight;

    public ColorTrackTabLayout(Context context) {
        super(context);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabPaddingLeftAndRight(int left, int right) {
        mHasTabPadding = true;
        mTabPaddingLeft = left;
        mTabPaddingRight = right;
        for (int i = 0; i < getTabCount(); i++) {
            applyPadding(getTabAt(i));
        }
    }

    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        applyPadding(tab);
        return tab;
    }

    private void applyPadding(Tab tab) {
        if (tab == null || tab.view == null || !mHasTabPadding) {
            return;
        }
        tab.view.setPadding(mTabPaddingLeft, tab.view.getPaddingTop(), mTabPaddingRight, tab.view.getPaddingBottom());
    }
}

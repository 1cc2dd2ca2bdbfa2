/*
 * Builds a filter bar: a row of tab labels, a divider line, and a content area filling the rest of
 * the height. Children written inside this view in XML are rerouted into the content area. A mask
 * and a panel container are stacked above that content after inflation. setMenuAdapter builds one
 * tab and one hidden panel per menu entry, with panel index matching tab index. open and close
 * toggle one panel plus the mask and tint the active tab. mOpenPosition records which panel is
 * open, or -1 when none is.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉筛选菜单: 顶部一排标签 (标题由 MenuAdapter 提供), 下方为布局中写在本控件里的内容.
 * 点击标签时在内容上方展开该标签的筛选面板 (MenuAdapter.getView), 面板下方为半透明遮罩,
 * 点击遮罩或再次点击标签收起.
 */
public class DropDownMenu extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#FF7B9C");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * Tab labels are added here, one per menu entry.
     */
    private final LinearLayout mTabBar;
    /**
     * Holds the XML content first, then the mask and panel container on top.
     */
    private final FrameLayout mContentFrame;
    private final View mMask;
    /**
     * Holds one panel per tab, in tab order, so getChildAt(position) finds a tab's panel.
     */
    private final FrameLayout mPanelContainer;
    private final List<TextView> mTabs = new ArrayList<>();
    /**
     * Index of the open tab, or -1 when all panels are closed.
     */
    private int mOpenPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTabBar = new LinearLayout(context);
        mTabBar.setOrientation(HORIZONTAL);
        mTabBar.setBackgroundColor(Color.WHITE);
        // super.addView is needed because this class's addView reroutes children into the content
        // area. Index -1 appends at the end.
        super.addView(mTabBar, -1, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        super.addView(line, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        mContentFrame = new FrameLayout(context);
        super.addView(mContentFrame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mMask = new View(context);
        mMask.setBackgroundColor(Color.parseColor("#88000000"));
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mPanelContainer = new FrameLayout(context);
        mPanelContainer.setVisibility(GONE);
    }

    /**
     * 布局中写在本控件里的子控件放到标签栏下方的内容区
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The index and params from the caller are ignored; every child fills the content area.
        mContentFrame.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachOverlays();
    }

    /**
     * 遮罩和面板放在内容的上层 (在布局中的内容之后加入)
     */
    private void attachOverlays() {
        // A mask that already has a parent means the overlays are attached, so this runs only once
        // even though both onFinishInflate and setMenuAdapter call it.
        if (mMask.getParent() != null) {
            return;
        }
        // The mask is added before the panel container so panels draw above the mask. Both come
        // after the inflated content, so they cover it.
        mContentFrame.addView(mMask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mContentFrame.addView(mPanelContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        attachOverlays();
        // Closing before clearing means mOpenPosition never points at a panel that is about to be
        // removed.
        close();
        mTabBar.removeAllViews();
        mTabs.clear();
        mPanelContainer.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_NORMAL);
            tab.setSingleLine(true);
            tab.setText(adapter.getMenuTitle(i) + " ▾");
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpenPosition == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            mTabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);

            View panel = adapter.getView(i, mPanelContainer);
            // A placeholder keeps panel indexes aligned with tab indexes when the adapter returns
            // no view.
            if (panel == null) {
                panel = new View(getContext());
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin lets a panel stop short of the bottom, so part of the mask below
            // it stays visible and clickable.
            lp.bottomMargin = adapter.getBottomMargin(i);
            panel.setVisibility(GONE);
            mPanelContainer.addView(panel, lp);
        }
    }

    private void open(int position) {
        // Hides any other open panel first, so at most one panel is visible.
        close();
        mOpenPosition = position;
        mPanelContainer.getChildAt(position).setVisibility(VISIBLE);
        mPanelContainer.setVisibility(VISIBLE);
        mMask.setVisibility(VISIBLE);
        mTabs.get(position).setTextColor(COLOR_SELECTED);
    }

    /**
     * 收起展开的面板
     */
    public void close() {
        // Does nothing when no panel is open, which lets open and setMenuAdapter call it freely.
        if (mOpenPosition == -1) {
            return;
        }
        mPanelContainer.getChildAt(mOpenPosition).setVisibility(GONE);
        mTabs.get(mOpenPosition).setTextColor(COLOR_NORMAL);
        mPanelContainer.setVisibility(GONE);
        mMask.setVisibility(GONE);
        mOpenPosition = -1;
    }

    /**
     * 设置某个标签显示的文字 (选中筛选项后显示其名称)
     */
    public void setPositionIndicatorText(int position, String text) {
        // Positions outside the tab range are ignored.
        if (position >= 0 && position < mTabs.size()) {
            mTabs.get(position).setText(text + " ▾");
        }
    }

    private int dp(float dp) {
        return DpUtils.dp2px(getContext(), dp);
    }
}

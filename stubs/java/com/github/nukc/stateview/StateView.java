/*
 * Each show call swaps in a single child and hides the container's other views only on the first
 * show after showContent(), so the visibilities saved then are the ones showContent() restores.
 */
package com.github.nukc.stateview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for StateView (com.github.nukc.stateview, not served): a view that takes the place of
 * some content while it shows a loading, empty or retry layout. inject() puts it inside the given
 * FrameLayout / RelativeLayout / LinearLayout, or wraps any other view together with it in a
 * FrameLayout in that view's place. While a state shows, the other views of its container are
 * hidden; showContent() hides the state and gives them back their visibility.
 */
public class StateView extends FrameLayout {

    private int mLoadingResource;
    private int mEmptyResource;
    private int mRetryResource;
    private final List<View> mHidden = new ArrayList<>();
    private final List<Integer> mHiddenVisibility = new ArrayList<>();

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
    }

    public static StateView inject(View view) {
        if (view instanceof ViewGroup && isContainer((ViewGroup) view)) {
            return attachInto((ViewGroup) view);
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            group.removeViewAt(index);
            FrameLayout wrapper = new FrameLayout(view.getContext());
            wrapper.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            group.addView(wrapper, index, lp);
            return attachInto(wrapper);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            return attachInto((ViewGroup) view);
        }
        throw new IllegalArgumentException("StateView needs a ViewGroup or a view that has a parent");
    }

    private static boolean isContainer(ViewGroup group) {
        if (group instanceof ScrollView || group instanceof HorizontalScrollView || group instanceof NestedScrollView) {
            return false;
        }
        return group instanceof FrameLayout || group instanceof RelativeLayout || group instanceof LinearLayout;
    }

    private static StateView attachInto(ViewGroup group) {
        StateView stateView = new StateView(group.getContext());
        group.addView(stateView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    public void setLoadingResource(int loadingResource) {
        mLoadingResource = loadingResource;
    }

    public void setEmptyResource(int emptyResource) {
        mEmptyResource = emptyResource;
    }

    public void setRetryResource(int retryResource) {
        mRetryResource = retryResource;
    }

    public View showLoading() {
        return show(mLoadingResource, "加载中...");
    }

    public View showEmpty() {
        return show(mEmptyResource, "暂无数据");
    }

    public View showRetry() {
        return show(mRetryResource, "加载失败");
    }

    public void showContent() {
        setVisibility(GONE);
        for (int i = 0; i < mHidden.size(); i++) {
            mHidden.get(i).setVisibility(mHiddenVisibility.get(i));
        }
        mHidden.clear();
        mHiddenVisibility.clear();
    }

    private View show(int layoutResource, String text) {
        View content;
        // With no resource set, this stub shows a plain grey text instead of StateView's own
        // bundled loading, empty and retry layouts.
        if (layoutResource != 0) {
            content = LayoutInflater.from(getContext()).inflate(layoutResource, this, false);
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.GRAY);
            textView.setGravity(Gravity.CENTER);
            content = textView;
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        removeAllViews();
        addView(content);
        hideSiblings();
        setVisibility(VISIBLE);
        return content;
    }

    private void hideSiblings() {
        if (!mHidden.isEmpty() || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != this) {
                mHidden.add(child);
                mHiddenVisibility.add(child.getVisibility());
                child.setVisibility(GONE);
            }
        }
    }
}

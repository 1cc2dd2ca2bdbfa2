/*
 * Gives lazy-loading fragments a status bar managed by ImmersionBar. The bar is created once the
 * view exists, recolored through setStatusBarColor, and reapplied when a hidden fragment is shown
 * again.
 */
package com.evvetra.system.factory.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseStausBarFragment extends LazyLoadFragment2 {
    protected ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected void setStatusBarColor(int color, boolean csStatus, float csStatusAlpha) {
        // Before onViewCreated no bar exists, so the call is ignored.
        if (null != mImmersionBar) {
            mImmersionBar.statusBarColor(color)
                    .statusBarDarkFont(csStatus, csStatusAlpha).init();
        }
    }

    /**
     * Fragment重新显示时重新应用状态栏设置
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment again with hide/show does not recreate its view, so the bar settings
        // are reapplied here.
        if (!hidden) {
            if (null != mImmersionBar) {
                mImmersionBar.init();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

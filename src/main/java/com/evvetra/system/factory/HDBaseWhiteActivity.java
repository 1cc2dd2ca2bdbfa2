/*
 * Gives activities a white status bar with dark icons, plus a white toolbar with a black back icon
 * and black title text. initStatusBar creates the shared ImmersionBar that setStatusBarColor later
 * reconfigures, so setStatusBarColor relies on initStatusBar having run first.
 */
package com.evvetra.system.factory;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.R;
import com.evvetra.system.utils.SoftInputUtil;
import com.evvetra.system.utils.statusbar.StatusBarUtil;

public abstract class HDBaseWhiteActivity extends HDBaseActivity {
    private ImmersionBar mImmersionBar;

    @Override
    protected void initStatusBar(Toolbar toolbar) {
        mImmersionBar = ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.3f);
        mImmersionBar.init();
        // The status bar is styled even without a toolbar; this early return only skips the
        // toolbar styling.
        if (toolbar == null) {
            return;
        }
        StatusBarUtil.setPaddingSmart(this, toolbar);
        toolbar.setBackgroundResource(com.evvetra.system.app.activity.R.drawable.action_bar_background_white);
        // default:black
        toolbar.setNavigationIcon(com.evvetra.system.app.activity.R.drawable.back_black);
    }

    @Override
    protected void hanldeToolbar(ToolbarHelper helper) {
        super.hanldeToolbar(helper);
        // Runs after the base styling, so black text overrides whatever color the base call set.
        helper.setTextColor(Color.BLACK);
    }

    /**
     * 设置状态栏颜色、字体颜色
     */
    protected void setStatusBarColor(int statusBarColor, boolean darkFont, float darkFontAlpha) {
        // Reuses the bar built in initStatusBar; if that has not run yet, this field is still
        // null.
        mImmersionBar.statusBarColor(statusBarColor)
                .statusBarDarkFont(darkFont, darkFontAlpha)
                .init();
    }

    /**
     * 支持软键盘出现后界面适配问题
     */
    protected void enableSupportSoftKeyboard() {
        // Builds a separate ImmersionBar for this activity instead of reusing mImmersionBar.
        ImmersionBar.with(this)
                .keyboardEnable(true)//解决软键盘与底部输入框冲突问题。themeColor与键盘同时存在时有效
                .init();
    }

    protected void disableSupportSoftKeyboard(View view) {
        SoftInputUtil.hideKeyboard(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

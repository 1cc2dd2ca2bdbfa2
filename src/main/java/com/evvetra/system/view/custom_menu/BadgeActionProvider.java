/*
 * Supplies an action-bar menu item view: a square layout holding a badge image view whose icon and
 * badge text can be changed after the view is built. onCreateActionView inflates the layout and
 * stores the badge view, and until then every setter and hiddenBadge does nothing, since the field
 * starts null. Taps on the item are passed through an inner listener to the listener most recently
 * set, so that listener may be set before or after the view exists.
 */
package com.evvetra.system.view.custom_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ActionProvider;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.taltavel.R;
import com.evvetra.system.utils.UIUtils;

/**
 * 带有BGABadgeImageView的Item，支持点击事件回调，支持修改徽章view的内容
 */
public class BadgeActionProvider extends ActionProvider {

    private BGABadgeImageView bgaBadgeImageView;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        //加载item的布局
        int parentLayoutWidth = UIUtils.getDimen(R.dimen.abc_action_bar_default_height_material);
        // The one dimension serves as both width and height, so the item is a square the size of
        // the default action bar height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(parentLayoutWidth, parentLayoutWidth);
        // Inflated without a parent, so the layout params are set by hand on the next line.
        View view = LayoutInflater.from(getContext()).inflate(com.evvetra.system.app.activity.R.layout.badge_layout_epiddoc, null, false);
        view.setLayoutParams(params);

        //获取徽章view
        bgaBadgeImageView = (BGABadgeImageView) view.findViewById(com.evvetra.system.app.activity.R.id.iv_tConsult);
        // Set on the root view rather than the badge image, so a tap anywhere in the item counts.
        view.setOnClickListener(new BadgeMenuClickListener());
        return view;
    }

    /**
     * 修改item 的profile
     */
    public void setIcon(int resId) {
        if (bgaBadgeImageView != null)
            bgaBadgeImageView.setImageResource(resId);
    }

    /**
     * 修改item的徽章view内容
     */
    public void setBadge(String hint) {
        if (bgaBadgeImageView != null)
            bgaBadgeImageView.showTextBadge(hint);
    }

    public void setBadge(int resId) {
        if (bgaBadgeImageView != null)
            bgaBadgeImageView.showTextBadge(UIUtils.getString(resId));
    }

    public void setBadge(CharSequence string) {
        // A null argument would throw at toString.
        if (bgaBadgeImageView != null)
            bgaBadgeImageView.showTextBadge(string.toString());
    }

    public void hiddenBadge() {
        if (bgaBadgeImageView != null)
            bgaBadgeImageView.hiddenBadge();
    }

    /**
     * item的点击事件
     */

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    private View.OnClickListener mOnClickListener;


    private class BadgeMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The field is read at click time, so a listener set after view creation still takes
            // effect, and taps are ignored while none is set.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    }

}

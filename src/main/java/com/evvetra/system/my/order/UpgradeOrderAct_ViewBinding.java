/*
 * Binds the views of UpgradeOrderAct for ButterKnife. The constructor looks up each required view
 * by id under a root view, casts it to its declared type and stores it in a field of the activity.
 * The edit-address and pay views also get debounced click listeners that forward to the activity's
 * onViewClicked. unbind undoes all of this: it nulls every bound field, detaches both listeners
 * and drops the activity reference. It may run only once per binding.
 */
package com.evvetra.system.my.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.i12320.uikit.radiogrouplib.NestedRadioGroup;
import com.i12320.uikit.radiogrouplib.NestedRadioLayout;
import com.evvetra.system.app.activity.R;

public class UpgradeOrderAct_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and its null value is how unbind tells that the
     * bindings were already cleared.
     */
    private UpgradeOrderAct target;

    /**
     * Kept only so unbind can remove the click listeners set in the constructor.
     */
    private View editAddrView;
    private View payView;

    public UpgradeOrderAct_ViewBinding(UpgradeOrderAct activity) {
        // Uses the window's decor view as the root, so the content view must already be set or the
        // required lookups fail.
        this(activity, activity.getWindow().getDecorView());
    }

    public UpgradeOrderAct_ViewBinding(final UpgradeOrderAct target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field description if the id is missing or the view
        // has another type, so a layout change shows up at bind time.
        target.tvUpgradePackageName = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_packageName, "field 'tvUpgradePackageName'", TextView.class);
        target.tvUpgradeNewPackageName = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_newPackageName, "field 'tvUpgradeNewPackageName'", TextView.class);
        target.rbUpgradeAlipay = Utils.findRequiredViewAsType(source, R.id.rb_upgrade_Alipay, "field 'rbUpgradeAlipay'", RadioButton.class);
        target.rbUpgradeWeiChatPay = Utils.findRequiredViewAsType(source, R.id.rb_upgrade_WeiChatPay, "field 'rbUpgradeWeiChatPay'", RadioButton.class);
        target.nrgUpgradePay = Utils.findRequiredViewAsType(source, R.id.nrg_upgrade_pay, "field 'nrgUpgradePay'", NestedRadioGroup.class);
        target.rbUpgradeSelfTake = Utils.findRequiredViewAsType(source, R.id.rb_upgrade_selfTake, "field 'rbUpgradeSelfTake'", RadioButton.class);
        target.rbUpgradeExpress = Utils.findRequiredViewAsType(source, R.id.rb_upgrade_express, "field 'rbUpgradeExpress'", RadioButton.class);
        target.rgUpgradePostTpye = Utils.findRequiredViewAsType(source, R.id.rg_upgrade_postTpye, "field 'rgUpgradePostTpye'", RadioGroup.class);
        View view;
        // The view is found once and used both for the cast field and for the click listener, with
        // the description naming both uses.
        view = Utils.findRequiredView(source, R.id.tv_upgrade_editAddr, "field 'tvUpgradeEditAddr' and method 'onViewClicked'");
        target.tvUpgradeEditAddr = Utils.castView(view, R.id.tv_upgrade_editAddr, "field 'tvUpgradeEditAddr'", TextView.class);
        editAddrView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous one has
        // been handled, so a double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on so one activity method can serve both bound views.
                target.onViewClicked(v);
            }
        });
        target.tvUpgradeAddr = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_addr, "field 'tvUpgradeAddr'", TextView.class);
        target.tvUpgradeReceiver = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_receiver, "field 'tvUpgradeReceiver'", TextView.class);
        target.tvProductTotalconten = Utils.findRequiredViewAsType(source, R.id.tv_product_totalconten, "field 'tvProductTotalconten'", TextView.class);
        target.tvPayText = Utils.findRequiredViewAsType(source, R.id.tv_pay_text, "field 'tvPayText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_upgrade_pay, "field 'llUpgradePay' and method 'onViewClicked'");
        target.llUpgradePay = Utils.castView(view, R.id.ll_upgrade_pay, "field 'llUpgradePay'", LinearLayout.class);
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.nrbUpgradeAlipay = Utils.findRequiredViewAsType(source, R.id.nrb_upgrade_alipay, "field 'nrbUpgradeAlipay'", NestedRadioLayout.class);
        target.nrbUpgradeWeiChatPay = Utils.findRequiredViewAsType(source, R.id.nrb_upgrade_WeiChatPay, "field 'nrbUpgradeWeiChatPay'", NestedRadioLayout.class);
        target.llUpgradePostInfo = Utils.findRequiredViewAsType(source, R.id.ll_upgrade_postInfo, "field 'llUpgradePostInfo'", LinearLayout.class);
        target.tv_upgrade_balance = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_balance, "field 'tv_upgrade_balance'", TextView.class);
        target.pg_readYue = Utils.findRequiredViewAsType(source, R.id.pg_readYue, "field 'pg_readYue'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        UpgradeOrderAct target = this.target;
        // A second call throws instead of passing silently, since the fields below were already
        // cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared first, so this binding no longer points at the activity even if a later step
        // throws.
        this.target = null;

        target.tvUpgradePackageName = null;
        target.tvUpgradeNewPackageName = null;
        target.rbUpgradeAlipay = null;
        target.rbUpgradeWeiChatPay = null;
        target.nrgUpgradePay = null;
        target.rbUpgradeSelfTake = null;
        target.rbUpgradeExpress = null;
        target.rgUpgradePostTpye = null;
        target.tvUpgradeEditAddr = null;
        target.tvUpgradeAddr = null;
        target.tvUpgradeReceiver = null;
        target.tvProductTotalconten = null;
        target.tvPayText = null;
        target.llUpgradePay = null;
        target.nrbUpgradeAlipay = null;
        target.nrbUpgradeWeiChatPay = null;
        target.llUpgradePostInfo = null;
        target.tv_upgrade_balance = null;
        target.pg_readYue = null;

        // Removing the listeners drops their reference to the activity held through target before
        // the views are released.
        editAddrView.setOnClickListener(null);
        editAddrView = null;

        payView.setOnClickListener(null);
        payView = null;

    }

}

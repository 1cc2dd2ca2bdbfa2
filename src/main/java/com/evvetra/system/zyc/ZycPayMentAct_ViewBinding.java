/*
 * Binds the views of a payment screen's layout into fields of ZycPayMentAct and removes those
 * references again. The constructor looks up each required view by id from a root view and stores
 * it in the matching activity field. It also sends a click on the ll_psyTest_pay row to the
 * activity's onViewClicked. unbind may run once after construction; it nulls every bound field and
 * detaches that click listener.
 */
package com.evvetra.system.zyc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.i12320.uikit.radiogrouplib.NestedRadioGroup;
import com.i12320.uikit.radiogrouplib.NestedRadioLayout;
import com.evvetra.system.app.activity.R;

public class ZycPayMentAct_ViewBinding implements Unbinder {
  private ZycPayMentAct target;

  /**
   * Kept apart from the activity field so that unbind can still reach the clickable view and
   * detach its listener after the field itself has been nulled.
   */
  private View llPsyTestPayView;

  public ZycPayMentAct_ViewBinding(ZycPayMentAct target) {
    // Binds against the window's decor view, so the activity's layout must already be set when
    // this is called, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ZycPayMentAct_ViewBinding(final ZycPayMentAct target, View source) {
    this.target = target;

    View view;
    target.tv_psyPkgName = Utils.findRequiredViewAsType(source, R.id.tv_psyPkgName, "field 'tv_psyPkgName'", TextView.class);
    target.rbUpgradeAlipay = Utils.findRequiredViewAsType(source, R.id.rb_upgrade_Alipay, "field 'rbUpgradeAlipay'", RadioButton.class);
    target.rbUpgradeWeiChatPay = Utils.findRequiredViewAsType(source, R.id.rb_upgrade_WeiChatPay, "field 'rbUpgradeWeiChatPay'", RadioButton.class);
    target.nrgUpgradePay = Utils.findRequiredViewAsType(source, R.id.nrg_upgrade_pay, "field 'nrgUpgradePay'", NestedRadioGroup.class);
    target.tvProductTotalconten = Utils.findRequiredViewAsType(source, R.id.tv_product_totalconten, "field 'tvProductTotalconten'", TextView.class);
    target.tvPayText = Utils.findRequiredViewAsType(source, R.id.tv_pay_text, "field 'tvPayText'", TextView.class);
    // Looked up as a plain View first because this one view both fills a field and takes the click
    // listener; the description names both uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_psyTest_pay, "field 'll_psyTest_pay' and method 'onViewClicked'");
    target.ll_psyTest_pay = Utils.castView(view, R.id.ll_psyTest_pay, "field 'll_psyTest_pay'", LinearLayout.class);
    llPsyTestPayView = view;
    // The debouncing listener ignores taps that arrive too close together, so a quick double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.nrbUpgradeAlipay = Utils.findRequiredViewAsType(source, R.id.nrb_upgrade_alipay, "field 'nrbUpgradeAlipay'", NestedRadioLayout.class);
    target.nrbUpgradeWeiChatPay = Utils.findRequiredViewAsType(source, R.id.nrb_upgrade_WeiChatPay, "field 'nrbUpgradeWeiChatPay'", NestedRadioLayout.class);
    target.tv_upgrade_balance = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_balance, "field 'tv_upgrade_balance'", TextView.class);
    target.pg_readYue = Utils.findRequiredViewAsType(source, R.id.pg_readYue, "field 'pg_readYue'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ZycPayMentAct target = this.target;
    // Clearing target before the fields makes a second unbind fail fast with this exception
    // instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_psyPkgName = null;
    target.rbUpgradeAlipay = null;
    target.rbUpgradeWeiChatPay = null;
    target.nrgUpgradePay = null;
    target.tvProductTotalconten = null;
    target.tvPayText = null;
    target.ll_psyTest_pay = null;
    target.nrbUpgradeAlipay = null;
    target.nrbUpgradeWeiChatPay = null;
    target.tv_upgrade_balance = null;
    target.pg_readYue = null;

    // Detaching the listener drops the anonymous listener's reference to the activity, so the view
    // no longer holds it.
    llPsyTestPayView.setOnClickListener(null);
    llPsyTestPayView = null;
  }
}

/*
 * Binds the views of PsyPayMentAct's layout to that activity's fields and attaches one click
 * handler, then releases them all when unbound. The one-argument constructor uses the activity's
 * window decor view as the lookup root and passes it to the two-argument constructor. That
 * constructor assigns each field by id, and routes clicks on the pay layout to
 * target.onViewClicked. unbind() nulls the same fields and detaches the listener, and it may
 * succeed only once per binding.
 */
package com.evvetra.system.psychological_asse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.i12320.uikit.radiogrouplib.NestedRadioGroup;
import com.i12320.uikit.radiogrouplib.NestedRadioLayout;
import com.evvetra.system.app.activity.R;

public class PsyPayMentAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); the null afterwards is how a second unbind() is
   * detected.
   */
  private PsyPayMentAct target;

  /**
   * Kept separately because unbind() must still reach this view to remove its listener after the
   * target's field has been nulled.
   */
  private View viewPsyTestPay;

  public PsyPayMentAct_ViewBinding(PsyPayMentAct target) {
    // The decor view only contains the layout once the activity's content view is set, so this
    // must run after that.
    this(target, target.getWindow().getDecorView());
  }

  public PsyPayMentAct_ViewBinding(final PsyPayMentAct target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.tv_pkgDes = Utils.findRequiredViewAsType(source, R.id.tv_pkgDes, "field 'tv_pkgDes'", TextView.class);
    target.tv_psyPkgName = Utils.findRequiredViewAsType(source, R.id.tv_psyPkgName, "field 'tv_psyPkgName'", TextView.class);
    target.rv_psyPkgList = Utils.findRequiredViewAsType(source, R.id.rv_psyPkgList, "field 'rv_psyPkgList'", RecyclerView.class);
    target.rbUpgradeAlipay = Utils.findRequiredViewAsType(source, R.id.rb_upgrade_Alipay, "field 'rbUpgradeAlipay'", RadioButton.class);
    target.rbUpgradeWeiChatPay = Utils.findRequiredViewAsType(source, R.id.rb_upgrade_WeiChatPay, "field 'rbUpgradeWeiChatPay'", RadioButton.class);
    target.nrgUpgradePay = Utils.findRequiredViewAsType(source, R.id.nrg_upgrade_pay, "field 'nrgUpgradePay'", NestedRadioGroup.class);
    target.tvProductTotalconten = Utils.findRequiredViewAsType(source, R.id.tv_product_totalconten, "field 'tvProductTotalconten'", TextView.class);
    target.tvPayText = Utils.findRequiredViewAsType(source, R.id.tv_pay_text, "field 'tvPayText'", TextView.class);
    // One view serves as both a field and a click source, so it is found once, cast for the field
    // and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.ll_psyTest_pay, "field 'll_psyTest_pay' and method 'onViewClicked'");
    target.ll_psyTest_pay = Utils.castView(view, R.id.ll_psyTest_pay, "field 'll_psyTest_pay'", LinearLayout.class);
    viewPsyTestPay = view;
    // ButterKnife's debouncing listener ignores further clicks arriving in quick succession, so a
    // rapid double tap calls onViewClicked once.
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
    PsyPayMentAct target = this.target;
    // A second call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_pkgDes = null;
    target.tv_psyPkgName = null;
    target.rv_psyPkgList = null;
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

    // Clearing the listener stops the view holding a reference back to the activity through the
    // anonymous class.
    viewPsyTestPay.setOnClickListener(null);
    viewPsyTestPay = null;
  }
}

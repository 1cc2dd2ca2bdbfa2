/*
 * Looks up each view field of RefundDepositAct by id in a source view and routes taps on the
 * apply-refund button to onViewclick. Every lookup is required, so a missing id or a wrong view
 * class throws at bind time. unbind() nulls the fields and removes the button's listener, and a
 * second call throws IllegalStateException.
 */
package com.evvetra.system.my.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.i12320.uikit.stepview.VerticalStepView;
import com.evvetra.system.app.activity.R;

public class RefundDepositAct_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It becomes null after unbind(), which marks the bindings as cleared.
   */
  private RefundDepositAct target;

  /**
   * The apply button is kept so unbind() can detach its click listener.
   */
  private View btnApplyRefundView;

  public RefundDepositAct_ViewBinding(RefundDepositAct target) {
    // Searches the window's decor view, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public RefundDepositAct_ViewBinding(final RefundDepositAct target, View source) {
    this.target = target;

    View view;
    target.mSetpview = Utils.findRequiredViewAsType(source, R.id.step_refund_state, "field 'mSetpview'", VerticalStepView.class);
    target.iv_goodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goodsImg, "field 'iv_goodsImg'", ImageView.class);
    target.tv_GoodsName = Utils.findRequiredViewAsType(source, R.id.tv_GoodsName, "field 'tv_GoodsName'", TextView.class);
    target.tv_goodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goodsPrice, "field 'tv_goodsPrice'", TextView.class);
    target.tv_goodsDeposit = Utils.findRequiredViewAsType(source, R.id.tv_goodsDeposit, "field 'tv_goodsDeposit'", TextView.class);
    target.tv_goodsRent = Utils.findRequiredViewAsType(source, R.id.tv_goodsRent, "field 'tv_goodsRent'", TextView.class);
    target.tv_orderTime = Utils.findRequiredViewAsType(source, R.id.tv_orderTime, "field 'tv_orderTime'", TextView.class);
    target.tv_OrderNo = Utils.findRequiredViewAsType(source, R.id.tv_OrderNo, "field 'tv_OrderNo'", TextView.class);
    target.tv_upgrade_packageName = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_packageName, "field 'tv_upgrade_packageName'", TextView.class);
    // Fetched untyped so the same view can be cast into btn_applyRefund and also receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_applyRefund, "field 'btn_applyRefund' and method 'onViewclick'");
    target.btn_applyRefund = Utils.castView(view, R.id.btn_applyRefund, "field 'btn_applyRefund'", Button.class);
    btnApplyRefundView = view;
    // The debouncing listener collapses rapid repeated taps into one onViewclick, which limits
    // duplicate refund requests from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewclick(v);
      }
    });
    target.ll_stepView = Utils.findRequiredViewAsType(source, R.id.ll_stepView, "field 'll_stepView'", LinearLayout.class);
    target.tv_refundInfo = Utils.findRequiredViewAsType(source, R.id.tv_refundInfo, "field 'tv_refundInfo'", TextView.class);
    target.tv_Deduction = Utils.findRequiredViewAsType(source, R.id.tv_Deduction, "field 'tv_Deduction'", TextView.class);
  }

  @Override
  public void unbind() {
    RefundDepositAct target = this.target;
    // A second unbind() throws here instead of failing on the already-nulled button reference
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetpview = null;
    target.iv_goodsImg = null;
    target.tv_GoodsName = null;
    target.tv_goodsPrice = null;
    target.tv_goodsDeposit = null;
    target.tv_goodsRent = null;
    target.tv_orderTime = null;
    target.tv_OrderNo = null;
    target.tv_upgrade_packageName = null;
    target.btn_applyRefund = null;
    target.ll_stepView = null;
    target.tv_refundInfo = null;
    target.tv_Deduction = null;

    // The listener captures the activity, so it is removed to stop the button from keeping the
    // activity reachable.
    btnApplyRefundView.setOnClickListener(null);
    btnApplyRefundView = null;
  }
}

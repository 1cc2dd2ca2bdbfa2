/*
 * Connects the order renewal screen's views to fields of OderRenewalAct and sends clicks on three
 * of them to the activity's onViewClicked. Construction also lets unbind undo all of it. The
 * constructor looks up each view by resource id under one root view, stores it in the activity,
 * and keeps its own reference to each clickable view. unbind clears every activity field and
 * detaches the three listeners. It must run at most once per binding.
 */
package com.evvetra.system.my.order;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class OderRenewalAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private OderRenewalAct target;

  /**
   * These three references are kept apart from the activity fields because unbind nulls those
   * fields first and still needs the views to remove their listeners.
   */
  private View orderDetailTvView;
  private View btnOrderRenewalLengthView;
  private View btnRenewalConfirmView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set; otherwise
   * every required lookup fails.
   */
  public OderRenewalAct_ViewBinding(OderRenewalAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public OderRenewalAct_ViewBinding(final OderRenewalAct target, View source) {
    this.target = target;

    target.tvRenewalHints = Utils.findRequiredViewAsType(source, R.id.tv_renewal_hints, "field 'tvRenewalHints'", TextView.class);
    target.regionName = Utils.findRequiredViewAsType(source, R.id.region_name, "field 'regionName'", TextView.class);
    target.ivOrderState = Utils.findRequiredViewAsType(source, R.id.iv_order_state, "field 'ivOrderState'", ImageView.class);
    // The description names both the field and the click method, so if the id is missing, the
    // exception message shows what needed it.
    View view = Utils.findRequiredView(source, R.id.order_detail_tv, "field 'orderDetailTv' and method 'onViewClicked'");
    target.orderDetailTv = Utils.castView(view, R.id.order_detail_tv, "field 'orderDetailTv'", TextView.class);
    orderDetailTvView = view;
    // All three clickable views call the same onViewClicked. The activity tells them apart only by
    // the view passed in, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listItemNearbyV2Photo = Utils.findRequiredViewAsType(source, R.id.list_item_nearby_v2_photo, "field 'listItemNearbyV2Photo'", ImageView.class);
    target.tvViewProductV2Title = Utils.findRequiredViewAsType(source, R.id.tv_view_product_v2_title, "field 'tvViewProductV2Title'", TextView.class);
    target.listItemNearbyV2Money = Utils.findRequiredViewAsType(source, R.id.list_item_nearby_v2_money, "field 'listItemNearbyV2Money'", TextView.class);
    target.tvDepositMoney = Utils.findRequiredViewAsType(source, R.id.tv_deposit_money, "field 'tvDepositMoney'", TextView.class);
    target.tvRestMoney = Utils.findRequiredViewAsType(source, R.id.tv_rest_money, "field 'tvRestMoney'", TextView.class);
    target.machineUsetimeTv = Utils.findRequiredViewAsType(source, R.id.machine_usetime_tv, "field 'machineUsetimeTv'", TextView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    // This is the second of three click bindings, wired the same way as the order detail text.
    // Because the activity field holds a Button, the layout view must be a Button or castView
    // fails.
    view = Utils.findRequiredView(source, R.id.btn_orderRenewal_length, "field 'btnOrderRenewalLength' and method 'onViewClicked'");
    target.btnOrderRenewalLength = Utils.castView(view, R.id.btn_orderRenewal_length, "field 'btnOrderRenewalLength'", Button.class);
    btnOrderRenewalLengthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etRenewalLength = Utils.findRequiredViewAsType(source, R.id.et_renewal_length, "field 'etRenewalLength'", EditText.class);
    target.rbPayDeposit = Utils.findRequiredViewAsType(source, R.id.rb_pay_deposit, "field 'rbPayDeposit'", RadioButton.class);
    target.rbPayOther = Utils.findRequiredViewAsType(source, R.id.rb_pay_other, "field 'rbPayOther'", RadioButton.class);
    target.rgPayType = Utils.findRequiredViewAsType(source, R.id.rg_pay_type, "field 'rgPayType'", RadioGroup.class);
    target.tvPayTotal = Utils.findRequiredViewAsType(source, R.id.tv_pay_total, "field 'tvPayTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_renewal_confirm, "field 'btnRenewalConfirm' and method 'onViewClicked'");
    target.btnRenewalConfirm = Utils.castView(view, R.id.btn_renewal_confirm, "field 'btnRenewalConfirm'", Button.class);
    btnRenewalConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
        // The last three fields need no click handling. They could be looked up earlier, since no
        // lookup depends on another.
        target.tv_renewal_unit=Utils.findRequiredViewAsType(source,R.id.tv_renewal_unit,"field 'tv_renewal_unit'",TextView.class);
        target.tv_renewal_maxtext=Utils.findRequiredViewAsType(source,R.id.tv_renewal_maxtext,"field 'tv_renewal_maxtext'",TextView.class);
        target.tv_orderRenewal_upgradedName=Utils.findRequiredViewAsType(source,R.id.tv_orderRenewal_upgradedName,"field 'tv_orderRenewal_upgradedName'",TextView.class);
  }

  @Override
  public void unbind() {
    OderRenewalAct target = this.target;
    // A second call fails fast instead of repeating the cleanup on an activity whose fields are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's own reference first keeps the state consistent. That way the state is
    // consistent even if a later line throws.
    this.target = null;

    target.tvRenewalHints = null;
    target.regionName = null;
    target.ivOrderState = null;
    target.orderDetailTv = null;
    target.listItemNearbyV2Photo = null;
    target.tvViewProductV2Title = null;
    target.listItemNearbyV2Money = null;
    target.tvDepositMoney = null;
    target.tvRestMoney = null;
    target.machineUsetimeTv = null;
    target.tvOrderId = null;
    target.btnOrderRenewalLength = null;
    target.etRenewalLength = null;
    target.rbPayDeposit = null;
    target.rbPayOther = null;
    target.rgPayType = null;
    target.tvPayTotal = null;
    target.btnRenewalConfirm = null;
        target.tv_renewal_unit=null;
        target.tv_renewal_maxtext=null;
        target.tv_orderRenewal_upgradedName=null;

    // Detaching the listeners drops the anonymous listeners that capture the activity, so the
    // views no longer keep the activity reachable. The held references are then cleared as well.
    orderDetailTvView.setOnClickListener(null);
    orderDetailTvView = null;
    btnOrderRenewalLengthView.setOnClickListener(null);
    btnOrderRenewalLengthView = null;
    btnRenewalConfirmView.setOnClickListener(null);
    btnRenewalConfirmView = null;
  }
}

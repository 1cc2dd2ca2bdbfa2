/*
 * Connects the activity's fields to views found under a given root. Each lookup by id throws an
 * exception naming the field if the view is absent or of the wrong type. Clicks on the add-info
 * button go through a debouncing listener to onViewClicked. unbind reverses this by nulling every
 * bound field and removing the click listener, and a second call throws because target is already
 * cleared.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class ConsultTextOrderDetailAct_ViewBinding implements Unbinder {
  private ConsultTextOrderDetailAct target;

  private View addIllnessInfoView;

  /**
   * Uses the window's decor view as the root, so lookups search the whole view tree set on the
   * activity.
   */
  public ConsultTextOrderDetailAct_ViewBinding(ConsultTextOrderDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so the target's layout must already be in source when this runs.
   */
  public ConsultTextOrderDetailAct_ViewBinding(final ConsultTextOrderDetailAct target,
      View source) {
    this.target = target;

    target.tvCOrderIsPay = Utils.findRequiredViewAsType(source, R.id.tv_cOrder_isPay, "field 'tvCOrderIsPay'", TextView.class);
    target.tvTcOrderDocNameHosp = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_docNameHosp, "field 'tvTcOrderDocNameHosp'", TextView.class);
    target.tvCOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_cOrder_money, "field 'tvCOrderMoney'", TextView.class);
    target.tvTcOrderPatientName = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_patientName, "field 'tvTcOrderPatientName'", TextView.class);
    target.tvTcOrderIllnessTitle = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_illnessTitle, "field 'tvTcOrderIllnessTitle'", TextView.class);
    target.tvTcOrderIllnessDes = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_illnessDes, "field 'tvTcOrderIllnessDes'", TextView.class);
    target.tvTcOrderIllnessTime = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_illnessTime, "field 'tvTcOrderIllnessTime'", TextView.class);
    target.tvTcOrderOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_orderNo, "field 'tvTcOrderOrderNo'", TextView.class);
    target.tvTcOrderOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_orderTime, "field 'tvTcOrderOrderTime'", TextView.class);
    target.cb_tcOrder_isPregnant = Utils.findRequiredViewAsType(source, R.id.cb_tcOrder_isPregnant, "field 'cb_tcOrder_isPregnant'", CheckBox.class);
    target.ll_consultInfo = Utils.findRequiredViewAsType(source, R.id.ll_tcOrder_consultInfo, "field 'll_consultInfo'", LinearLayout.class);
    target.ll_pregnantWeek = Utils.findRequiredViewAsType(source, R.id.ll_pregnantWeek, "field 'll_pregnantWeek'", LinearLayout.class);
    target.tv_tcOrder_pregnantWeek = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_pregnantWeek, "field 'tv_tcOrder_pregnantWeek'", TextView.class);
    // The button is fetched as a plain View because it is both a field and a click source. It is
    // kept in addIllnessInfoView so unbind can detach the listener.
    View view = Utils.findRequiredView(source, R.id.btn_tcOrder_addIllnessInfo, "field 'btn_tcOrder_addIllnessInfo' and method 'onViewClicked'");
    target.btn_tcOrder_addIllnessInfo = Utils.castView(view, R.id.btn_tcOrder_addIllnessInfo, "field 'btn_tcOrder_addIllnessInfo'", Button.class);
    addIllnessInfoView = view;
    // The debouncing listener drops a click that arrives right after one it just handled, so a
    // quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tv_orderStateHints = Utils.findRequiredViewAsType(source, R.id.tv_orderStateHints, "field 'tv_orderStateHints'", TextView.class);
  }

  @Override
  public void unbind() {
    ConsultTextOrderDetailAct target = this.target;
    // target also marks whether views are bound: clearing it first makes any repeated unbind fail
    // at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCOrderIsPay = null;
    target.tvTcOrderDocNameHosp = null;
    target.tvCOrderMoney = null;
    target.tvTcOrderPatientName = null;
    target.tvTcOrderIllnessTitle = null;
    target.tvTcOrderIllnessDes = null;
    target.tvTcOrderIllnessTime = null;
    target.tvTcOrderOrderNo = null;
    target.tvTcOrderOrderTime = null;
    target.cb_tcOrder_isPregnant = null;
    target.ll_consultInfo = null;
    target.ll_pregnantWeek = null;
    target.tv_tcOrder_pregnantWeek = null;
    target.btn_tcOrder_addIllnessInfo = null;
    target.tv_orderStateHints = null;

    // Removing the listener drops the anonymous class, which holds a reference to target.
    addIllnessInfoView.setOnClickListener(null);
    addIllnessInfoView = null;
  }
}

/*
 * Binds nine views of the PsyConsultDetailAct layout into the activity's fields with required
 * lookups. No clicks are bound, so only the target is stored and unbind just nulls the fields.
 * Binding must happen after the layout is set. Unbinding is allowed once.
 */
package com.evvetra.system.consult_psy;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class PsyConsultDetailAct_ViewBinding implements Unbinder {
  private PsyConsultDetailAct target;

  public PsyConsultDetailAct_ViewBinding(PsyConsultDetailAct target) {
    // Uses the decor view as the root, which needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  public PsyConsultDetailAct_ViewBinding(PsyConsultDetailAct target, View source) {
    this.target = target;

    // A missing id or wrong view type throws IllegalStateException naming the quoted field, so the
    // layout must contain all nine ids.
    target.tv_psyTc_hints = Utils.findRequiredViewAsType(source, R.id.tv_psyTc_hints, "field 'tv_psyTc_hints'", TextView.class);
    target.tvConsultPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_consultPayMoney, "field 'tvConsultPayMoney'", TextView.class);
    target.tvPsyTCBaseInfo = Utils.findRequiredViewAsType(source, R.id.tv_psyTC_BaseInfo, "field 'tvPsyTCBaseInfo'", TextView.class);
    target.tvPsyTCIllTitle = Utils.findRequiredViewAsType(source, R.id.tv_psyTC_IllTitle, "field 'tvPsyTCIllTitle'", TextView.class);
    target.tvPsyTCIllDes = Utils.findRequiredViewAsType(source, R.id.tv_psyTC_IllDes, "field 'tvPsyTCIllDes'", TextView.class);
    target.rvIllnessPic = Utils.findRequiredViewAsType(source, R.id.rv_illness_pic, "field 'rvIllnessPic'", RecyclerView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_OrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_orderTime, "field 'tvOrderTime'", TextView.class);
    target.tv_psyTC_imgTitle = Utils.findRequiredViewAsType(source, R.id.tv_psyTC_imgTitle, "field 'tv_psyTC_imgTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PsyConsultDetailAct target = this.target;
    // A repeat unbind throws instead of silently nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_psyTc_hints = null;
    target.tvConsultPayMoney = null;
    target.tvPsyTCBaseInfo = null;
    target.tvPsyTCIllTitle = null;
    target.tvPsyTCIllDes = null;
    target.rvIllnessPic = null;
    target.tvOrderNo = null;
    target.tvOrderTime = null;
    target.tv_psyTC_imgTitle = null;
  }
}

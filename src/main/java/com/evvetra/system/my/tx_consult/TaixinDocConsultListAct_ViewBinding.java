/*
 * Connects the views of a consult list screen's layout to fields on the screen object and sends
 * clicks on the button and the count layout to the screen's onClick. The constructor looks each
 * view up by id and assigns it, and unbind later nulls those fields and removes the two click
 * listeners. The one-argument constructor searches the window's decor view, so the content layout
 * must already be in place when it runs.
 */
package com.evvetra.system.my.tx_consult;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class TaixinDocConsultListAct_ViewBinding implements Unbinder {
  private TaixinDocConsultListAct target;

  /**
   * Kept only so unbind can detach the click listeners after the target's fields have been
   * cleared.
   */
  private View otherDocButtonView;
  private View consultCountLayoutView;

  public TaixinDocConsultListAct_ViewBinding(TaixinDocConsultListAct target) {
    // Using the decor view as the lookup root means any view in the whole window can match these
    // ids.
    this(target, target.getWindow().getDecorView());
  }

  public TaixinDocConsultListAct_ViewBinding(final TaixinDocConsultListAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this field and method if the id is
    // absent from the layout, so a missing view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.btn_TXConsult_otherDoc, "field 'btnTXConsultOtherDoc' and method 'onClick'");
    target.btnTXConsultOtherDoc = Utils.castView(view, R.id.btn_TXConsult_otherDoc, "field 'btnTXConsultOtherDoc'", Button.class);
    otherDocButtonView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the first one has been
    // handled, so a double tap calls onClick once. Both clickable views share target.onClick,
    // which has to tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvConsultTimeCount = Utils.findRequiredViewAsType(source, R.id.tv_consult_TimeCount, "field 'tvConsultTimeCount'", TextView.class);
    target.ivConsultHints = Utils.findRequiredViewAsType(source, R.id.iv_consult_hints, "field 'ivConsultHints'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_consultCount, "field 'llConsultCount' and method 'onClick'");
    target.llConsultCount = Utils.castView(view, R.id.ll_consultCount, "field 'llConsultCount'", LinearLayout.class);
    consultCountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rvChospList = Utils.findRequiredViewAsType(source, R.id.rv_chospList, "field 'rvChospList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TaixinDocConsultListAct target = this.target;
    // A second call to unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTXConsultOtherDoc = null;
    target.tvConsultTimeCount = null;
    target.ivConsultHints = null;
    target.llConsultCount = null;
    target.rvChospList = null;
    target.refreshLayout = null;

    // Clearing the listener stops the view from keeping the screen alive through the anonymous
    // listener that captured target.
    otherDocButtonView.setOnClickListener(null);
    otherDocButtonView = null;
    consultCountLayoutView.setOnClickListener(null);
    consultCountLayoutView = null;
  }
}

/*
 * Connects ConsultPayResult's view fields to views in its inflated layout and sends clicks on
 * three views to its onViewClicked. The constructor looks up each required view, stores it and
 * installs a listener. unbind later reverses both steps, and it can run only once.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class ConsultPayResult_ViewBinding implements Unbinder {
  private ConsultPayResult target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View viewReturnToMain;

  private View viewViewOrder;

  private View viewBackOnline;

  public ConsultPayResult_ViewBinding(final ConsultPayResult target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_returnToMain, "field 'btnReturnToMain' and method 'onViewClicked'");
    target.btnReturnToMain = Utils.castView(view, R.id.btn_returnToMain, "field 'btnReturnToMain'", Button.class);
    viewReturnToMain = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so doubled taps do not fire onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_view_order, "field 'btnViewOrder' and method 'onViewClicked'");
    target.btnViewOrder = Utils.castView(view, R.id.btn_view_order, "field 'btnViewOrder'", Button.class);
    viewViewOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPayTypeInfoText = Utils.findRequiredViewAsType(source, R.id.tv_payType_infoText, "field 'tvPayTypeInfoText'", TextView.class);
    // This view is only looked up for its listener; no field receives it.
    view = Utils.findRequiredView(source, R.id.btnBackonline, "method 'onViewClicked'");
    viewBackOnline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConsultPayResult target = this.target;
    // The target is set to null first, so a second call fails here instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnReturnToMain = null;
    target.btnViewOrder = null;
    target.tvTitle = null;
    target.tvPayTypeInfoText = null;

    viewReturnToMain.setOnClickListener(null);
    viewReturnToMain = null;
    viewViewOrder.setOnClickListener(null);
    viewViewOrder = null;
    viewBackOnline.setOnClickListener(null);
    viewBackOnline = null;
  }
}

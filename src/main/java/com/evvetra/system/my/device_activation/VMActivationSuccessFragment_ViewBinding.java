package com.evvetra.system.my.device_activation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class VMActivationSuccessFragment_ViewBinding implements Unbinder {
  private VMActivationSuccessFragment target;

  private View btnStartMonitorView;

  private View btnNavToMonitorView;

  /**
   * Binding fails if the layout lacks tv_activationResult, btn_startMonitor or btnNavToMonitor.
   */
  public VMActivationSuccessFragment_ViewBinding(final VMActivationSuccessFragment target,
      View source) {
    this.target = target;

    View view;
    target.tv_activationResult = Utils.findRequiredViewAsType(source, R.id.tv_activationResult, "field 'tv_activationResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_startMonitor, "method 'pre_getOrderInfo'");
    btnStartMonitorView = view;
    // Debounced, so quick repeated taps on the start button check the orders once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pre_getOrderInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavToMonitor, "method 'onViewClicked'");
    btnNavToMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VMActivationSuccessFragment target = this.target;
    // A second unbind throws. The view reference and click listeners are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_activationResult = null;

    btnStartMonitorView.setOnClickListener(null);
    btnStartMonitorView = null;
    btnNavToMonitorView.setOnClickListener(null);
    btnNavToMonitorView = null;
  }
}

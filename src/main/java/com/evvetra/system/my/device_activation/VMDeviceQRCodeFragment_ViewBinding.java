/*
 * Wires the scan icon's click to VMDeviceQRCodeFragment.onViewClicked through a debouncing
 * listener, so rapid taps start the scanner once, and removes that listener on unbind.
 */
package com.evvetra.system.my.device_activation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class VMDeviceQRCodeFragment_ViewBinding implements Unbinder {
  private VMDeviceQRCodeFragment target;

  private View ivScanView;

  public VMDeviceQRCodeFragment_ViewBinding(final VMDeviceQRCodeFragment target, View source) {
    this.target = target;

    View view;
    // A layout without iv_Scan makes binding fail.
    view = Utils.findRequiredView(source, R.id.iv_Scan, "method 'onViewClicked'");
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VMDeviceQRCodeFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    ivScanView.setOnClickListener(null);
    ivScanView = null;
  }
}

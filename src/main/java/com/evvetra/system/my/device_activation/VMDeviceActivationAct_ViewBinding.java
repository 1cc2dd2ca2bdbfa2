/*
 * Binds the three step labels of the activation activity to their layout views and clears them on
 * unbind.
 */
package com.evvetra.system.my.device_activation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class VMDeviceActivationAct_ViewBinding implements Unbinder {
  private VMDeviceActivationAct target;

  public VMDeviceActivationAct_ViewBinding(VMDeviceActivationAct target) {
    // Without an explicit root, the views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VMDeviceActivationAct_ViewBinding(VMDeviceActivationAct target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of the three ids makes binding fail.
    target.tvActivation1 = Utils.findRequiredViewAsType(source, R.id.tv_activation1, "field 'tvActivation1'", TextView.class);
    target.tvActivation2 = Utils.findRequiredViewAsType(source, R.id.tv_activation2, "field 'tvActivation2'", TextView.class);
    target.tvActivation3 = Utils.findRequiredViewAsType(source, R.id.tv_activation3, "field 'tvActivation3'", TextView.class);
  }

  @Override
  public void unbind() {
    VMDeviceActivationAct target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivation1 = null;
    target.tvActivation2 = null;
    target.tvActivation3 = null;
  }
}

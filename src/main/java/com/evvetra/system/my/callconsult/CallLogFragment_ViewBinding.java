/*
 * Fills CallLogFragment's RecyclerView and SmartRefreshLayout fields by id from the given root
 * view, and nulls them in unbind. Only the two-argument constructor exists, so the caller supplies
 * the inflated view. A second unbind throws IllegalStateException because target has already been
 * cleared.
 */
package com.evvetra.system.my.callconsult;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class CallLogFragment_ViewBinding implements Unbinder {
  private CallLogFragment target;

  @UiThread
  public CallLogFragment_ViewBinding(CallLogFragment target, View source) {
    this.target = target;

    // Fails with the quoted field name if the id is missing or the view has another type.
    target.rv_consultOrderList = Utils.findRequiredViewAsType(source, R.id.list, "field 'rv_consultOrderList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_consultOrderList = null;
    target.refreshLayout = null;
  }
}

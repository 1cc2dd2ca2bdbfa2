/*
 * Looks up the activity's list and refresh views by id in a root view and assigns them to its
 * fields, then clears those fields on unbind.
 */
package com.evvetra.system.my.exphosp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class ExpMonitorHistoryAct_ViewBinding implements Unbinder {
  private ExpMonitorHistoryAct target;

  public ExpMonitorHistoryAct_ViewBinding(ExpMonitorHistoryAct target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ExpMonitorHistoryAct_ViewBinding(ExpMonitorHistoryAct target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or not of the expected type.
    target.rvProbeList = Utils.findRequiredViewAsType(source, R.id.rv_probeList, "field 'rvProbeList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ExpMonitorHistoryAct target = this.target;
    // target is cleared first, so any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProbeList = null;
    target.refreshLayout = null;
  }
}

/*
 * Fills the fragment's two bound view fields by looking up R.id.list and R.id.refreshLayout in the
 * source view, and unbind sets both back to null.
 */
package com.evvetra.system.famous_doc.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class CallConsultListFragment_ViewBinding implements Unbinder {
  private CallConsultListFragment target;

  public CallConsultListFragment_ViewBinding(CallConsultListFragment target, View source) {
    this.target = target;

    target.rv_consultOrderList = Utils.findRequiredViewAsType(source, R.id.list, "field 'rv_consultOrderList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CallConsultListFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_consultOrderList = null;
    target.refreshLayout = null;
  }
}

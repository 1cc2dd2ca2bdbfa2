// Generated code from Butter Knife. Do not modify!
package com.evvetra.system.famous_doc.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evvetra.system.app.activity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TextConsultListFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; unbind sets it to null to mark the binding as
   * cleared.
   */
  private TextConsultListFragment target;

  @UiThread
  public TextConsultListFragment_ViewBinding(final TextConsultListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks the id or the view is of another class, and
    // puts the quoted field name into that error.
    target.rv_consultOrderList = Utils.findRequiredViewAsType(source, R.id.list, "field 'rv_consultOrderList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextConsultListFragment target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_consultOrderList = null;
    target.refreshLayout = null;
  }
}

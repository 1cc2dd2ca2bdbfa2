/*
 * Fills the activity's refresh layout and doctor list fields from the view tree and clears them on
 * unbind. The one-argument constructor searches the window's decor view. Each lookup fails with
 * the quoted field name if the view is missing or has another type.
 */
package com.evvetra.system.oag_consult;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class OAG_ConsultDocListAct_ViewBinding implements Unbinder {
  private OAG_ConsultDocListAct target;

  public OAG_ConsultDocListAct_ViewBinding(OAG_ConsultDocListAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public OAG_ConsultDocListAct_ViewBinding(OAG_ConsultDocListAct target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_recommendDoc = Utils.findRequiredViewAsType(source, R.id.rv_recommendDoc, "field 'rv_recommendDoc'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OAG_ConsultDocListAct target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_recommendDoc = null;
  }
}

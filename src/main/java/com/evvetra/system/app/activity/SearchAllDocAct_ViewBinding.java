/*
 * Binds the two views that SearchAllDocAct needs, refreshLayout and rv_recommendDoc, by looking up
 * their ids under the decor view or a given root. findRequiredViewAsType fails when a view is
 * missing or has the wrong type. unbind nulls both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.evvetra.system.app.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.R;

public class SearchAllDocAct_ViewBinding implements Unbinder {
  private SearchAllDocAct target;

  public SearchAllDocAct_ViewBinding(SearchAllDocAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchAllDocAct_ViewBinding(SearchAllDocAct target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_recommendDoc = Utils.findRequiredViewAsType(source, R.id.rv_recommendDoc, "field 'rv_recommendDoc'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchAllDocAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_recommendDoc = null;
  }
}

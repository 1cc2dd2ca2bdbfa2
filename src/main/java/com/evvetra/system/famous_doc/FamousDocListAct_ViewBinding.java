/*
 * Binds the views of a FamousDocListAct screen: a refresh layout and a recycler view are only
 * assigned to fields, while the hospital selector, department selector and banner image also get
 * debounced click listeners that forward to target.onClick. Lookups fail if a required id is
 * absent below the root view. unbind nulls the fields, detaches the three listeners and throws if
 * called a second time.
 */
package com.evvetra.system.famous_doc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class FamousDocListAct_ViewBinding implements Unbinder {
  private FamousDocListAct target;

  private View view2131231741;

  private View view2131231740;

  private View view2131231657;

  public FamousDocListAct_ViewBinding(FamousDocListAct target) {
    // Searches from the window's decor view, so the content layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public FamousDocListAct_ViewBinding(final FamousDocListAct target, View source) {
    this.target = target;

    View view;
    // These two views get no listener, so unbind only nulls their fields.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_recommendDoc = Utils.findRequiredViewAsType(source, R.id.rv_recommendDoc, "field 'rv_recommendDoc'", RecyclerView.class);
    // Each of the next three views is stored both in the target and in a private field, so unbind
    // can detach its listener later.
    view = Utils.findRequiredView(source, R.id.tv_sel_hosp, "field 'tv_sel_hosp' and method 'onClick'");
    target.tv_sel_hosp = Utils.castView(view, R.id.tv_sel_hosp, "field 'tv_sel_hosp'", TextView.class);
    view2131231741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sel_dep, "field 'tv_sel_dep' and method 'onClick'");
    target.tv_sel_dep = Utils.castView(view, R.id.tv_sel_dep, "field 'tv_sel_dep'", TextView.class);
    view2131231740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_famousDocBaner, "field 'iv_famousDocBaner' and method 'onClick'");
    target.iv_famousDocBaner = Utils.castView(view, R.id.iv_famousDocBaner, "field 'iv_famousDocBaner'", ImageView.class);
    view2131231657 = view;
    // The banner image shares the same onClick handler as the two selectors; onClick must
    // distinguish them by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes any later unbind call throw.
    FamousDocListAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_recommendDoc = null;
    target.tv_sel_hosp = null;
    target.tv_sel_dep = null;
    target.iv_famousDocBaner = null;

    // Detaching the listeners releases the target activity that each anonymous listener captures.
    view2131231741.setOnClickListener(null);
    view2131231741 = null;
    view2131231740.setOnClickListener(null);
    view2131231740 = null;
    view2131231657.setOnClickListener(null);
    view2131231657 = null;
  }
}

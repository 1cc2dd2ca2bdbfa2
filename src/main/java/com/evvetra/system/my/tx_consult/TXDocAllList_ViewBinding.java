/*
 * Wires TXDocAllList to its layout: each annotated field is looked up by id and cast, and the
 * area, hospital, department and search views send clicks to target.onClick. The constructor runs
 * after the layout is set, and unbind reverses both steps once.
 */
package com.evvetra.system.my.tx_consult;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class TXDocAllList_ViewBinding implements Unbinder {
  private TXDocAllList target;

  private View view7f090454;

  private View view7f09046a;

  private View view7f090460;

  private View view7f09066f;

  /**
   * Without an explicit root, views are looked up under the activity window's decor view.
   */
  public TXDocAllList_ViewBinding(TXDocAllList target) {
    this(target, target.getWindow().getDecorView());
  }

  public TXDocAllList_ViewBinding(final TXDocAllList target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so layout and
    // fields must stay in step.
    target.searchname = Utils.findRequiredViewAsType(source, R.id.searchname, "field 'searchname'", EditText.class);
    target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
    target.hosptalTv = Utils.findRequiredViewAsType(source, R.id.hosptal_tv, "field 'hosptalTv'", TextView.class);
    target.departmentTv = Utils.findRequiredViewAsType(source, R.id.department_tv, "field 'departmentTv'", TextView.class);
    target.linearLayout18 = Utils.findRequiredViewAsType(source, R.id.linearLayout18, "field 'linearLayout18'", LinearLayout.class);
    target.rvConsultMsg = Utils.findRequiredViewAsType(source, R.id.rv_consultMsg, "field 'rvConsultMsg'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The clickable views are kept in fields so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.ll_area, "method 'onClick'");
    view7f090454 = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first,
    // so rapid taps don't fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hosp, "method 'onClick'");
    view7f09046a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dep, "method 'onClick'");
    view7f090460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
    view7f09066f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TXDocAllList target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the field references so the activity no longer points at the views.
    target.searchname = null;
    target.areaTv = null;
    target.hosptalTv = null;
    target.departmentTv = null;
    target.linearLayout18 = null;
    target.rvConsultMsg = null;
    target.refreshLayout = null;

    // Detaches click listeners, which hold the target, before dropping the view references.
    view7f090454.setOnClickListener(null);
    view7f090454 = null;
    view7f09046a.setOnClickListener(null);
    view7f09046a = null;
    view7f090460.setOnClickListener(null);
    view7f090460 = null;
    view7f09066f.setOnClickListener(null);
    view7f09066f = null;
  }
}

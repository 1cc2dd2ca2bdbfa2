/*
 * Looks up ConsultListAct's tab layout and pager by id in a view tree, assigns them to its fields,
 * and clears those fields again on unbind.
 */
package com.evvetra.system.famous_doc;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evvetra.system.app.activity.R;

public class ConsultListAct_ViewBinding implements Unbinder {
  private ConsultListAct target;

  public ConsultListAct_ViewBinding(ConsultListAct target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ConsultListAct_ViewBinding(ConsultListAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if either id is missing or the view has another type.
    target.consultTable = Utils.findRequiredViewAsType(source, R.id.mother_tabs, "field 'consultTable'", TabLayout.class);
    target.consultPager = Utils.findRequiredViewAsType(source, R.id.monther_container, "field 'consultPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    ConsultListAct target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.consultTable = null;
    target.consultPager = null;
  }
}

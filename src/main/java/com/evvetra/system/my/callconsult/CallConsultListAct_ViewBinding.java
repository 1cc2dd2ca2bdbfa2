/*
 * Binds the activity's TabLayout and ViewPager2 fields to views found by id, and clears them again
 * in unbind. The one-argument constructor searches the window's decor view. findRequiredViewAsType
 * uses the quoted field description in its error when an id is missing or the view has another
 * type.
 */
package com.evvetra.system.my.callconsult;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evvetra.system.app.activity.R;

public class CallConsultListAct_ViewBinding implements Unbinder {
  private CallConsultListAct target;

  @UiThread
  public CallConsultListAct_ViewBinding(CallConsultListAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallConsultListAct_ViewBinding(CallConsultListAct target, View source) {
    this.target = target;

    target.consultTable = Utils.findRequiredViewAsType(source, R.id.mother_tabs, "field 'consultTable'", TabLayout.class);
    target.consultPager = Utils.findRequiredViewAsType(source, R.id.monther_container, "field 'consultPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallConsultListAct target = this.target;
    // target is nulled right after this check, so a second unbind call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.consultTable = null;
    target.consultPager = null;
  }
}

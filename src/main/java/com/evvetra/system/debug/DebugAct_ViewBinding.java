/*
 * Fills DebugAct's factory spinner field from the view tree and clears it again on unbind;
 * unbinding twice throws IllegalStateException.
 */
package com.evvetra.system.debug;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class DebugAct_ViewBinding implements Unbinder {
  private DebugAct target;

  public DebugAct_ViewBinding(DebugAct target) {
    // Searches from the window's decor view, so this must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public DebugAct_ViewBinding(DebugAct target, View source) {
    this.target = target;

    target.sp_factory = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'sp_factory'", Spinner.class);
  }

  @Override
  public void unbind() {
    DebugAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sp_factory = null;
  }
}

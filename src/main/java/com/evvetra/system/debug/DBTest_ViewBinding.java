/*
 * Wires DBTest's views by id. It looks up the select button, the result text and the insert button
 * in the given view tree, stores the first two in DBTest's fields, and routes clicks on both
 * buttons to onViewClicked. unbind undoes this once by clearing the fields and listeners, and a
 * second call throws.
 */
package com.evvetra.system.debug;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class DBTest_ViewBinding implements Unbinder {
  private DBTest target;

  private View bSelectView;

  private View bInsertView;

  public DBTest_ViewBinding(DBTest target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public DBTest_ViewBinding(final DBTest target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_select, "field 'bSelect' and method 'onViewClicked'");
    target.bSelect = Utils.castView(view, R.id.b_select, "field 'bSelect'", Button.class);
    bSelectView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that comes too soon after one it has
    // just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_insert, "method 'onViewClicked'");
    bInsertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DBTest target = this.target;
    // Clearing target first makes any later unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bSelect = null;
    target.tvResult = null;

    bSelectView.setOnClickListener(null);
    bSelectView = null;
    bInsertView.setOnClickListener(null);
    bInsertView = null;
  }
}

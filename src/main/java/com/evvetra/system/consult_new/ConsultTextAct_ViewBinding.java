/*
 * Connects ConsultTextAct's grid, hint text, add-patient text and Next button to views in the
 * activity's window, and sends clicks on the add-patient text and Next to onViewClicked. unbind
 * clears those fields and listeners, and it can run only once.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class ConsultTextAct_ViewBinding implements Unbinder {
  private ConsultTextAct target;

  private View viewNewPatient;

  private View viewNext;

  public ConsultTextAct_ViewBinding(ConsultTextAct target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public ConsultTextAct_ViewBinding(final ConsultTextAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field if the view is missing or has
    // another type.
    target.gvACTPatient = Utils.findRequiredViewAsType(source, R.id.gv_ACT_patient, "field 'gvACTPatient'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_ACT_newPatiend, "field 'tvACTNewPatiend' and method 'onViewClicked'");
    target.tvACTNewPatiend = Utils.castView(view, R.id.tv_ACT_newPatiend, "field 'tvACTNewPatiend'", TextView.class);
    viewNewPatient = view;
    // The debouncing listener ignores a repeated tap that arrives before the first is handled, so
    // Next cannot post two orders from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ACT_next, "field 'btnACTNext' and method 'onViewClicked'");
    target.btnACTNext = Utils.castView(view, R.id.btn_ACT_next, "field 'btnACTNext'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_ACT_hitsText = Utils.findRequiredViewAsType(source, R.id.tv_ACT_hitsText, "field 'tv_ACT_hitsText'", TextView.class);
  }

  @Override
  public void unbind() {
    ConsultTextAct target = this.target;
    // The target is cleared first, so a repeated unbind fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvACTPatient = null;
    target.tvACTNewPatiend = null;
    target.btnACTNext = null;
    target.tv_ACT_hitsText = null;

    viewNewPatient.setOnClickListener(null);
    viewNewPatient = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}

/*
 * Binds the activity's list, "new illness" text and "next" button by view id. It sends clicks on
 * those two controls to onViewClicked. Unbinding removes the click listeners and nulls the bound
 * fields. Views are looked up under a given root; the one-argument constructor uses the window's
 * decor view as that root.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

/**
 * Keeps the target and both clicked views so unbind can detach exactly the listeners attached
 * here.
 */
public class SelectIllnessAct_ViewBinding implements Unbinder {
  private SelectIllnessAct target;

  private View tvASINewIllnessView;

  private View btnASINextView;

  public SelectIllnessAct_ViewBinding(SelectIllnessAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectIllnessAct_ViewBinding(final SelectIllnessAct target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail, naming the field, when a view id is missing from the layout.
    target.rvASIIllnessList = Utils.findRequiredViewAsType(source, R.id.rv_ASI_illnessList, "field 'rvASIIllnessList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_ASI_newIllness, "field 'tvASINewIllness' and method 'onViewClicked'");
    target.tvASINewIllness = Utils.castView(view, R.id.tv_ASI_newIllness, "field 'tvASINewIllness'", TextView.class);
    tvASINewIllnessView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ASI_next, "field 'btnASINext' and method 'onViewClicked'");
    target.btnASINext = Utils.castView(view, R.id.btn_ASI_next, "field 'btnASINext'", Button.class);
    btnASINextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectIllnessAct target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvASIIllnessList = null;
    target.tvASINewIllness = null;
    target.btnASINext = null;

    tvASINewIllnessView.setOnClickListener(null);
    tvASINewIllnessView = null;
    btnASINextView.setOnClickListener(null);
    btnASINextView = null;
  }
}

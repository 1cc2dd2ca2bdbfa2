/*
 * Connects IllnessMainAct to its layout. The constructor looks up the progress bar, both text
 * fields and the next button in the given root view, stores them in the activity's fields, and
 * routes button clicks through a debouncing listener to onViewClicked. unbind reverses this by
 * nulling those fields and detaching the click listener, and it can run only once.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;

public class IllnessMainAct_ViewBinding implements Unbinder {
  private IllnessMainAct target;

  private View view7f09010b;

  /**
   * Uses the window's decor view as the root, so the layout must already be set when this runs.
   */
  public IllnessMainAct_ViewBinding(IllnessMainAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public IllnessMainAct_ViewBinding(final IllnessMainAct target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type.
    target.sbASMHProgress = Utils.findRequiredViewAsType(source, R.id.sb_ASMH_progress, "field 'sbASMHProgress'", MIndicatorSeekBar.class);
    target.etIllnessMainEt1 = Utils.findRequiredViewAsType(source, R.id.et_illnessMain_et1, "field 'etIllnessMainEt1'", TextInputEditText.class);
    target.etIllnessMainEt2 = Utils.findRequiredViewAsType(source, R.id.et_illnessMain_et2, "field 'etIllnessMainEt2'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    // Kept so that unbind can remove the click listener from the same view.
    view7f09010b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    IllnessMainAct target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbASMHProgress = null;
    target.etIllnessMainEt1 = null;
    target.etIllnessMainEt2 = null;
    target.btnNext = null;

    view7f09010b.setOnClickListener(null);
    view7f09010b = null;
  }
}

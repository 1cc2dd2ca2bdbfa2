/*
 * Binds InputMedicalHistory to its layout. The constructor finds the four checkboxes, their four
 * text fields and the next button in the root view, assigns them to the activity's fields, and
 * sends debounced button clicks to onViewClicked. unbind clears every bound field and the click
 * listener and works only once, so the activity's view fields are set only between construction
 * and unbind.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class InputMedicalHistory_ViewBinding implements Unbinder {
  private InputMedicalHistory target;

  private View view7f09010b;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  public InputMedicalHistory_ViewBinding(InputMedicalHistory target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputMedicalHistory_ViewBinding(final InputMedicalHistory target, View source) {
    this.target = target;

    View view;
    // Each required lookup raises an error naming the quoted field when its id is missing from the
    // layout or the view is of another type.
    target.cbOperation = Utils.findRequiredViewAsType(source, R.id.cb_Operation, "field 'cbOperation'", CheckBox.class);
    target.etAddOperation = Utils.findRequiredViewAsType(source, R.id.et_add_Operation, "field 'etAddOperation'", EditText.class);
    target.cbCriticalDiseases = Utils.findRequiredViewAsType(source, R.id.cb_criticalDiseases, "field 'cbCriticalDiseases'", CheckBox.class);
    target.etAddCriticalDiseases = Utils.findRequiredViewAsType(source, R.id.et_add_criticalDiseases, "field 'etAddCriticalDiseases'", EditText.class);
    target.cbChronicDisease = Utils.findRequiredViewAsType(source, R.id.cb_chronicDisease, "field 'cbChronicDisease'", CheckBox.class);
    target.etAddChronicDisease = Utils.findRequiredViewAsType(source, R.id.et_add_chronicDisease, "field 'etAddChronicDisease'", EditText.class);
    target.cbAddMedicalHistoryOhter = Utils.findRequiredViewAsType(source, R.id.cb_add_MedicalHistory_ohter, "field 'cbAddMedicalHistoryOhter'", CheckBox.class);
    target.etAddMedicalHistoryOhter = Utils.findRequiredViewAsType(source, R.id.et_add_MedicalHistory_ohter, "field 'etAddMedicalHistoryOhter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view7f09010b = view;
    // Debounced, so rapid repeated taps on next do not call onViewClicked several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InputMedicalHistory target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbOperation = null;
    target.etAddOperation = null;
    target.cbCriticalDiseases = null;
    target.etAddCriticalDiseases = null;
    target.cbChronicDisease = null;
    target.etAddChronicDisease = null;
    target.cbAddMedicalHistoryOhter = null;
    target.etAddMedicalHistoryOhter = null;
    target.btnNext = null;

    // Detaches the listener, so the button no longer holds the anonymous class that refers to the
    // activity.
    view7f09010b.setOnClickListener(null);
    view7f09010b = null;
  }
}

/*
 * Binds the views of SelectCureHospital by hand in ButterKnife's style. The constructor looks up
 * each required view by id in source, casts it, and assigns it to the activity's field. It also
 * routes both buttons to onViewClicked. unbind may run once: it nulls the fields and detaches the
 * click listeners.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;
import com.evvetra.system.consult_new.view.ScrollViewListView;

public class SelectCureHospital_ViewBinding implements Unbinder {
  private SelectCureHospital target;

  private View btnNextView;
  private View btnAddMedicaHistoryView;

  public SelectCureHospital_ViewBinding(SelectCureHospital target) {
    // With no explicit source, views are looked up from the window's decor view, so the layout
    // must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCureHospital_ViewBinding(final SelectCureHospital target, View source) {
    this.target = target;

    View view;
    target.indicatorSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_ASMH_progress, "field 'indicatorSeekBar'", MIndicatorSeekBar.class);
    target.rgAnswer = Utils.findRequiredViewAsType(source, R.id.rg_answer, "field 'rgAnswer'", RadioGroup.class);
    target.lvAsmhMedicaHistory = Utils.findRequiredViewAsType(source, R.id.lv_asmh_medica_history, "field 'lvAsmhMedicaHistory'", ScrollViewListView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a double
    // tap on "next" triggers onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ASMH_add_medica_history, "field 'btn_add_medica_history' and method 'onViewClicked'");
    target.btn_add_medica_history = Utils.castView(view, R.id.btn_ASMH_add_medica_history, "field 'btn_add_medica_history'", Button.class);
    btnAddMedicaHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SelectCureHospital target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorSeekBar = null;
    target.rgAnswer = null;
    target.lvAsmhMedicaHistory = null;
    target.btnNext = null;
    target.btn_add_medica_history = null;
    target.rb1 = null;
    target.rb2 = null;

    // Detaching the listeners drops the anonymous classes that reference the activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnAddMedicaHistoryView.setOnClickListener(null);
    btnAddMedicaHistoryView = null;
  }
}

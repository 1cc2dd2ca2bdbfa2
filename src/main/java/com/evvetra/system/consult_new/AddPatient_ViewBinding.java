/*
 * Binds the views of AddPatient and routes clicks on its birthday, city, relationship and save
 * views to the activity's onViewClicked. The constructor looks up each view by id in the given
 * root and assigns it to the activity's field. For the four clickable views it also keeps a
 * reference, so unbind can detach their listeners later. unbind clears every field the constructor
 * set and may be called only once.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class AddPatient_ViewBinding implements Unbinder {
  private AddPatient target;

  private View birthdayView;
  private View cityView;
  private View relationsView;
  private View saveView;

  public AddPatient_ViewBinding(AddPatient target) {
    // Uses the window's decor view as the root when no view is given.
    this(target, target.getWindow().getDecorView());
  }

  public AddPatient_ViewBinding(final AddPatient target, View source) {
    this.target = target;

    // The required lookups throw an exception naming the field when the id is missing or the view
    // has the wrong type.
    target.etAAPName = Utils.findRequiredViewAsType(source, R.id.et_AAP_name, "field 'etAAPName'", EditText.class);
    target.rgAAPSex = Utils.findRequiredViewAsType(source, R.id.rg_AAP_sex, "field 'rgAAPSex'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_AAP_birthday, "field 'tvAAPBirthday' and method 'onViewClicked'");
    target.tvAAPBirthday = Utils.castView(view, R.id.tv_AAP_birthday, "field 'tvAAPBirthday'", TextView.class);
    birthdayView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so rapid repeated
    // taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_AAP_city, "field 'tvAAPCity' and method 'onViewClicked'");
    target.tvAAPCity = Utils.castView(view, R.id.tv_AAP_city, "field 'tvAAPCity'", TextView.class);
    cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_AAP_relations, "field 'tvAAPRelations' and method 'onViewClicked'");
    target.tvAAPRelations = Utils.castView(view, R.id.tv_AAP_relations, "field 'tvAAPRelations'", TextView.class);
    relationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etAAPMobile = Utils.findRequiredViewAsType(source, R.id.et_AAP_mobile, "field 'etAAPMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_AAP_save, "field 'btnAAPSave' and method 'onViewClicked'");
    target.btnAAPSave = Utils.castView(view, R.id.btn_AAP_save, "field 'btnAAPSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddPatient target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAAPName = null;
    target.rgAAPSex = null;
    target.tvAAPBirthday = null;
    target.tvAAPCity = null;
    target.tvAAPRelations = null;
    target.etAAPMobile = null;
    target.btnAAPSave = null;

    // Detaching the listeners stops these views from calling into the activity after unbinding.
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    cityView.setOnClickListener(null);
    cityView = null;
    relationsView.setOnClickListener(null);
    relationsView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

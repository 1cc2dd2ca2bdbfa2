/*
 * Binds the views of a PsyUserInfoAct screen to that activity's fields and sends clicks on seven
 * of them to its one onClick(View) method. The constructor looks up each view by resource id under
 * a root view and stores it in the target's field. For each clickable view it also keeps the view
 * in a private field, so unbind can later detach the listener. unbind then clears every target
 * field and listener. Both the constructor and unbind are marked for the UI thread, and unbind
 * works only once per binding.
 */
package com.evvetra.system.psychological_asse;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class PsyUserInfoAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks bindings already released,
   * which is how a second unbind call is detected.
   */
  private PsyUserInfoAct target;

  /**
   * Kept only so unbind can remove the click listener; the other six View fields below do the same
   * for their own ids.
   */
  private View tvAAPEducationView;

  private View tvAAPCreedView;

  private View etAAPNationView;

  private View btnAAPSaveView;

  private View tvComSelView;

  private View tvAAPIsMarryView;

  private View tvAAPPregnantView;

  @UiThread
  public PsyUserInfoAct_ViewBinding(PsyUserInfoAct target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PsyUserInfoAct_ViewBinding(final PsyUserInfoAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.etAAPName = Utils.findRequiredViewAsType(source, R.id.et_AAP_name, "field 'etAAPName'", EditText.class);
    target.etAAPAge = Utils.findRequiredViewAsType(source, R.id.et_AAP_Age, "field 'etAAPAge'", EditText.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radioButton2, "field 'radioButton2'", RadioButton.class);
    target.rgAAPSex = Utils.findRequiredViewAsType(source, R.id.rg_AAP_sex, "field 'rgAAPSex'", RadioGroup.class);
    // A clickable view is fetched as a plain View first, so the same reference can be cast for the
    // field, saved for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_AAP_Education, "field 'tvAAPEducation' and method 'onClick'");
    target.tvAAPEducation = Utils.castView(view, R.id.tv_AAP_Education, "field 'tvAAPEducation'", TextView.class);
    tvAAPEducationView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to
    // target.onClick; since all seven clickable views share that method, it must tell them apart
    // by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAAPOccupation = Utils.findRequiredViewAsType(source, R.id.et_AAP_Occupation, "field 'etAAPOccupation'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_AAP_creed, "field 'tv_AAP_creed' and method 'onClick'");
    target.tv_AAP_creed = Utils.castView(view, R.id.tv_AAP_creed, "field 'tv_AAP_creed'", TextView.class);
    tvAAPCreedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_AAP_Nation, "field 'etAAPNation' and method 'onClick'");
    // Cast to TextView rather than EditText, so any TextView subclass in the layout under this id
    // satisfies the check.
    target.etAAPNation = Utils.castView(view, R.id.et_AAP_Nation, "field 'etAAPNation'", TextView.class);
    etAAPNationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAAPCompany = Utils.findRequiredViewAsType(source, R.id.et_AAP_company, "field 'etAAPCompany'", EditText.class);
    target.etAAPWorkInfo = Utils.findRequiredViewAsType(source, R.id.et_AAP_WorkInfo, "field 'etAAPWorkInfo'", EditText.class);
    target.etAAPLifeInfo = Utils.findRequiredViewAsType(source, R.id.et_AAP_LifeInfo, "field 'etAAPLifeInfo'", EditText.class);
    // Tapping the save button goes through the same shared onClick as the pickers above.
    view = Utils.findRequiredView(source, R.id.btn_AAP_save, "field 'btnAAPSave' and method 'onClick'");
    target.btnAAPSave = Utils.castView(view, R.id.btn_AAP_save, "field 'btnAAPSave'", Button.class);
    btnAAPSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_psy_hint = Utils.findRequiredViewAsType(source, R.id.tv_psy_hint, "field 'tv_psy_hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ComSel, "field 'tv_ComSel' and method 'onClick'");
    target.tv_ComSel = Utils.castView(view, R.id.tv_ComSel, "field 'tv_ComSel'", TextView.class);
    tvComSelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_isMarry = Utils.findRequiredViewAsType(source, R.id.ll_isMarry, "field 'll_isMarry'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_AAP_isMarry, "field 'tv_AAP_isMarry' and method 'onClick'");
    target.tv_AAP_isMarry = Utils.castView(view, R.id.tv_AAP_isMarry, "field 'tv_AAP_isMarry'", TextView.class);
    tvAAPIsMarryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_isPragnant = Utils.findRequiredViewAsType(source, R.id.ll_isPragnant, "field 'll_isPragnant'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_AAP_pregnant, "field 'tv_AAP_pregnant' and method 'onClick'");
    target.tv_AAP_pregnant = Utils.castView(view, R.id.tv_AAP_pregnant, "field 'tv_AAP_pregnant'", TextView.class);
    tvAAPPregnantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PsyUserInfoAct target = this.target;
    // A second call finds target null and throws, so each binding can be unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets below, so the binding is already marked released even if a later
    // step throws.
    this.target = null;

    // Drops the activity's references to the views bound above.
    target.etAAPName = null;
    target.etAAPAge = null;
    target.radioButton = null;
    target.radioButton2 = null;
    target.rgAAPSex = null;
    target.tvAAPEducation = null;
    target.etAAPOccupation = null;
    target.tv_AAP_creed = null;
    target.etAAPNation = null;
    target.etAAPCompany = null;
    target.etAAPWorkInfo = null;
    target.etAAPLifeInfo = null;
    target.btnAAPSave = null;
    target.tv_psy_hint = null;
    target.tv_ComSel = null;
    target.ll_isMarry = null;
    target.tv_AAP_isMarry = null;
    target.ll_isPragnant = null;
    target.tv_AAP_pregnant = null;

    // The saved View fields are needed here because the matching target fields were nulled above;
    // removing each listener ends that view's link to the activity through the anonymous listener.
    tvAAPEducationView.setOnClickListener(null);
    tvAAPEducationView = null;
    tvAAPCreedView.setOnClickListener(null);
    tvAAPCreedView = null;
    etAAPNationView.setOnClickListener(null);
    etAAPNationView = null;
    btnAAPSaveView.setOnClickListener(null);
    btnAAPSaveView = null;
    tvComSelView.setOnClickListener(null);
    tvComSelView = null;
    tvAAPIsMarryView.setOnClickListener(null);
    tvAAPIsMarryView = null;
    tvAAPPregnantView.setOnClickListener(null);
    tvAAPPregnantView = null;
  }
}

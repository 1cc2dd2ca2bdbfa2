/*
 * Binds the views of a FamousDocDetailAct screen to its fields and wires three of them to its
 * click handler. The constructor looks up each required view by id under a root view, casts it to
 * the expected widget type and stores it in the target. The phone-consult, TI-consult and follow
 * views also get a debounced listener that forwards to target.onClick. unbind may run only once
 * after construction: it nulls every bound field and detaches the listeners, and a second call
 * throws IllegalStateException.
 */
package com.evvetra.system.famous_doc;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.i12320.uikit.textview.ExpandableTextView;
import com.evvetra.system.app.activity.R;

public class FamousDocDetailAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the bindings as already
   * released.
   */
  private FamousDocDetailAct target;

  /**
   * Kept, like the two fields below, only so unbind can detach the click listener from that view.
   */
  private View view2131231744;

  private View view2131231681;

  private View view2131231674;

  /**
   * Uses the activity's window decor view as the search root, so the activity's layout must
   * already be set, or the required lookups fail.
   */
  public FamousDocDetailAct_ViewBinding(FamousDocDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public FamousDocDetailAct_ViewBinding(final FamousDocDetailAct target, View source) {
    this.target = target;

    View view;
    // Each lookup searches below source for the id and casts to the given class; the quoted text
    // names the field in the error raised when the view is missing or has another type.
    target.ivDocPhoto = Utils.findRequiredViewAsType(source, R.id.iv_doc_photo, "field 'ivDocPhoto'", ImageView.class);
    target.tvMyDocName = Utils.findRequiredViewAsType(source, R.id.tv_my_docName, "field 'tvMyDocName'", TextView.class);
    target.vDoctorDuties = Utils.findRequiredViewAsType(source, R.id.v_doctor_duties, "field 'vDoctorDuties'", TextView.class);
    target.vDoctorType = Utils.findRequiredViewAsType(source, R.id.v_doctor_type, "field 'vDoctorType'", TextView.class);
    target.tvDocHospDep = Utils.findRequiredViewAsType(source, R.id.tv_doc_hosp_dep, "field 'tvDocHospDep'", TextView.class);
    target.ivFamousLogo = Utils.findRequiredViewAsType(source, R.id.iv_famous_logo, "field 'ivFamousLogo'", ImageView.class);
    target.tvFamousSkill = Utils.findRequiredViewAsType(source, R.id.tv_famous_skill, "field 'tvFamousSkill'", ExpandableTextView.class);
    target.tvFamousDes = Utils.findRequiredViewAsType(source, R.id.tv_famous_des, "field 'tvFamousDes'", ExpandableTextView.class);
    target.tvFamousConsultPrice = Utils.findRequiredViewAsType(source, R.id.tv_famous_ConsultPrice, "field 'tvFamousConsultPrice'", TextView.class);
    target.tvFamousCallPrice = Utils.findRequiredViewAsType(source, R.id.tv_famous_callPrice, "field 'tvFamousCallPrice'", TextView.class);
    // These two fields are bound as RadioButton, not TextView, despite their names.
    target.tvFamousConsultTime = Utils.findRequiredViewAsType(source, R.id.tv_famous_consultTime, "field 'tvFamousConsultTime'", RadioButton.class);
    target.tvFamousConsultHint = Utils.findRequiredViewAsType(source, R.id.tv_famous_consultHint, "field 'tvFamousConsultHint'", RadioButton.class);
    // Clickable views are found first and cast separately, so the same instance can be stored for
    // unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_phone_Consult, "field 'tvPhoneConsult' and method 'onClick'");
    target.tvPhoneConsult = Utils.castView(view, R.id.tv_phone_Consult, "field 'tvPhoneConsult'", TextView.class);
    view2131231744 = view;
    // All three listeners call the same target.onClick, which has to tell the source apart by the
    // view it receives, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_TI_Consult, "field 'tvTIConsult' and method 'onClick'");
    target.tvTIConsult = Utils.castView(view, R.id.tv_TI_Consult, "field 'tvTIConsult'", TextView.class);
    view2131231681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_famous_follow, "field 'tv_famous_follow' and method 'onClick'");
    target.tv_famous_follow = Utils.castView(view, R.id.tv_famous_follow, "field 'tv_famous_follow'", TextView.class);
    view2131231674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound with no listener, so unbind only clears its field.
    target.tv_famous_reConsult = Utils.findRequiredViewAsType(source, R.id.tv_famous_reConsult, "field 'tv_famous_reConsult'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before anything else, so a repeated
    // unbind hits the null check and throws instead of clearing twice.
    FamousDocDetailAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDocPhoto = null;
    target.tvMyDocName = null;
    target.vDoctorDuties = null;
    target.vDoctorType = null;
    target.tvDocHospDep = null;
    target.ivFamousLogo = null;
    target.tvFamousSkill = null;
    target.tvFamousDes = null;
    target.tvFamousConsultPrice = null;
    target.tvFamousCallPrice = null;
    target.tvFamousConsultTime = null;
    target.tvFamousConsultHint = null;
    target.tvPhoneConsult = null;
    target.tvTIConsult = null;
    target.tv_famous_follow = null;
    target.tv_famous_reConsult = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the target
    // activity.
    view2131231744.setOnClickListener(null);
    view2131231744 = null;
    view2131231681.setOnClickListener(null);
    view2131231681 = null;
    view2131231674.setOnClickListener(null);
    view2131231674 = null;
  }
}

/*
 * Binds views from a CallConsultAct layout to the activity's fields and sends clicks on four views
 * to its single onClick method, following Butter Knife's Unbinder contract. The constructor looks
 * up each view by id under the source view, and Butter Knife's required lookups throw if an id is
 * missing. The clickable views are kept in this object so unbind can detach their listeners.
 * unbind works once: it clears the target's fields and listeners so views are not held after
 * teardown.
 */
package com.evvetra.system.famous_doc.call_consult;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class CallConsultAct_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind and is null afterwards, which is how a repeated unbind call is
   * detected.
   */
  private CallConsultAct target;

  /**
   * This field and the three below it are kept only so unbind can remove each view's click
   * listener.
   */
  private View tvTakePicHelpView;

  private View btnPsyConsultView;

  private View toolBarTitleView;

  private View tvUserAgreementView;

  public CallConsultAct_ViewBinding(CallConsultAct target) {
    // Uses the window's decor view as the root, so lookups search the activity's whole view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public CallConsultAct_ViewBinding(final CallConsultAct target, View source) {
    this.target = target;

    View view;
    target.rvPatientList = Utils.findRequiredViewAsType(source, R.id.rv_PatientList, "field 'rvPatientList'", RecyclerView.class);
    target.etIllnessDes = Utils.findRequiredViewAsType(source, R.id.et_IllnessDes, "field 'etIllnessDes'", EditText.class);
    target.rvIllnessPic = Utils.findRequiredViewAsType(source, R.id.rv_illness_pic, "field 'rvIllnessPic'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_takePic_help, "field 'tvTakePicHelp' and method 'onClick'");
    target.tvTakePicHelp = Utils.castView(view, R.id.tv_takePic_help, "field 'tvTakePicHelp'", TextView.class);
    tvTakePicHelpView = view;
    // Butter Knife's debouncing listener drops a rapid repeat click, so a double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_psyConsult, "field 'btnPsyConsult' and method 'onClick'");
    target.btnPsyConsult = Utils.castView(view, R.id.btn_psyConsult, "field 'btnPsyConsult'", Button.class);
    btnPsyConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIlltitleDes = Utils.findRequiredViewAsType(source, R.id.tv_IlltitleDes, "field 'tvIlltitleDes'", TextView.class);
    target.tvConsultTag = Utils.findRequiredViewAsType(source, R.id.tv_consultTag, "field 'tvConsultTag'", TextView.class);
    target.cb_User_agreement = Utils.findRequiredViewAsType(source, R.id.cb_User_agreement, "field 'cb_User_agreement'", CheckBox.class);
    // This view only gets a listener and is not assigned to any field on the target, and the same
    // holds for the agreement text below.
    view = Utils.findRequiredView(source, R.id.tv_toolBarTitle, "method 'onClick'");
    toolBarTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_User_agreement, "method 'onClick'");
    tvUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallConsultAct target = this.target;
    // A second unbind throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPatientList = null;
    target.etIllnessDes = null;
    target.rvIllnessPic = null;
    target.tvTakePicHelp = null;
    target.btnPsyConsult = null;
    target.tvIlltitleDes = null;
    target.tvConsultTag = null;
    target.cb_User_agreement = null;

    // Clearing each listener drops the anonymous class's reference to the activity.
    tvTakePicHelpView.setOnClickListener(null);
    tvTakePicHelpView = null;
    btnPsyConsultView.setOnClickListener(null);
    btnPsyConsultView = null;
    toolBarTitleView.setOnClickListener(null);
    toolBarTitleView = null;
    tvUserAgreementView.setOnClickListener(null);
    tvUserAgreementView = null;
  }
}

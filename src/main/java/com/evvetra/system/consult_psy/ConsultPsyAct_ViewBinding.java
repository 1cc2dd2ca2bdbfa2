/*
 * Binds the ConsultPsyAct layout's views into the activity's fields and sends clicks on three of
 * them to the activity's onClick. Each lookup is required and fails when its id is missing from
 * source. unbind reverses the binding once: it nulls the fields and detaches the three listeners.
 */
package com.evvetra.system.consult_psy;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.view.flowtaglayout.FlowTagLayout;

public class ConsultPsyAct_ViewBinding implements Unbinder {
  private ConsultPsyAct target;

  /**
   * Holds the clickable views so unbind can detach their listeners after the activity's own fields
   * are nulled.
   */
  private View viewTakePicHelp;

  private View viewPsyConsult;

  private View viewToolBarTitle;

  public ConsultPsyAct_ViewBinding(ConsultPsyAct target) {
    // Searches from the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ConsultPsyAct_ViewBinding(final ConsultPsyAct target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the quoted field when the id is absent
    // or the view has another type, so layout mismatches fail at bind time instead of as a later
    // null.
    target.rvPatientList = Utils.findRequiredViewAsType(source, R.id.rv_PatientList, "field 'rvPatientList'", RecyclerView.class);
    target.flIllnessTag = Utils.findRequiredViewAsType(source, R.id.fl_IllnessTag, "field 'flIllnessTag'", FlowTagLayout.class);
    target.etIllnessDes = Utils.findRequiredViewAsType(source, R.id.et_IllnessDes, "field 'etIllnessDes'", EditText.class);
    target.rvIllnessPic = Utils.findRequiredViewAsType(source, R.id.rv_illness_pic, "field 'rvIllnessPic'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_takePic_help, "field 'tvTakePicHelp' and method 'onClick'");
    target.tvTakePicHelp = Utils.castView(view, R.id.tv_takePic_help, "field 'tvTakePicHelp'", TextView.class);
    viewTakePicHelp = view;
    // The debouncing listener ignores a repeat click that arrives before the first is handled, so
    // a double tap runs onClick once; the view is passed through so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_psyConsult, "field 'btnPsyConsult' and method 'onClick'");
    target.btnPsyConsult = Utils.castView(view, R.id.btn_psyConsult, "field 'btnPsyConsult'", Button.class);
    viewPsyConsult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_psyProtocol = Utils.findRequiredViewAsType(source, R.id.tv_psyProtocol, "field 'tv_psyProtocol'", TextView.class);
    target.tvIlltitleDes = Utils.findRequiredViewAsType(source, R.id.tv_IlltitleDes, "field 'tvIlltitleDes'", TextView.class);
    target.tvConsultTag = Utils.findRequiredViewAsType(source, R.id.tv_consultTag, "field 'tvConsultTag'", TextView.class);
    target.tv_tagHints = Utils.findRequiredViewAsType(source, R.id.tv_tagHints, "field 'tv_tagHints'", TextView.class);
    // Only the click is wanted, so the toolbar title is neither cast nor stored on the activity.
    view = Utils.findRequiredView(source, R.id.tv_toolBarTitle, "method 'onClick'");
    viewToolBarTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConsultPsyAct target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPatientList = null;
    target.flIllnessTag = null;
    target.etIllnessDes = null;
    target.rvIllnessPic = null;
    target.tvTakePicHelp = null;
    target.btnPsyConsult = null;
    target.tv_psyProtocol = null;
    target.tvIlltitleDes = null;
    target.tvConsultTag = null;
    target.tv_tagHints = null;

    // Listeners reference the activity, so clearing them keeps a view that outlives it from
    // holding it.
    viewTakePicHelp.setOnClickListener(null);
    viewTakePicHelp = null;
    viewPsyConsult.setOnClickListener(null);
    viewPsyConsult = null;
    viewToolBarTitle.setOnClickListener(null);
    viewToolBarTitle = null;
  }
}

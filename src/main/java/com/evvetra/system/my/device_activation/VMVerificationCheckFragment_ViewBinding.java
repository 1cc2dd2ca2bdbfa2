/*
 * Connects the fragment's view fields to the inflated layout by id and routes clicks on three
 * views to onSelectDoctorClick. The constructor fills the fields and listeners. unbind nulls them
 * and detaches the listeners, and a second call throws. Utils.findRequiredView fails with the
 * given description when an id is missing from the layout.
 */
package com.evvetra.system.my.device_activation;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.i12320.uikit.vedittext.VerificationCodeInput;
import com.evvetra.system.app.activity.R;

public class VMVerificationCheckFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private VMVerificationCheckFragment target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View verificationOKView;

  private View selectDoctorView;

  private View defaultCodeView;

  @UiThread
  public VMVerificationCheckFragment_ViewBinding(final VMVerificationCheckFragment target,
      View source) {
    this.target = target;

    View view;
    target.verificationCodeInput = Utils.findRequiredViewAsType(source, R.id.verificationCodeInput, "field 'verificationCodeInput'", VerificationCodeInput.class);
    target.pgbCheckCode = Utils.findRequiredViewAsType(source, R.id.pgb_checkCode, "field 'pgbCheckCode'", ProgressBar.class);
    // This view is both a field and a click target: findRequiredView locates it, and castView then
    // checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.iv_verrificationOK, "field 'ivVerrificationOK' and method 'onSelectDoctorClick'");
    target.ivVerrificationOK = Utils.castView(view, R.id.iv_verrificationOK, "field 'ivVerrificationOK'", Button.class);
    verificationOKView = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive in quick succession, so
    // a double tap does not forward the code twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDoctorClick(v);
      }
    });
    target.tvVfCodeError = Utils.findRequiredViewAsType(source, R.id.tv_vfCode_error, "field 'tvVfCodeError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_defaultCode, "field 'tv_defaultCode' and method 'onSelectDoctorClick'");
    target.tv_defaultCode = Utils.castView(view, R.id.tv_defaultCode, "field 'tv_defaultCode'", TextView.class);
    defaultCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDoctorClick(v);
      }
    });
    target.tv_code_title = Utils.findRequiredViewAsType(source, R.id.tv_code_title, "field 'tv_code_title'", TextView.class);
    // The select-doctor button has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.btn_vfCode_selectDoctor, "method 'onSelectDoctorClick'");
    selectDoctorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDoctorClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VMVerificationCheckFragment target = this.target;
    // Calling unbind twice is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verificationCodeInput = null;
    target.pgbCheckCode = null;
    target.ivVerrificationOK = null;
    target.tvVfCodeError = null;
    target.tv_defaultCode = null;
    target.tv_code_title = null;

    // Removing the listeners drops the references from the views back to the fragment.
    verificationOKView.setOnClickListener(null);
    verificationOKView = null;
    defaultCodeView.setOnClickListener(null);
    defaultCodeView = null;
    selectDoctorView.setOnClickListener(null);
    selectDoctorView = null;
  }
}

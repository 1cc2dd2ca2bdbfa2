/*
 * Connects SignatureFragment's annotated fields and click method to the views of an inflated
 * layout. The constructor looks up each required view, assigns it to the matching field and
 * attaches a debouncing click listener that forwards to onViewClicked; unbind reverses all of
 * this, and only once.
 */
package com.evvetra.system.view.signature;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class SignatureFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private SignatureFragment target;

  /**
   * Clickable views are kept so unbind can detach their listeners after the fragment's fields are
   * nulled.
   */
  private View clearButtonView;

  private View saveButtonView;

  private View closeButtonView;

  public SignatureFragment_ViewBinding(final SignatureFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field and method in its
    // message.
    view = Utils.findRequiredView(source, R.id.btn_dfSign_clear, "field 'btn_dfSign_clear' and method 'onViewClicked'");
    target.btn_dfSign_clear = Utils.castView(view, R.id.btn_dfSign_clear, "field 'btn_dfSign_clear'", Button.class);
    clearButtonView = view;
    // The debouncing listener drops a rapid repeat click, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dfSign_save, "field 'btn_dfSign_save' and method 'onViewClicked'");
    target.btn_dfSign_save = Utils.castView(view, R.id.btn_dfSign_save, "field 'btn_dfSign_save'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pac_close, "field 'iv_pac_close' and method 'onViewClicked'");
    target.iv_pac_close = Utils.castView(view, R.id.iv_pac_close, "field 'iv_pac_close'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The drawing view gets only its typed field and no click listener.
    target.stv_sign = Utils.findRequiredViewAsType(source, R.id.stv_sign, "field 'stv_sign'", SignatureView.class);
  }

  @Override
  public void unbind() {
    SignatureFragment target = this.target;
    // A second unbind fails at once with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_dfSign_clear = null;
    target.btn_dfSign_save = null;
    target.iv_pac_close = null;
    target.stv_sign = null;

    // Removing the listeners stops later clicks from reaching a fragment whose view fields are now
    // null.
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}

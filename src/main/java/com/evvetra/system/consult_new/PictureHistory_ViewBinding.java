/*
 * Binds the PictureHistory grid, button and no-history text by id and sends btn_next clicks to
 * onViewClicked, failing through Utils when a required view is absent. The one-argument
 * constructor binds against the activity's decor view. unbind clears the three fields and the
 * button's listener and works once only; a second call throws IllegalStateException.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.ScrollViewGridView;

public class PictureHistory_ViewBinding implements Unbinder {
  private PictureHistory target;

  /**
   * Holds the button view so unbind can still remove its listener after target.btnNext is set to
   * null.
   */
  private View view7f09010b;

  public PictureHistory_ViewBinding(PictureHistory target) {
    this(target, target.getWindow().getDecorView());
  }

  public PictureHistory_ViewBinding(final PictureHistory target, View source) {
    this.target = target;

    View view;
    target.rvIllnessPic = Utils.findRequiredViewAsType(source, R.id.rv_illness_pic, "field 'rvIllnessPic'", ScrollViewGridView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view7f09010b = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tv_no_history = Utils.findRequiredViewAsType(source, R.id.tv_no_history, "field 'tv_no_history'", TextView.class);
  }

  @Override
  public void unbind() {
    PictureHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvIllnessPic = null;
    target.btnNext = null;
    target.tv_no_history = null;

    view7f09010b.setOnClickListener(null);
    view7f09010b = null;
  }
}

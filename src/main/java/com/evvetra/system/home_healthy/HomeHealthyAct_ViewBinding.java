/*
 * Connects HomeHealthyAct's four annotated fields to views and routes clicks on the consult
 * button. The one-argument constructor searches the activity's decor view, while the two-argument
 * form fills ll_hdDocConsult, riv_doc_icon, tv_hh_docName and btn_consultHDcard, each of which
 * must exist, and attaches a debouncing listener that calls onViewClick. unbind nulls those fields
 * and detaches that listener.
 */
package com.evvetra.system.home_healthy;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evvetra.system.app.activity.R;

public class HomeHealthyAct_ViewBinding implements Unbinder {
  private HomeHealthyAct target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View btnConsultHDcardView;

  public HomeHealthyAct_ViewBinding(HomeHealthyAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeHealthyAct_ViewBinding(final HomeHealthyAct target, View source) {
    this.target = target;

    View view;
    target.ll_hdDocConsult = Utils.findRequiredViewAsType(source, R.id.ll_hdDocConsult, "field 'll_hdDocConsult'", LinearLayout.class);
    target.riv_doc_icon = Utils.findRequiredViewAsType(source, R.id.riv_doc_icon, "field 'riv_doc_icon'", RoundedImageView.class);
    target.tv_hh_docName = Utils.findRequiredViewAsType(source, R.id.tv_hh_docName, "field 'tv_hh_docName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_consultHDcard, "field 'btn_consultHDcard' and method 'onViewClick'");
    target.btn_consultHDcard = Utils.castView(view, R.id.btn_consultHDcard, "field 'btn_consultHDcard'", Button.class);
    btnConsultHDcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HomeHealthyAct target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_hdDocConsult = null;
    target.riv_doc_icon = null;
    target.tv_hh_docName = null;
    target.btn_consultHDcard = null;

    btnConsultHDcardView.setOnClickListener(null);
    btnConsultHDcardView = null;
  }
}

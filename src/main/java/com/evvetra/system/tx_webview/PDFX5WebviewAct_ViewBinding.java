/*
 * Binds PDFX5WebviewAct's views. The constructor finds the two TextViews in the source view,
 * assigns them to the activity's fields and routes debounced clicks on the record text to
 * target.onClick(). unbind clears both fields and the listener, and a second call throws
 * IllegalStateException.
 */
package com.evvetra.system.tx_webview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class PDFX5WebviewAct_ViewBinding implements Unbinder {
  private PDFX5WebviewAct target;

  private View psyAsseRecordView;

  public PDFX5WebviewAct_ViewBinding(PDFX5WebviewAct target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public PDFX5WebviewAct_ViewBinding(final PDFX5WebviewAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_psyAsseRecord, "field 'tv_psyAsseRecord' and method 'onClick'");
    target.tv_psyAsseRecord = Utils.castView(view, R.id.tv_psyAsseRecord, "field 'tv_psyAsseRecord'", TextView.class);
    psyAsseRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tv_psyPkgName = Utils.findRequiredViewAsType(source, R.id.tv_psyPkgName, "field 'tv_psyPkgName'", TextView.class);
  }

  @Override
  public void unbind() {
    PDFX5WebviewAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_psyAsseRecord = null;
    target.tv_psyPkgName = null;

    psyAsseRecordView.setOnClickListener(null);
    psyAsseRecordView = null;
  }
}

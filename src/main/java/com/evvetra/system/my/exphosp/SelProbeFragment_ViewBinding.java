// Generated code from Butter Knife. Do not modify!
package com.evvetra.system.my.exphosp;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evvetra.system.app.activity.R;

/**
 * Looks up the fragment's views by id and sends clicks on two of them to onViewClicked; unbind
 * undoes every one of these assignments.
 */
public class SelProbeFragment_ViewBinding implements Unbinder {
  private SelProbeFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's fields are cleared.
   */
  private View viewbtn_checkProbe;

  private View viewtv_forceSelProbe;

  @UiThread
  public SelProbeFragment_ViewBinding(final SelProbeFragment target, View source) {
    this.target = target;

    View view;
    // A findRequired call throws if the id is missing from source, and its message names the
    // field.
    target.rvProbeList = Utils.findRequiredViewAsType(source, R.id.rv_probeList, "field 'rvProbeList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_checkProbe, "field 'btnCheckProbe' and method 'onViewClicked'");
    target.btnCheckProbe = Utils.castView(view, R.id.btn_checkProbe, "field 'btnCheckProbe'", Button.class);
    viewbtn_checkProbe = view;
    // The debouncing listener filters out rapid repeat clicks, so a quick double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forceSelProbe, "field 'tvForceSelProbe' and method 'onViewClicked'");
    target.tvForceSelProbe = Utils.castView(view, R.id.tv_forceSelProbe, "field 'tvForceSelProbe'", TextView.class);
    viewtv_forceSelProbe = view;
    // Both views share one handler, which tells them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvProbeHospName = Utils.findRequiredViewAsType(source, R.id.tv_probeHospName, "field 'tvProbeHospName'", TextView.class);
    target.linearLayout12 = Utils.findRequiredViewAsType(source, R.id.linearLayout12, "field 'linearLayout12'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelProbeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer holds the fragment.
    this.target = null;

    target.rvProbeList = null;
    target.btnCheckProbe = null;
    target.tvForceSelProbe = null;
    target.tvProbeHospName = null;
    target.linearLayout12 = null;

    // Listeners are removed because they capture the fragment and the views may outlive the
    // binding.
    viewbtn_checkProbe.setOnClickListener(null);
    viewbtn_checkProbe = null;

    viewtv_forceSelProbe.setOnClickListener(null);
    viewtv_forceSelProbe = null;
  }
}

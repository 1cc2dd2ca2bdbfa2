/*
 * Butter Knife view binding for TaltaVelAct_V3: the constructor looks up five views by resource id
 * and stores them in the activity's fields. Three of them, the start, take-FM and stop buttons,
 * get click listeners that all call the same onViewClicked. Those three views are also kept in
 * this object so unbind can detach the listeners later.
 */
package taltavel;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltavel.view.LCDrawView;
import com.evvetra.system.app.activity.R;

/**
 * Binds TaltaVelAct_V3's views and click listeners by resource id. unbind() may run only once; a
 * second call throws.
 */
public class TaltaVelAct_V3_ViewBinding implements Unbinder {
  private TaltaVelAct_V3 target;

  /**
   * The three clicked views are held here only so that unbind can remove their listeners; the
   * activity's own fields are nulled separately.
   */
  private View view7f090106;

  private View view7f090108;

  private View view7f090107;

  public TaltaVelAct_V3_ViewBinding(TaltaVelAct_V3 target) {
    // With no explicit root, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TaltaVelAct_V3_ViewBinding(final TaltaVelAct_V3 target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent from the layout; the quoted text names the field
    // in that error.
    target.lcDrawview = Utils.findRequiredViewAsType(source, R.id.lc_drawview, "field 'lcDrawview'", LCDrawView.class);
    view = Utils.findRequiredView(source, R.id.btn_taltavel_startMONI, "field 'btnTaltavelStartMONI' and method 'onViewClicked'");
    target.btnTaltavelStartMONI = Utils.castView(view, R.id.btn_taltavel_startMONI, "field 'btnTaltavelStartMONI'", Button.class);
    view7f090106 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding them to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons forward to one handler, so onViewClicked must tell them apart by the
        // id of p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_taltavel_takeFM, "field 'btnTaltavelTakeFM' and method 'onViewClicked'");
    target.btnTaltavelTakeFM = Utils.castView(view, R.id.btn_taltavel_takeFM, "field 'btnTaltavelTakeFM'", ImageButton.class);
    view7f090108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_taltavel_stopMONI, "field 'btnTaltavelStopMONI' and method 'onViewClicked'");
    target.btnTaltavelStopMONI = Utils.castView(view, R.id.btn_taltavel_stopMONI, "field 'btnTaltavelStopMONI'", ImageButton.class);
    view7f090107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flStopFmButton = Utils.findRequiredViewAsType(source, R.id.fl_stop_fm_button, "field 'flStopFmButton'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TaltaVelAct_V3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a second unbind finds null and throws instead
    // of touching views again.
    this.target = null;

    target.lcDrawview = null;
    target.btnTaltavelStartMONI = null;
    target.btnTaltavelTakeFM = null;
    target.btnTaltavelStopMONI = null;
    target.flStopFmButton = null;

    // Removing the listeners drops the anonymous classes' references to the activity held by the
    // views.
    view7f090106.setOnClickListener(null);
    view7f090106 = null;
    view7f090108.setOnClickListener(null);
    view7f090108 = null;
    view7f090107.setOnClickListener(null);
    view7f090107 = null;
  }
}

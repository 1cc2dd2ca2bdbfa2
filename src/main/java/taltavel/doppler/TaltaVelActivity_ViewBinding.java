/*
 * Binds the fields of a TaltaVelActivity to the views in its layout, and sends clicks on five of
 * those views to the activity's onViewClicked; unbind later undoes both. Each lookup throws if the
 * id is missing or the view has the wrong type, and the quoted description names the field in the
 * error. The constructor runs once to do all binding. unbind may run only once after that, and a
 * second call throws IllegalStateException.
 */
package taltavel.doppler;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class TaltaVelActivity_ViewBinding implements Unbinder {
  private TaltaVelActivity target;

  /**
   * These are the views that received listeners, kept here so unbind can remove the listeners
   * after the target's fields are nulled. For llTaltavelTOCOzero this is the only reference, since
   * the target has no field for it.
   */
  private View ibTaltavelTOCOzeroView;
  private View btnTaltavelStartMONIView;
  private View btnTaltavelStopMONIView;
  private View btnTaltavelTakeFMView;
  private View llTaltavelTOCOzeroView;

  /**
   * Using the window's decor view as the root means any id in the activity's window can be found.
   */
  public TaltaVelActivity_ViewBinding(TaltaVelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaltaVelActivity_ViewBinding(final TaltaVelActivity target, View source) {
    this.target = target;

    View view;
    target.ivTaltavelPromptPos = Utils.findRequiredViewAsType(source, R.id.iv_taltavel_prompt_pos, "field 'ivTaltavelPromptPos'", ImageView.class);
    target.tvTaltavelPromptStage = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_prompt_stage, "field 'tvTaltavelPromptStage'", TextView.class);
    target.llPrompt = Utils.findRequiredViewAsType(source, R.id.ll_prompt, "field 'llPrompt'", LinearLayout.class);
    target.tvTaltavelDate = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_date, "field 'tvTaltavelDate'", TextView.class);
    target.tvTaltavelTimelenght = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_timelenght, "field 'tvTaltavelTimelenght'", TextView.class);
    target.tvTaltavelTOCO = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_TOCO, "field 'tvTaltavelTOCO'", TextView.class);
    // findRequiredView followed by castView, rather than findRequiredViewAsType, keeps the uncast
    // view so a listener can be set on it and it can be saved for unbind.
    view = Utils.findRequiredView(source, R.id.ib_taltavel_TOCOzero, "field 'ibTaltavelTOCOzero' and method 'onViewClicked'");
    target.ibTaltavelTOCOzero = Utils.castView(view, R.id.ib_taltavel_TOCOzero, "field 'ibTaltavelTOCOzero'", ImageButton.class);
    ibTaltavelTOCOzeroView = view;
    // DebouncingOnClickListener drops clicks that follow another click too closely, so a double
    // tap triggers doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method and pass the clicked view, which is the only
        // thing that tells the sources apart.
        target.onViewClicked(p0);
      }
    });
    target.tvTaltavelFM = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_FM, "field 'tvTaltavelFM'", TextView.class);
    target.tvTaltavelFHR = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_FHR, "field 'tvTaltavelFHR'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_taltavel_startMONI, "field 'btnTaltavelStartMONI' and method 'onViewClicked'");
    target.btnTaltavelStartMONI = Utils.castView(view, R.id.btn_taltavel_startMONI, "field 'btnTaltavelStartMONI'", Button.class);
    btnTaltavelStartMONIView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_taltavel_stopMONI, "field 'btnTaltavelStopMONI' and method 'onViewClicked'");
    // This is cast to ImageButton, not Button as for the start control, so the layout view must be
    // an ImageButton or castView throws.
    target.btnTaltavelStopMONI = Utils.castView(view, R.id.btn_taltavel_stopMONI, "field 'btnTaltavelStopMONI'", ImageButton.class);
    btnTaltavelStopMONIView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_taltavel_takeFM, "field 'btnTaltavelTakeFM' and method 'onViewClicked'");
    target.btnTaltavelTakeFM = Utils.castView(view, R.id.btn_taltavel_takeFM, "field 'btnTaltavelTakeFM'", ImageButton.class);
    btnTaltavelTakeFMView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flStopFmButton = Utils.findRequiredViewAsType(source, R.id.fl_stop_fm_button, "field 'flStopFmButton'", FrameLayout.class);
    target.iv_battery_state = Utils.findRequiredViewAsType(source, R.id.iv_battery_state, "field 'iv_battery_state'", ImageView.class);
    // Only a click listener is bound here, and no target field receives this view.
    view = Utils.findRequiredView(source, R.id.ll_taltavel_TOCOzero, "method 'onViewClicked'");
    llTaltavelTOCOzeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TaltaVelActivity target = this.target;
    // The null check makes a repeated unbind fail loudly instead of clearing views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other steps ensures that any later call reaches the guard above.
    this.target = null;

    // Nulling the target's fields lets the views be collected even if the activity object outlives
    // its layout.
    target.ivTaltavelPromptPos = null;
    target.tvTaltavelPromptStage = null;
    target.llPrompt = null;
    target.tvTaltavelDate = null;
    target.tvTaltavelTimelenght = null;
    target.tvTaltavelTOCO = null;
    target.ibTaltavelTOCOzero = null;
    target.tvTaltavelFM = null;
    target.tvTaltavelFHR = null;
    target.btnTaltavelStartMONI = null;
    target.btnTaltavelStopMONI = null;
    target.btnTaltavelTakeFM = null;
    target.flStopFmButton = null;
    target.iv_battery_state = null;

    // Each anonymous listener captures the final target. Removing the listeners ensures the views
    // no longer hold a reference to the activity.
    ibTaltavelTOCOzeroView.setOnClickListener(null);
    ibTaltavelTOCOzeroView = null;
    btnTaltavelStartMONIView.setOnClickListener(null);
    btnTaltavelStartMONIView = null;
    btnTaltavelStopMONIView.setOnClickListener(null);
    btnTaltavelStopMONIView = null;
    btnTaltavelTakeFMView.setOnClickListener(null);
    btnTaltavelTakeFMView = null;
    llTaltavelTOCOzeroView.setOnClickListener(null);
    llTaltavelTOCOzeroView = null;
  }
}

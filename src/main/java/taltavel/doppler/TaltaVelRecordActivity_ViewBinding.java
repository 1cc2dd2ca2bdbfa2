/*
 * Attaches the layout's views to TaltaVelRecordActivity fields by id and routes ib_play taps
 * through a debouncing listener to onViewClicked. The binding keeps its own reference to the play
 * button, which unbind() uses to remove that listener after nulling every bound field. Calling
 * unbind twice throws, because the first call clears target.
 */
package taltavel.doppler;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

import taltavel.view.FhrPlayView;

/**
 * Binds the views of TaltaVelRecordActivity. It is the same as the V2 binding except that fhrview
 * must be an FhrPlayView and there is no iv_moniImg.
 */
public class TaltaVelRecordActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private TaltaVelRecordActivity target;

    private View ibPlayView;

    public TaltaVelRecordActivity_ViewBinding(TaltaVelRecordActivity target) {
        // For an activity whose content view is already set; lookups then cover the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public TaltaVelRecordActivity_ViewBinding(final TaltaVelRecordActivity target, View source) {
        this.target = target;
        
        target.tvFhrviewTitle = Utils.findRequiredViewAsType(source, R.id.tv_fhrviewTitle, "field 'tvFhrviewTitle'", TextView.class);
        // The same id must resolve to an FhrPlayView here, while the V2 binding requires
        // FhrReplayView30S, so the layout used with this activity has to match this class.
        target.playFhrView = Utils.findRequiredViewAsType(source, R.id.fhrview, "field 'playFhrView'", FhrPlayView.class);
        target.tvTaltavelTimelenght = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_timelenght, "field 'tvTaltavelTimelenght'", TextView.class);
        target.tvTaltavelFM = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_FM, "field 'tvTaltavelFM'", TextView.class);
        target.tvTaltavelFHR = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_FHR, "field 'tvTaltavelFHR'", TextView.class);
        target.tvTaltavelDate = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_date, "field 'tvTaltavelDate'", TextView.class);
        target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_curTime, "field 'tvCurTime'", TextView.class);
        target.skbPlayProgress = Utils.findRequiredViewAsType(source, R.id.skb_playProgress, "field 'skbPlayProgress'", SeekBar.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_totalTime, "field 'tvTotalTime'", TextView.class);
        // The description names both the field and the click method, so the error for a missing
        // ib_play points at both.
        View view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onViewClicked'");
        target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", CheckBox.class);
        ibPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is not passed on, because onViewClicked takes no arguments.
                target.onViewClicked();
            }
        });
        target.tv_taltavel_toco = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_toco, "field 'tv_taltavel_toco'", TextView.class);
        target.ll_player = Utils.findRequiredViewAsType(source, R.id.ll_player, "field 'll_player'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TaltaVelRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first; from here on the local copy is the only way this method reaches the
        // activity.
        this.target = null;

        target.tvFhrviewTitle = null;
        target.playFhrView = null;
        target.tvTaltavelTimelenght = null;
        target.tvTaltavelFM = null;
        target.tvTaltavelFHR = null;
        target.tvTaltavelDate = null;
        target.tvCurTime = null;
        target.skbPlayProgress = null;
        target.tvTotalTime = null;
        target.ibPlay = null;
        target.tv_taltavel_toco = null;
        target.ll_player = null;

        // Detaches the listener, whose closure holds the activity, before the view reference is
        // dropped.
        ibPlayView.setOnClickListener(null);
        ibPlayView = null;
    }
}

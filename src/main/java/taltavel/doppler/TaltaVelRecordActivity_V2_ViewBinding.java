/*
 * Looks up every view the activity uses under one root view, writes each straight into the
 * activity's fields, and hooks ib_play to the activity's onViewClicked. All lookups run in the
 * constructor, so the layout must already be inflated when it is created. unbind() reverses this
 * by nulling the fields and removing the listener, and it may run only once per binding.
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

import com.taltavel.view.FhrReplayView30S;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.zoom.PhotoView;

/**
 * Binds the views of TaltaVelRecordActivity_V2 by resource id and wires the play button's click
 * handler. unbind() undoes both.
 */
public class TaltaVelRecordActivity_V2_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private TaltaVelRecordActivity_V2 target;

    /**
     * Held apart from target.ibPlay because unbind nulls that field but still needs the view to
     * remove its listener.
     */
    private View ibPlayView;

    public TaltaVelRecordActivity_V2_ViewBinding(TaltaVelRecordActivity_V2 target) {
        // Searches the window's decor view, so ids are resolved across the whole window and
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public TaltaVelRecordActivity_V2_ViewBinding(final TaltaVelRecordActivity_V2 target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is missing or
        // the view has another type, so a mismatched layout fails here at bind time instead of
        // later as a null.
        target.tvFhrviewTitle = Utils.findRequiredViewAsType(source, R.id.tv_fhrviewTitle, "field 'tvFhrviewTitle'", TextView.class);
        target.playFhrView = Utils.findRequiredViewAsType(source, R.id.fhrview, "field 'playFhrView'", FhrReplayView30S.class);
        target.tvTaltavelTimelenght = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_timelenght, "field 'tvTaltavelTimelenght'", TextView.class);
        target.tvTaltavelFM = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_FM, "field 'tvTaltavelFM'", TextView.class);
        target.tvTaltavelFHR = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_FHR, "field 'tvTaltavelFHR'", TextView.class);
        target.tvTaltavelDate = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_date, "field 'tvTaltavelDate'", TextView.class);
        target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_curTime, "field 'tvCurTime'", TextView.class);
        target.skbPlayProgress = Utils.findRequiredViewAsType(source, R.id.skb_playProgress, "field 'skbPlayProgress'", SeekBar.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_totalTime, "field 'tvTotalTime'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onViewClicked'");
        // Cast separately after the plain lookup so the same View object can fill the field and
        // also receive the listener below.
        target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", CheckBox.class);
        ibPlayView = view;
        // The debouncing listener drops further taps that arrive before the main thread has
        // handled the last accepted one, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tv_taltavel_toco = Utils.findRequiredViewAsType(source, R.id.tv_taltavel_toco, "field 'tv_taltavel_toco'", TextView.class);
        target.ll_player = Utils.findRequiredViewAsType(source, R.id.ll_player, "field 'll_player'", LinearLayout.class);
        target.iv_moniImg = Utils.findRequiredViewAsType(source, R.id.iv_moniImg, "field 'iv_moniImg'", PhotoView.class);
    }

    @Override
    public void unbind() {
        TaltaVelRecordActivity_V2 target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
        target.iv_moniImg = null;

        // The anonymous listener captures target, so removing it stops the button from keeping the
        // activity reachable after unbinding.
        ibPlayView.setOnClickListener(null);
        ibPlayView = null;
    }
}

/*
 * Connects ConsultIllnessPictureAct's view fields and click handling to its layout, in the form
 * ButterKnife's Unbinder expects. The constructor finds each required view by id under the source
 * view, casts it where a field needs it and stores it on the target. Three views (btn_next,
 * tv_takePic_help and tv_history_illness_pic) get debouncing listeners that all forward to the
 * target's single onViewClicked, which tells them apart by id. unbind nulls the target's fields
 * and detaches all three listeners, and may run only once.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;

public class ConsultIllnessPictureAct_ViewBinding implements Unbinder {
    private ConsultIllnessPictureAct target;

    private View btnNextView;
    private View takePicHelpView;
    private View historyIllnessPicView;

    public ConsultIllnessPictureAct_ViewBinding(ConsultIllnessPictureAct target) {
        // Searches from the window's decor view, so setContentView must already have run; a
        // missing required id makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    public ConsultIllnessPictureAct_ViewBinding(final ConsultIllnessPictureAct target, View source) {
        this.target = target;

        target.sbASMHProgress = Utils.findRequiredViewAsType(source, R.id.sb_ASMH_progress, "field 'sbASMHProgress'", MIndicatorSeekBar.class);
        target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
        target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
        target.rgAnswer = Utils.findRequiredViewAsType(source, R.id.rg_answer, "field 'rgAnswer'", RadioGroup.class);
        target.llUpdateImg = Utils.findRequiredViewAsType(source, R.id.ll_update_img, "field 'llUpdateImg'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        // Kept so unbind can detach the listener; the cast view in the target's field is cleared
        // separately.
        btnNextView = view;
        // The debouncing listener drops taps that arrive while an earlier click is still pending,
        // so a fast double tap cannot send the upload twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_illness_pic, "field 'recyclerView'", RecyclerView.class);

        // The help link is bound for its click alone; the target keeps no field for it, so this
        // binding holds the only reference.
        view = Utils.findRequiredView(source, R.id.tv_takePic_help, "method 'onViewClicked'");
        takePicHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // Bound for its click alone; onViewClicked then opens PictureHistory for a result.
        view = Utils.findRequiredView(source, R.id.tv_history_illness_pic, "method 'onViewClicked'");
        historyIllnessPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ConsultIllnessPictureAct target = this.target;
        // target is nulled right after this check, so any second unbind throws here instead of
        // acting on cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbASMHProgress = null;
        target.rb1 = null;
        target.rb2 = null;
        target.rgAnswer = null;
        target.llUpdateImg = null;
        target.btnNext = null;
        target.recyclerView = null;

        // Listeners are removed so these views no longer call into the activity after unbinding.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        takePicHelpView.setOnClickListener(null);
        takePicHelpView = null;
        historyIllnessPicView.setOnClickListener(null);
        historyIllnessPicView = null;
    }
}

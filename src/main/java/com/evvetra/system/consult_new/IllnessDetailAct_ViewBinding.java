/*
 * Connects IllnessDetailAct's view fields to the views of its layout and routes clicks on three of
 * those views to onViewClicked. The constructor looks up each id under the given root view, casts
 * it to the field's type and stores it in the activity, keeping the three clickable views for
 * itself as well. unbind reverses this by nulling the activity's fields and removing the click
 * listeners, and it may run only once per instance.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;

/**
 * 病情详情
 */


public class IllnessDetailAct_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null afterwards marks the bindings as
     * released.
     */
    private IllnessDetailAct target;

    /**
     * Clickable views held only so unbind can detach their listeners.
     */
    private View view7f0905df;
    private View view7f0905e1;
    private View view7f0900da;

    public IllnessDetailAct_ViewBinding(IllnessDetailAct target) {
        // The activity form searches the whole window through its decor view, so the layout must
        // already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public IllnessDetailAct_ViewBinding(final IllnessDetailAct target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with a message naming the field if the id is missing under source or
        // has a different type, so a layout change shows up at bind time rather than as a null
        // later.
        target.sbASMHProgress = Utils.findRequiredViewAsType(source, R.id.sb_ASMH_progress, "field 'sbASMHProgress'", MIndicatorSeekBar.class);
        target.rbIllnessDetailTime1 = Utils.findRequiredViewAsType(source, R.id.rb_illnessDetail_time1, "field 'rbIllnessDetailTime1'", RadioButton.class);
        target.rbIllnessDetailTime2 = Utils.findRequiredViewAsType(source, R.id.rb_illnessDetail_time2, "field 'rbIllnessDetailTime2'", RadioButton.class);
        target.rgAnswer = Utils.findRequiredViewAsType(source, R.id.rg_answer, "field 'rgAnswer'", RadioGroup.class);
        target.rbIllnessDetailTime3 = Utils.findRequiredViewAsType(source, R.id.rb_illnessDetail_time3, "field 'rbIllnessDetailTime3'", RadioButton.class);
        target.rbIllnessDetailTime4 = Utils.findRequiredViewAsType(source, R.id.rb_illnessDetail_time4, "field 'rbIllnessDetailTime4'", RadioButton.class);
        target.rgAnswer2 = Utils.findRequiredViewAsType(source, R.id.rg_answer2, "field 'rgAnswer2'", RadioGroup.class);
        // findRequiredView followed by castView is used where the view also needs a listener,
        // because the raw view must be kept for unbind.
        view = Utils.findRequiredView(source, R.id.rb_illnessDetail_allergy_yes, "field 'rbIllnessDetailAllergyYes' and method 'onViewClicked'");
        target.rbIllnessDetailAllergyYes = Utils.castView(view, R.id.rb_illnessDetail_allergy_yes, "field 'rbIllnessDetailAllergyYes'", RadioButton.class);
        view7f0905df = view;
        // The debouncing listener ignores a second tap that arrives before the first one is
        // handled. It runs alongside the checked-change listener that the activity adds to the
        // same button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rbIllnessDetailAllergyNo = Utils.findRequiredViewAsType(source, R.id.rb_illnessDetail_allergy_no, "field 'rbIllnessDetailAllergyNo'", RadioButton.class);
        target.rgIsAllergy = Utils.findRequiredViewAsType(source, R.id.rg_isAllergy, "field 'rgIsAllergy'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.rb_illnessDetail_p_yes, "field 'rbIllnessDetailPYes' and method 'onViewClicked'");
        target.rbIllnessDetailPYes = Utils.castView(view, R.id.rb_illnessDetail_p_yes, "field 'rbIllnessDetailPYes'", RadioButton.class);
        view7f0905e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rbIllnessDetailPNo = Utils.findRequiredViewAsType(source, R.id.rb_illnessDetail_p_no, "field 'rbIllnessDetailPNo'", RadioButton.class);
        target.rgIsPregnant = Utils.findRequiredViewAsType(source, R.id.rg_isPregnant, "field 'rgIsPregnant'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.btn_ASI_next, "field 'btnASINext' and method 'onViewClicked'");
        target.btnASINext = Utils.castView(view, R.id.btn_ASI_next, "field 'btnASINext'", Button.class);
        view7f0900da = view;
        // Same routing for the next button, so a quick double tap does not start two submissions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolBarTitle, "field 'tvToolBarTitle'", TextView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        target.llIndicatorSeekbar = Utils.findRequiredViewAsType(source, R.id.ll_indicatorSeekbar, "field 'llIndicatorSeekbar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        IllnessDetailAct target = this.target;
        // A second call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's hold on the view tree; any use of these fields
        // after this point sees null.
        target.sbASMHProgress = null;
        target.rbIllnessDetailTime1 = null;
        target.rbIllnessDetailTime2 = null;
        target.rgAnswer = null;
        target.rbIllnessDetailTime3 = null;
        target.rbIllnessDetailTime4 = null;
        target.rgAnswer2 = null;
        target.rbIllnessDetailAllergyYes = null;
        target.rbIllnessDetailAllergyNo = null;
        target.rgIsAllergy = null;
        target.rbIllnessDetailPYes = null;
        target.rbIllnessDetailPNo = null;
        target.rgIsPregnant = null;
        target.btnASINext = null;
        target.tvToolBarTitle = null;
        target.toolBar = null;
        target.llIndicatorSeekbar = null;

        // The listeners capture target, so removing them drops the views' references back to the
        // activity.
        view7f0905df.setOnClickListener(null);
        view7f0905df = null;
        view7f0905e1.setOnClickListener(null);
        view7f0905e1 = null;
        view7f0900da.setOnClickListener(null);
        view7f0900da = null;
    }
}

/*
 * Connects SelectMedicalHistory's annotated view fields and its click handler to views found under
 * a root view, and undoes that on unbind. The constructor fills the seven view fields and routes
 * clicks on the next and add buttons to onViewClicked. unbind clears the same fields and detaches
 * both listeners, and it can run only once per binding.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;
import com.evvetra.system.consult_new.view.ScrollViewListView;

public class SelectMedicalHistory_ViewBinding implements Unbinder {
    private SelectMedicalHistory target;

    /**
     * The two clickable views are kept here so unbind can still remove their listeners after the
     * activity's fields are nulled.
     */
    private View view7f09010b;
    private View view7f0900db;

    public SelectMedicalHistory_ViewBinding(SelectMedicalHistory target) {
        // Uses the window's decor view as the root, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SelectMedicalHistory_ViewBinding(final SelectMedicalHistory target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing under the root or the view has another type. The
        // quoted text names the field in that error.
        target.indicatorSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_ASMH_progress, "field 'indicatorSeekBar'", MIndicatorSeekBar.class);
        target.rgAnswer = Utils.findRequiredViewAsType(source, R.id.rg_answer, "field 'rgAnswer'", RadioGroup.class);
        target.lvAsmhMedicaHistory = Utils.findRequiredViewAsType(source, R.id.lv_asmh_medica_history, "field 'lvAsmhMedicaHistory'", ScrollViewListView.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        view7f09010b = view;
        // Both buttons share onViewClicked, which tells them apart by view id. The debouncing base
        // class filters out rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ASMH_add_medica_history, "field 'btn_add_medica_history' and method 'onViewClicked'");
        target.btn_add_medica_history = Utils.castView(view, R.id.btn_ASMH_add_medica_history, "field 'btn_add_medica_history'", Button.class);
        view7f0900db = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
        target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
    }

    @Override
    public void unbind() {
        SelectMedicalHistory target = this.target;
        // A second unbind fails here instead of touching view fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indicatorSeekBar = null;
        target.rgAnswer = null;
        target.lvAsmhMedicaHistory = null;
        target.btnNext = null;
        target.btn_add_medica_history = null;
        target.rb1 = null;
        target.rb2 = null;

        view7f09010b.setOnClickListener(null);
        view7f09010b = null;
        view7f0900db.setOnClickListener(null);
        view7f0900db = null;
    }
}

/*
 * Binds the three views of a PregnantTodayInfoAct to its fields by resource id when constructed,
 * and clears those fields when unbind is called.
 */
package com.evvetra.system;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class PregnantTodayInfoAct_ViewBinding implements Unbinder {
    private PregnantTodayInfoAct target;

    public PregnantTodayInfoAct_ViewBinding(PregnantTodayInfoAct target) {
        // The decor view serves as the search root, so the activity's layout must already be set
        // when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public PregnantTodayInfoAct_ViewBinding(PregnantTodayInfoAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.tvPregnantInfoActGravidaday = Utils.findRequiredViewAsType(source, R.id.tv_pregnantInfoAct_gravidaday, "field 'tvPregnantInfoActGravidaday'", TextView.class);
        target.tvPregnantInfoActLastday = Utils.findRequiredViewAsType(source, R.id.tv_pregnantInfoAct_lastday, "field 'tvPregnantInfoActLastday'", TextView.class);
        target.ll_babyInfo = Utils.findRequiredViewAsType(source, R.id.ll_babyInfo, "field 'll_babyInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PregnantTodayInfoAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so a second unbind call fails at the null check.
        this.target = null;

        target.tvPregnantInfoActGravidaday = null;
        target.tvPregnantInfoActLastday = null;
        target.ll_babyInfo = null;
    }
}

/*
 * Finds the RecyclerView and SmartRefreshLayout of PsyAllAsseListAct by id and assigns them to its
 * fields, failing if either is absent; unbind sets both fields back to null. A second unbind
 * throws IllegalStateException.
 */
package com.evvetra.system.psychological_asse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class PsyAllAsseListAct_ViewBinding implements Unbinder {
    private PsyAllAsseListAct target;

    public PsyAllAsseListAct_ViewBinding(PsyAllAsseListAct target) {
        // Searches the activity's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public PsyAllAsseListAct_ViewBinding(PsyAllAsseListAct target, View source) {
        this.target = target;

        target.rvPsyList = Utils.findRequiredViewAsType(source, R.id.rv_recommendDoc, "field 'rvPsyList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PsyAllAsseListAct target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later unbind call hits the null check.
        this.target = null;

        target.rvPsyList = null;
        target.refreshLayout = null;
    }
}

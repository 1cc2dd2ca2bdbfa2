/*
 * Binds PsyOrderListAct's refreshLayout and rv_PsyOrderList fields to views under a source view,
 * which defaults to the window's decor view, and nulls both on unbind. The list field is looked up
 * by the id rv_recommendDoc rather than by a name matching the field.
 */
package com.evvetra.system.psychological_asse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class PsyOrderListAct_ViewBinding implements Unbinder {

    private PsyOrderListAct target;

    public PsyOrderListAct_ViewBinding(PsyOrderListAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public PsyOrderListAct_ViewBinding(PsyOrderListAct target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rv_PsyOrderList = Utils.findRequiredViewAsType(source, R.id.rv_recommendDoc, "field 'rv_PsyOrderList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PsyOrderListAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind throw instead of repeating.
        this.target = null;

        target.refreshLayout = null;
        target.rv_PsyOrderList = null;
    }
}

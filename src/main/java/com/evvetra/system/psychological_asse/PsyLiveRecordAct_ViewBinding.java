/*
 * Binds PsyLiveRecordAct's rvPsyVideoList and refreshLayout fields to the views with ids
 * rv_psyVideoList and refreshLayout under a source view, which defaults to the window's decor
 * view, and nulls both fields on unbind. Unbind clears the target reference first, so a second
 * call throws IllegalStateException.
 */
package com.evvetra.system.psychological_asse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class PsyLiveRecordAct_ViewBinding implements Unbinder {

    private PsyLiveRecordAct target;

    public PsyLiveRecordAct_ViewBinding(PsyLiveRecordAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public PsyLiveRecordAct_ViewBinding(PsyLiveRecordAct target, View source) {
        this.target = target;

        // findRequiredViewAsType fails here if the view is missing or has the wrong class.
        target.rvPsyVideoList = Utils.findRequiredViewAsType(source, R.id.rv_psyVideoList, "field 'rvPsyVideoList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PsyLiveRecordAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPsyVideoList = null;
        target.refreshLayout = null;
    }
}

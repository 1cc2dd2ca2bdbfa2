/*
 * Binds PsyAsseRecordAct's refreshLayout and rv_recommendDoc fields to the views with matching ids
 * under a source view, and nulls them again on unbind. The one-argument constructor searches the
 * activity window's decor view, and findRequiredViewAsType fails if a view is missing or has the
 * wrong class.
 */
package com.evvetra.system.psychological_asse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

/**
 * <p>
 * Description：心理测评记录 <br>
 * </p>
 */
public class PsyAsseRecordAct_ViewBinding implements Unbinder {
    private PsyAsseRecordAct target;

    public PsyAsseRecordAct_ViewBinding(PsyAsseRecordAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public PsyAsseRecordAct_ViewBinding(PsyAsseRecordAct target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rv_recommendDoc = Utils.findRequiredViewAsType(source, R.id.rv_recommendDoc, "field 'rv_recommendDoc'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PsyAsseRecordAct target = this.target;
        // The target is cleared after the first unbind, so a second call throws instead of
        // silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.rv_recommendDoc = null;
    }
}

/*
 * Connects PsyAssePkgDetailListAct to its layout. The constructor looks up the refresh layout, the
 * list view and the score text view and stores them on the activity, and it wires the record
 * button to the activity's onClick through a debouncing listener. unbind reverses this and may run
 * only once, after which the activity's view fields are null.
 */
package com.evvetra.system.psychological_asse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class PsyAssePkgDetailListAct_ViewBinding implements Unbinder {
    private PsyAssePkgDetailListAct target;

    private View psyAsseRecordView;

    public PsyAssePkgDetailListAct_ViewBinding(PsyAssePkgDetailListAct target) {
        // With no explicit root, views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public PsyAssePkgDetailListAct_ViewBinding(final PsyAssePkgDetailListAct target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception if the id is absent or its view has another type.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rv_psyPkgDetailList = Utils.findRequiredViewAsType(source, R.id.rv_recommendDoc, "field 'rv_psyPkgDetailList'", RecyclerView.class);
        target.tv_psyTestPG = Utils.findRequiredViewAsType(source, R.id.tv_psyTestPG, "field 'tv_psyTestPG'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_psyAsseRecord, "method 'onClick'");
        psyAsseRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        PsyAssePkgDetailListAct target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.rv_psyPkgDetailList = null;
        target.tv_psyTestPG = null;

        // The click listener is removed so the button no longer calls back into the activity.
        psyAsseRecordView.setOnClickListener(null);
        psyAsseRecordView = null;
    }
}

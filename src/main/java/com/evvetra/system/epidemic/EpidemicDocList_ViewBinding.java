/*
 * Binds the views of an EpidemicDocList screen into its fields and wires one click, then undoes
 * both on unbind. The constructor looks up each required view by id under the given root, stores
 * it on the target, and attaches a debouncing click handler to the register-area text that calls
 * target.onClick(). unbind clears the target's fields and that listener, and may run only once per
 * binding.
 */
package com.evvetra.system.epidemic;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class EpidemicDocList_ViewBinding implements Unbinder {
    private EpidemicDocList target;

    /**
     * Kept apart from the target's field so unbind can still detach the click listener after the
     * target reference is dropped.
     */
    private View tvRegisterAreaView;

    /**
     * Searches under the window's decor view, so the activity's content view must already be set.
     */
    public EpidemicDocList_ViewBinding(EpidemicDocList activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public EpidemicDocList_ViewBinding(final EpidemicDocList target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'",
                SmartRefreshLayout.class);
        target.rv_recommendDoc = Utils.findRequiredViewAsType(source, R.id.rv_recommendDoc, "field 'rv_recommendDoc'",
                RecyclerView.class);

        View view;
        // One lookup serves both the field and the click handler; castView then checks the type.
        view = Utils.findRequiredView(source, R.id.tv_register_area,
                "field 'tv_register_area' and method 'onClick'");
        target.tv_register_area = Utils.castView(view, R.id.tv_register_area, "field 'tv_register_area'",
                TextView.class);
        tvRegisterAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });

        target.tv_epidHints = Utils.findRequiredViewAsType(source, R.id.tv_epidHints, "field 'tv_epidHints'",
                TextView.class);
    }

    @Override
    public void unbind() {
        EpidemicDocList target = this.target;
        // A second unbind throws because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.rv_recommendDoc = null;
        target.tv_register_area = null;
        target.tv_epidHints = null;

        tvRegisterAreaView.setOnClickListener(null);
        tvRegisterAreaView = null;
    }
}

/*
 * Binds the views of an AskDoctorDetailActivity_V3 to its fields through butterknife and routes
 * clicks on the follow text and the consult button to its onViewClicked. The constructor looks up
 * each view by id in a source view and casts it to the field's type. unbind clears every field and
 * both listeners and may run only once, because it throws when target is already null.
 */
package com.evvetra.system.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AskDoctorDetailActivity_V3_ViewBinding implements Unbinder {
    private AskDoctorDetailActivity_V3 target;

    private View view7f09092b;
    private View view7f0900f1;

    /**
     * Uses the window's decor view as the source, so the activity's content must already be set
     * when this runs.
     */
    public AskDoctorDetailActivity_V3_ViewBinding(AskDoctorDetailActivity_V3 target) {
        this(target, target.getWindow().getDecorView());
    }

    public AskDoctorDetailActivity_V3_ViewBinding(final AskDoctorDetailActivity_V3 target, View source) {
        this.target = target;

        // Each description string names the field, and for clickable views the method too, for the
        // error butterknife raises when the id is absent from source.
        target.txIvDocIcon = Utils.findRequiredViewAsType(source, R.id.tx_iv_docIcon, "field 'txIvDocIcon'", ImageView.class);
        target.tvTxDocNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_tx_docNameTitle, "field 'tvTxDocNameTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_tx_follow, "field 'tvTxFollow' and method 'onViewClicked'");
        target.tvTxFollow = Utils.castView(view, R.id.tv_tx_follow, "field 'tvTxFollow'", TextView.class);
        // Kept so that unbind can remove the listener from this view.
        view7f09092b = view;
        // Both clickable views share target.onViewClicked, which receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTxHospNameDep = Utils.findRequiredViewAsType(source, R.id.tv_tx_hospNameDep, "field 'tvTxHospNameDep'", TextView.class);
        target.rbTxDocStart = Utils.findRequiredViewAsType(source, R.id.rb_tx_docStart, "field 'rbTxDocStart'", RatingBar.class);
        target.tvTxDocPrice = Utils.findRequiredViewAsType(source, R.id.tv_tx_docPrice, "field 'tvTxDocPrice'", TextView.class);
        target.tvTxIsOnLine = Utils.findRequiredViewAsType(source, R.id.tv_tx_isOnLine, "field 'tvTxIsOnLine'", TextView.class);
        target.tvTxBeGood = Utils.findRequiredViewAsType(source, R.id.tv_tx_BeGood, "field 'tvTxBeGood'", TextView.class);
        target.tvTxDocBrief = Utils.findRequiredViewAsType(source, R.id.tv_tx_DocBrief, "field 'tvTxDocBrief'", TextView.class);
        View view1;
        view1 = Utils.findRequiredView(source, R.id.btn_consult, "field 'btnConsult' and method 'onViewClicked'");
        target.btnConsult = Utils.castView(view1, R.id.btn_consult, "field 'btnConsult'", Button.class);
        view7f0900f1 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.iv_docType = Utils.findRequiredViewAsType(source, R.id.iv_docType, "field 'iv_docType'", ImageView.class);
    }

    @Override
    public void unbind() {
        AskDoctorDetailActivity_V3 target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txIvDocIcon = null;
        target.tvTxDocNameTitle = null;
        target.tvTxFollow = null;
        target.tvTxHospNameDep = null;
        target.rbTxDocStart = null;
        target.tvTxDocPrice = null;
        target.tvTxIsOnLine = null;
        target.tvTxBeGood = null;
        target.tvTxDocBrief = null;
        target.btnConsult = null;
        target.iv_docType = null;

        // Detaching the listeners drops the references to target that they captured; the view
        // fields are then nulled.
        view7f09092b.setOnClickListener(null);
        view7f09092b = null;
        view7f0900f1.setOnClickListener(null);
        view7f0900f1 = null;
    }
}

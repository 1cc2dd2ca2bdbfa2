/*
 * ButterKnife view binding for the order detail fragment. The constructor looks up each of the
 * eleven annotated views in the inflated layout and assigns it to the fragment's field, and unbind
 * sets the same eleven fields back to null. The fragment calls bind in onCreateView and unbind in
 * onDestroyView.
 */
package com.evvetra.system.consult_new;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class ConsultTextOrderDetailFragment_ViewBinding implements Unbinder {
    private ConsultTextOrderDetailFragment target;

    /**
     * findRequiredViewAsType throws if an id is absent from the layout or the view has another
     * type. The quoted field name is included in that error message.
     */
    public ConsultTextOrderDetailFragment_ViewBinding(ConsultTextOrderDetailFragment target, View source) {
        this.target = target;

        target.tvCOrderIsPay = Utils.findRequiredViewAsType(source, R.id.tv_cOrder_isPay, "field 'tvCOrderIsPay'", TextView.class);
        target.tvTcOrderDocNameHosp = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_docNameHosp, "field 'tvTcOrderDocNameHosp'", TextView.class);
        target.tvCOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_cOrder_money, "field 'tvCOrderMoney'", TextView.class);
        target.tvTcOrderPatientName = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_patientName, "field 'tvTcOrderPatientName'", TextView.class);
        target.tvTcOrderIllnessTitle = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_illnessTitle, "field 'tvTcOrderIllnessTitle'", TextView.class);
        target.tvTcOrderIllnessDes = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_illnessDes, "field 'tvTcOrderIllnessDes'", TextView.class);
        target.tvTcOrderIllnessTime = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_illnessTime, "field 'tvTcOrderIllnessTime'", TextView.class);
        target.tvTcOrderOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_orderNo, "field 'tvTcOrderOrderNo'", TextView.class);
        target.tvTcOrderOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_tcOrder_orderTime, "field 'tvTcOrderOrderTime'", TextView.class);
        target.cb_tcOrder_isPregnant = Utils.findRequiredViewAsType(source, R.id.cb_tcOrder_isPregnant, "field 'cb_tcOrder_isPregnant'", CheckBox.class);
        target.ll_consultInfo = Utils.findRequiredViewAsType(source, R.id.ll_tcOrder_consultInfo, "field 'll_consultInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ConsultTextOrderDetailFragment target = this.target;
        // Calling unbind a second time throws here, because the first call has already set target
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCOrderIsPay = null;
        target.tvTcOrderDocNameHosp = null;
        target.tvCOrderMoney = null;
        target.tvTcOrderPatientName = null;
        target.tvTcOrderIllnessTitle = null;
        target.tvTcOrderIllnessDes = null;
        target.tvTcOrderIllnessTime = null;
        target.tvTcOrderOrderNo = null;
        target.tvTcOrderOrderTime = null;
        target.cb_tcOrder_isPregnant = null;
        target.ll_consultInfo = null;
    }
}

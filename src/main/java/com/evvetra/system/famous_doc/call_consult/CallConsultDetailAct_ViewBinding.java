/*
 * Looks up each view of the call-consult detail screen by resource id and stores it in the
 * matching field of a CallConsultDetailAct, then wires the call-doctor button to the activity's
 * onClick. The constructor must run after the activity's content view is set, because every lookup
 * is a required one and fails when an id is missing or has the wrong view type. unbind reverses
 * the work: it nulls each field and removes the button listener, and it may run only once per
 * binding.
 */
package com.evvetra.system.famous_doc.call_consult;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class CallConsultDetailAct_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; set to null by unbind, which is how a second unbind is
     * detected.
     */
    private CallConsultDetailAct target;

    /**
     * Holds the call-doctor button view so that unbind can remove its click listener.
     */
    private View view7f0900ec;

    /**
     * Binds against the window's decor view, so the whole activity layout is searched for each id.
     */
    public CallConsultDetailAct_ViewBinding(CallConsultDetailAct target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id, so it must contain the complete detail layout.
     */
    public CallConsultDetailAct_ViewBinding(final CallConsultDetailAct target, View source) {
        this.target = target;

        View view;
        target.tv_psyTc_hints = Utils.findRequiredViewAsType(source, R.id.tv_psyTc_hints, "field 'tv_psyTc_hints'", TextView.class);
        target.tvConsultPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_consultPayMoney, "field 'tvConsultPayMoney'", TextView.class);
        target.tvPsyTCBaseInfo = Utils.findRequiredViewAsType(source, R.id.tv_psyTC_BaseInfo, "field 'tvPsyTCBaseInfo'", TextView.class);
        target.tvPsyTCIllTitle = Utils.findRequiredViewAsType(source, R.id.tv_psyTC_IllTitle, "field 'tvPsyTCIllTitle'", TextView.class);
        target.tvPsyTCIllDes = Utils.findRequiredViewAsType(source, R.id.tv_psyTC_IllDes, "field 'tvPsyTCIllDes'", TextView.class);
        target.rvIllnessPic = Utils.findRequiredViewAsType(source, R.id.rv_illness_pic, "field 'rvIllnessPic'", RecyclerView.class);
        target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_OrderNo, "field 'tvOrderNo'", TextView.class);
        target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_orderTime, "field 'tvOrderTime'", TextView.class);
        target.tv_psyTC_imgTitle = Utils.findRequiredViewAsType(source, R.id.tv_psyTC_imgTitle, "field 'tv_psyTC_imgTitle'", TextView.class);
        target.tv_call_hint = Utils.findRequiredViewAsType(source, R.id.tv_call_hint, "field 'tv_call_hint'", TextView.class);
        target.tv_callOrder_hint = Utils.findRequiredViewAsType(source, R.id.tv_callOrder_hint, "field 'tv_callOrder_hint'", TextView.class);
        // The button is first fetched as a plain View so the same reference can be cast into the
        // field and also given the listener below; the description names both uses for the error
        // message.
        view = Utils.findRequiredView(source, R.id.btn_callDoc, "field 'btn_callDoc' and method 'onClick'");
        target.btn_callDoc = Utils.castView(view, R.id.btn_callDoc, "field 'btn_callDoc'", Button.class);
        view7f0900ec = view;
        // The debouncing listener ignores a repeated click that arrives before the first one has
        // been handled, so a rapid double tap normally reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // onClick takes no arguments, so the handler cannot tell which view was clicked.
                target.onClick();
            }
        });
        target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolBarTitle, "field 'tvToolBarTitle'", TextView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        target.linearLayout19 = Utils.findRequiredViewAsType(source, R.id.linearLayout19, "field 'linearLayout19'", LinearLayout.class);
        target.textView61 = Utils.findRequiredViewAsType(source, R.id.textView61, "field 'textView61'", TextView.class);
        target.ll20 = Utils.findRequiredViewAsType(source, R.id.ll20, "field 'll20'", LinearLayout.class);
        target.iv_tcChat_userIcon = Utils.findRequiredViewAsType(source, R.id.iv_tcChat_userIcon, "field 'iv_tcChat_userIcon'", ImageView.class);
        target.tv_tcChat_docInfo = Utils.findRequiredViewAsType(source, R.id.tv_tcChat_docInfo, "field 'tv_tcChat_docInfo'", TextView.class);
        target.tv_callLogInfo = Utils.findRequiredViewAsType(source, R.id.tv_callLogInfo, "field 'tv_callLogInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        CallConsultDetailAct target = this.target;
        // Guards against a double unbind: the target is cleared just below, so a second call finds
        // null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the views, and the context they reference, be released while
        // the activity object still exists.
        target.tv_psyTc_hints = null;
        target.tvConsultPayMoney = null;
        target.tvPsyTCBaseInfo = null;
        target.tvPsyTCIllTitle = null;
        target.tvPsyTCIllDes = null;
        target.rvIllnessPic = null;
        target.tvOrderNo = null;
        target.tvOrderTime = null;
        target.tv_psyTC_imgTitle = null;
        target.tv_call_hint = null;
        target.tv_callOrder_hint = null;
        target.btn_callDoc = null;
        target.tvToolBarTitle = null;
        target.toolBar = null;
        target.linearLayout19 = null;
        target.textView61 = null;
        target.ll20 = null;
        target.iv_tcChat_userIcon = null;
        target.tv_tcChat_docInfo = null;
        target.tv_callLogInfo = null;

        // Removing the listener breaks the link from the button back to the target captured by the
        // anonymous listener.
        view7f0900ec.setOnClickListener(null);
        view7f0900ec = null;
    }
}

/*
 * Butter Knife view binding for MyAccountActivity. The constructor finds the balance text and five
 * layout rows in the source view, which defaults to the window's decor view, and assigns them to
 * the target's fields. A missing view, or one of the wrong type, fails at bind time. unbind nulls
 * the target's fields, and a second call throws IllegalStateException.
 */
package com.evvetra.system.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyAccountActivity_ViewBinding implements Unbinder {
    private MyAccountActivity target;

    public MyAccountActivity_ViewBinding(MyAccountActivity target) {
        // Binding from the decor view requires the content view to be set already.
        this(target, target.getWindow().getDecorView());
    }

    public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
        this.target = target;

        target.tv_view_account = Utils.findRequiredViewAsType(source, R.id.tv_view_account, "field 'tv_view_account'", TextView.class);
        target.lay_view_account_record = Utils.findRequiredViewAsType(source, R.id.lay_view_account_record, "field 'lay_view_account_record'", LinearLayout.class);
        target.lay_view_account_recharge = Utils.findRequiredViewAsType(source, R.id.lay_view_account_recharge, "field 'lay_view_account_recharge'", LinearLayout.class);
        target.lay_withdrawsaccount = Utils.findRequiredViewAsType(source, R.id.lay_withdrawsaccount, "field 'lay_withdrawsaccount'", LinearLayout.class);
        target.lay_view_account_tixian = Utils.findRequiredViewAsType(source, R.id.lay_view_account_tixian, "field 'lay_view_account_tixian'", LinearLayout.class);
        target.lay_deposit = Utils.findRequiredViewAsType(source, R.id.lay_deposit, "field 'lay_deposit'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MyAccountActivity target = this.target;
        if (target == null) {
            // Guards against unbinding twice; target is set to null on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_view_account = null;
        target.lay_view_account_record = null;
        target.lay_view_account_recharge = null;
        target.lay_withdrawsaccount = null;
        target.lay_view_account_tixian = null;
        target.lay_deposit = null;
    }
}

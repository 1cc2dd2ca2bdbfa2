// Generated code from Butter Knife. Do not modify!
package com.evvetra.system.wx_author;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evvetra.system.app.activity.R;

/**
 * Butter Knife binding for BindPayAccountActivity: the constructor looks up ten views in the given
 * root, stores them in the activity's fields and routes clicks on the save button and the
 * ll_wechatPay_author row to onViewClicked; unbind() reverses all of it and may run only once.
 */
public class BindPayAccountActivity_ViewBinding implements Unbinder {
  private BindPayAccountActivity target;

  /**
   * Held so unbind() can detach the listener set on this view.
   */
  private View viewbtn_savePayAccount;

  private View viewll_wechatPay_author;

  @UiThread
  public BindPayAccountActivity_ViewBinding(BindPayAccountActivity target) {
    // An activity is bound against its window's decor view, so ids anywhere in its layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPayAccountActivity_ViewBinding(final BindPayAccountActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is used in the error raised when the id is missing or the view has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_savePayAccount, "field 'btn_SavePayAccount' and method 'onViewClicked'");
    target.btn_SavePayAccount = Utils.castView(view, R.id.btn_savePayAccount, "field 'btn_SavePayAccount'", Button.class);
    viewbtn_savePayAccount = view;
    // Both click listeners call the same method with the clicked view, so onViewClicked has to
    // tell the two sources apart by that view; the debouncing listener filters rapid repeat clicks
    // first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et_RealName = Utils.findRequiredViewAsType(source, R.id.et_BPAA_realName, "field 'et_RealName'", EditText.class);
    target.et_Mobile = Utils.findRequiredViewAsType(source, R.id.et_BPAA_mobile, "field 'et_Mobile'", EditText.class);
    target.et_BPAA_alipayAccount = Utils.findRequiredViewAsType(source, R.id.et_BPAA_alipayAccount, "field 'et_BPAA_alipayAccount'", EditText.class);
    target.tv_WechatName = Utils.findRequiredViewAsType(source, R.id.tv_BPAA_wechatName, "field 'tv_WechatName'", TextView.class);
    target.iv_BPAA_wechatIcon = Utils.findRequiredViewAsType(source, R.id.iv_BPAA_wechatIcon, "field 'iv_BPAA_wechatIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_wechatPay_author, "field 'll_WechatPayAuthor' and method 'onViewClicked'");
    target.ll_WechatPayAuthor = Utils.castView(view, R.id.ll_wechatPay_author, "field 'll_WechatPayAuthor'", LinearLayout.class);
    viewll_wechatPay_author = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_BPAA_alipay = Utils.findRequiredViewAsType(source, R.id.ll_BPAA_alipay, "field 'll_BPAA_alipay'", LinearLayout.class);
    target.tv_accountOrMobile = Utils.findRequiredViewAsType(source, R.id.tv_accountOrMobile, "field 'tv_accountOrMobile'", TextView.class);
    target.tv_bindHints = Utils.findRequiredViewAsType(source, R.id.tv_bindHints, "field 'tv_bindHints'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPayAccountActivity target = this.target;
    // A second call finds this.target already null, since it is cleared just below, and throws
    // instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_SavePayAccount = null;
    target.et_RealName = null;
    target.et_Mobile = null;
    target.et_BPAA_alipayAccount = null;
    target.tv_WechatName = null;
    target.iv_BPAA_wechatIcon = null;
    target.ll_WechatPayAuthor = null;
    target.ll_BPAA_alipay = null;
    target.tv_accountOrMobile = null;
    target.tv_bindHints = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, which hold
    // target, after unbinding.
    viewbtn_savePayAccount.setOnClickListener(null);
    viewbtn_savePayAccount = null;

    viewll_wechatPay_author.setOnClickListener(null);
    viewll_wechatPay_author = null;
  }
}

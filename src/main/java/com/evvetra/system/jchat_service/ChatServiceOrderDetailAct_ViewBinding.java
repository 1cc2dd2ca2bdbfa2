/*
 * ButterKnife binder for ChatServiceOrderDetailAct. It fills the progress bar, web view and buy
 * button fields from the view tree and wires the button to the activity's onClick; unbind undoes
 * both. The button view is kept in its own field, so unbind can still remove its listener after
 * the activity's fields are nulled. Calling unbind twice throws, because the first call clears the
 * target.
 */
package com.evvetra.system.jchat_service;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.evvetra.system.app.activity.R;

public class ChatServiceOrderDetailAct_ViewBinding implements Unbinder {
  private ChatServiceOrderDetailAct target;

  /**
   * Holds the buy button so unbind can detach its click listener independently of the activity's
   * field.
   */
  private View view2131296494;

  @UiThread
  public ChatServiceOrderDetailAct_ViewBinding(ChatServiceOrderDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatServiceOrderDetailAct_ViewBinding(final ChatServiceOrderDetailAct target, View source) {
    this.target = target;

    View view;
    target.wvProgress = Utils.findRequiredViewAsType(source, R.id.wv_progress, "field 'wvProgress'", ProgressBar.class);
    target.webviewWechat = Utils.findRequiredViewAsType(source, R.id.webview_wechat, "field 'webviewWechat'", WebView.class);
    // Fetched as a plain View so the same object can be cast into the field and also receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_chatServiceDetail_buy, "field 'btnChatServiceDetailBuy' and method 'onClick'");
    target.btnChatServiceDetailBuy = Utils.castView(view, R.id.btn_chatServiceDetail_buy, "field 'btnChatServiceDetailBuy'", Button.class);
    view2131296494 = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been
    // dispatched, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatServiceOrderDetailAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvProgress = null;
    target.webviewWechat = null;
    target.btnChatServiceDetailBuy = null;

    // Removing the listener drops the anonymous listener's reference to the activity, so the
    // button no longer keeps it alive.
    view2131296494.setOnClickListener(null);
    view2131296494 = null;
  }
}

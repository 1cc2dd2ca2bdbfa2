/*
 * ButterKnife binder that fills the six TextView fields of ChatUserInfoAct. It routes taps on the
 * monitor and buy views to the activity's single onClick(View), passing the tapped view so onClick
 * can tell the two apart by id. unbind nulls every field and detaches both listeners. It may run
 * only once, because a second call finds no target and throws IllegalStateException.
 */
package com.evvetra.system.jchat_service;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class ChatUserInfoAct_ViewBinding implements Unbinder {
  private ChatUserInfoAct target;

  /**
   * Each clickable view is kept in its own field so unbind can remove the listener it was given,
   * even after the activity's fields are nulled.
   */
  private View view2131298239;

  private View view2131298238;

  @UiThread
  public ChatUserInfoAct_ViewBinding(ChatUserInfoAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatUserInfoAct_ViewBinding(final ChatUserInfoAct target, View source) {
    this.target = target;

    View view;
    target.tvChatUserInfoName = Utils.findRequiredViewAsType(source, R.id.tv_ChatUserInfo_Name, "field 'tvChatUserInfoName'", TextView.class);
    target.tvChatUserInfoPWeek = Utils.findRequiredViewAsType(source, R.id.tv_ChatUserInfo_PWeek, "field 'tvChatUserInfoPWeek'", TextView.class);
    target.tvChatUserInfoBDay = Utils.findRequiredViewAsType(source, R.id.tv_ChatUserInfo_bDay, "field 'tvChatUserInfoBDay'", TextView.class);
    target.tvChatUserInfoPInfo = Utils.findRequiredViewAsType(source, R.id.tv_ChatUserInfo_PInfo, "field 'tvChatUserInfoPInfo'", TextView.class);
    // Fetched as a plain View first so the same object can be cast into the typed field and also
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_ChatUserInfo_Monitor, "field 'tvChatUserInfoMonitor' and method 'onClick'");
    target.tvChatUserInfoMonitor = Utils.castView(view, R.id.tv_ChatUserInfo_Monitor, "field 'tvChatUserInfoMonitor'", TextView.class);
    view2131298239 = view;
    // Debounced: a tap arriving before the previous one has been dispatched is ignored. p0 is the
    // tapped view, which onClick uses to pick the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The shared local is reused for the buy view. The monitor view is already saved in its own
    // field, so overwriting the local loses nothing.
    view = Utils.findRequiredView(source, R.id.tv_ChatUserInfo_Buy, "field 'tvChatUserInfoBuy' and method 'onClick'");
    target.tvChatUserInfoBuy = Utils.castView(view, R.id.tv_ChatUserInfo_Buy, "field 'tvChatUserInfoBuy'", TextView.class);
    view2131298238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatUserInfoAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChatUserInfoName = null;
    target.tvChatUserInfoPWeek = null;
    target.tvChatUserInfoBDay = null;
    target.tvChatUserInfoPInfo = null;
    target.tvChatUserInfoMonitor = null;
    target.tvChatUserInfoBuy = null;

    // Detaching the listeners drops their references to the activity, so the view tree no longer
    // keeps the unbound activity reachable.
    view2131298239.setOnClickListener(null);
    view2131298239 = null;
    view2131298238.setOnClickListener(null);
    view2131298238 = null;
  }
}

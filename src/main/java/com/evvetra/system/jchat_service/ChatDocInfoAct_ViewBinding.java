/*
 * Fills the two view fields of ChatDocInfoAct from a view tree and clears them again in unbind,
 * following ButterKnife's Unbinder contract. The one-argument constructor searches the activity
 * window's decor view. findRequiredViewAsType fails when an id is absent or names a view of
 * another class.
 */
package com.evvetra.system.jchat_service;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;

public class ChatDocInfoAct_ViewBinding implements Unbinder {
  private ChatDocInfoAct target;

  @UiThread
  public ChatDocInfoAct_ViewBinding(ChatDocInfoAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatDocInfoAct_ViewBinding(ChatDocInfoAct target, View source) {
    this.target = target;

    target.rlActionBar = Utils.findRequiredViewAsType(source, R.id.rl_actionBar, "field 'rlActionBar'", FrameLayout.class);
    target.switch1 = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'switch1'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatDocInfoAct target = this.target;
    // Clearing the target before the fields makes a second unbind throw instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlActionBar = null;
    target.switch1 = null;
  }
}

/*
 * Butter Knife binding for SystemSettingActivity. The constructor finds each annotated view,
 * stores the typed ones in the activity's fields and wires each clickable one to onClick through a
 * debouncing listener. unbind undoes this by nulling the activity fields and detaching each
 * listener, and it may run only once per binding.
 */
package com.evvetra.system.app.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SystemSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here marks the binding as already released.
   */
  private SystemSettingActivity target;

  /**
   * Each clickable view is kept so that unbind can detach its listener, including the two views
   * that have no field in the activity.
   */
  private View view7f090772;

  private View view7f090901;

  private View view7f0907d6;

  private View view7f0907de;

  private View view7f0907e3;

  private View view7f090923;

  private View view7f09093a;

  public SystemSettingActivity_ViewBinding(SystemSettingActivity target) {
    // With only the activity given, views are searched in its whole window. findRequiredView fails
    // when an id is absent, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_clear_cache, "field 'text_clear_cache' and method 'onClick'");
    target.text_clear_cache = Utils.castView(view, R.id.text_clear_cache, "field 'text_clear_cache'", TextView.class);
    view7f090772 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_systemSet_aboutUs, "field 'tv_systemSet_aboutUs' and method 'onClick'");
    target.tv_systemSet_aboutUs = Utils.castView(view, R.id.tv_systemSet_aboutUs, "field 'tv_systemSet_aboutUs'", TextView.class);
    view7f090901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_registerIM and sw_MobPush have no click handler, so they are only found and cast.
    target.tv_registerIM = Utils.findRequiredViewAsType(source, R.id.tv_registerIM, "field 'tv_registerIM'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_SSMLogin, "field 'tv_SSMLogin' and method 'onClick'");
    target.tv_SSMLogin = Utils.castView(view, R.id.tv_SSMLogin, "field 'tv_SSMLogin'", TextView.class);
    view7f0907d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_TbsDebug, "field 'tv_TbsDebug' and method 'onClick'");
    target.tv_TbsDebug = Utils.castView(view, R.id.tv_TbsDebug, "field 'tv_TbsDebug'", TextView.class);
    view7f0907de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accnoutdelete, "field 'tv_accnoutdelete' and method 'onClick'");
    target.tv_accnoutdelete = Utils.castView(view, R.id.tv_accnoutdelete, "field 'tv_accnoutdelete'", TextView.class);
    view7f0907e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sw_MobPush = Utils.findRequiredViewAsType(source, R.id.sw_MobPush, "field 'sw_MobPush'", Switch.class);
    // tv_toolBarTitle and tv_version are wired for clicks only. The activity fetches tv_version
    // itself with findViewById.
    view = Utils.findRequiredView(source, R.id.tv_toolBarTitle, "method 'onClick'");
    view7f090923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version, "method 'onClick'");
    view7f09093a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SystemSettingActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_clear_cache = null;
    target.tv_systemSet_aboutUs = null;
    target.tv_registerIM = null;
    target.tv_SSMLogin = null;
    target.tv_TbsDebug = null;
    target.tv_accnoutdelete = null;
    target.sw_MobPush = null;

    // Removing the listeners stops the views from reaching the activity through them.
    view7f090772.setOnClickListener(null);
    view7f090772 = null;
    view7f090901.setOnClickListener(null);
    view7f090901 = null;
    view7f0907d6.setOnClickListener(null);
    view7f0907d6 = null;
    view7f0907de.setOnClickListener(null);
    view7f0907de = null;
    view7f0907e3.setOnClickListener(null);
    view7f0907e3 = null;
    view7f090923.setOnClickListener(null);
    view7f090923 = null;
    view7f09093a.setOnClickListener(null);
    view7f09093a = null;
  }
}

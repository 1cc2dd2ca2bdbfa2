/*
 * Binds the views of a PsychologicalAsseAct screen to that activity's fields and sends clicks on
 * seven views to its one onClick(View) method. Nine lookups fill target fields. Six clickable
 * views are bound only for their clicks and get no target field. Each clickable view is also kept
 * in a private field so unbind can detach its listener. unbind clears the fields and listeners and
 * can run only once per binding.
 */
package com.evvetra.system.psychological_asse;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvetra.system.app.activity.R;

public class PsychologicalAsseAct_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind call is detected.
   */
  private PsychologicalAsseAct target;

  private View tvLiveTopTitleView;

  private View tvLiveMoreView;

  private View tvPsyresultView;

  private View llPsyConsultView;

  private View tvPsyOrderListView;

  private View tvPsyMoreView;

  private View tvKepuMoreView;

  @UiThread
  public PsychologicalAsseAct_ViewBinding(PsychologicalAsseAct target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PsychologicalAsseAct_ViewBinding(final PsychologicalAsseAct target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field name if the id is missing or the view has
    // another type.
    target.rvPsyList = Utils.findRequiredViewAsType(source, R.id.rv_psyList, "field 'rvPsyList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_PsyTitle = Utils.findRequiredViewAsType(source, R.id.tv_PsyTitle, "field 'tv_PsyTitle'", TextView.class);
    target.tv_liveTitle = Utils.findRequiredViewAsType(source, R.id.tv_liveTitle, "field 'tv_liveTitle'", TextView.class);
    target.jzp_psyLivePlayer = Utils.findRequiredViewAsType(source, R.id.jzp_psyLivePlayer, "field 'jzp_psyLivePlayer'", JzvdStd.class);
    target.iv_liveBanner = Utils.findRequiredViewAsType(source, R.id.iv_liveBanner, "field 'iv_liveBanner'", ImageView.class);
    // This title is the only view that is both stored on the target and made clickable.
    view = Utils.findRequiredView(source, R.id.tv_liveTopTitle, "field 'tv_liveTopTitle' and method 'onClick'");
    target.tv_liveTopTitle = Utils.castView(view, R.id.tv_liveTopTitle, "field 'tv_liveTopTitle'", TextView.class);
    tvLiveTopTitleView = view;
    // Clicks are debounced and forwarded to the shared onClick, which must tell the seven sources
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fl_liveBanner = Utils.findRequiredViewAsType(source, R.id.fl_liveBanner, "field 'fl_liveBanner'", FrameLayout.class);
    target.rv_kepuList = Utils.findRequiredViewAsType(source, R.id.rv_kepuList, "field 'rv_kepuList'", RecyclerView.class);
    // From here on the ids are bound for clicks only: no target field receives them, so the
    // private View field is the only reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_liveMore, "method 'onClick'");
    tvLiveMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_psyresult, "method 'onClick'");
    tvPsyresultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_psyConsult, "method 'onClick'");
    llPsyConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_psyOrderList, "method 'onClick'");
    tvPsyOrderListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_psyMore, "method 'onClick'");
    tvPsyMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kepuMore, "method 'onClick'");
    tvKepuMoreView = view;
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
    PsychologicalAsseAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind throws above and the binding counts as released even if a
    // later step fails.
    this.target = null;

    // Drops the activity's references to the bound views.
    target.rvPsyList = null;
    target.refreshLayout = null;
    target.tv_PsyTitle = null;
    target.tv_liveTitle = null;
    target.jzp_psyLivePlayer = null;
    target.iv_liveBanner = null;
    target.tv_liveTopTitle = null;
    target.fl_liveBanner = null;
    target.rv_kepuList = null;

    // Each listener is removed through the saved View, because six of these views never had a
    // target field to reach them by.
    tvLiveTopTitleView.setOnClickListener(null);
    tvLiveTopTitleView = null;
    tvLiveMoreView.setOnClickListener(null);
    tvLiveMoreView = null;
    tvPsyresultView.setOnClickListener(null);
    tvPsyresultView = null;
    llPsyConsultView.setOnClickListener(null);
    llPsyConsultView = null;
    tvPsyOrderListView.setOnClickListener(null);
    tvPsyOrderListView = null;
    tvPsyMoreView.setOnClickListener(null);
    tvPsyMoreView = null;
    tvKepuMoreView.setOnClickListener(null);
    tvKepuMoreView = null;
  }
}

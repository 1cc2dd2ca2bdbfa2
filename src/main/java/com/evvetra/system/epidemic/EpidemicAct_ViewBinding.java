package com.evvetra.system.epidemic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kunminx.linkage.LinkageRecyclerView;
import com.youth.banner.Banner;
import com.evvetra.system.app.activity.R;

public class EpidemicAct_ViewBinding implements Unbinder {
  private EpidemicAct target;

  public EpidemicAct_ViewBinding(EpidemicAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public EpidemicAct_ViewBinding(EpidemicAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.rv_epidemicList = Utils.findRequiredViewAsType(source, R.id.rv_epidemicList, "field 'rv_epidemicList'", LinkageRecyclerView.class);
    target.tvEpidHints = Utils.findRequiredViewAsType(source, R.id.tv_epidHints, "field 'tvEpidHints'", TextView.class);
    target.bannerTop = Utils.findRequiredViewAsType(source, R.id.banner_top, "field 'bannerTop'", Banner.class);
  }

  @Override
  public void unbind() {
    EpidemicAct target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_epidemicList = null;
    target.tvEpidHints = null;
    target.bannerTop = null;
  }
}

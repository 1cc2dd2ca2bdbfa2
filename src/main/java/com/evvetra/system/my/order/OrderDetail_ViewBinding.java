/*
 * Looks up each view of the order-detail screen by id inside a source view and stores it in the
 * matching field of an OrderDetail. It also routes taps on the scan-bind-probe and return-probe
 * rows to that screen's onClick. Binding happens once, in a constructor, and every lookup is
 * required, so the layout must contain every id. unbind() then nulls those fields and detaches the
 * two click listeners. unbind() may be called only once; a second call throws
 * IllegalStateException.
 */
package com.evvetra.system.my.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.ScrollViewListView;

public class OrderDetail_ViewBinding implements Unbinder {
  /**
   * Screen whose fields are filled. It is held until unbind(), and null afterwards marks the
   * bindings as cleared.
   */
  private OrderDetail target;

  /**
   * The two clickable rows are kept here only so unbind() can remove their listeners.
   */
  private View llScanBindProbeView;
  private View llReturnProbeView;

  public OrderDetail_ViewBinding(OrderDetail target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs; otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each Utils lookup fails at bind time, naming the field, if the id is absent from source or the
   * view is not of the requested class.
   */
  public OrderDetail_ViewBinding(final OrderDetail target, View source) {
    this.target = target;

    // Shared holder for the two views that need both a field and a click listener.
    View view;
    target.orderStateImg = Utils.findRequiredViewAsType(source, R.id.order_state_img, "field 'orderStateImg'", ImageView.class);
    target.tvOrderdetailName = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_name, "field 'tvOrderdetailName'", TextView.class);
    target.tvOrderdetailPhone = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_phone, "field 'tvOrderdetailPhone'", TextView.class);
    target.tvOrderdetailAddr = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_addr, "field 'tvOrderdetailAddr'", TextView.class);
    target.list_item_nearby_v2_photo = Utils.findRequiredViewAsType(source, R.id.list_item_nearby_v2_photo, "field 'list_item_nearby_v2_photo'", ImageView.class);
    target.tv_view_product_v2_title = Utils.findRequiredViewAsType(source, R.id.tv_view_product_v2_title, "field 'tv_view_product_v2_title'", TextView.class);
    target.list_item_nearby_v2_money = Utils.findRequiredViewAsType(source, R.id.list_item_nearby_v2_money, "field 'list_item_nearby_v2_money'", TextView.class);
    target.list_item_nearby_v2_del_money = Utils.findRequiredViewAsType(source, R.id.list_item_nearby_v2_del_money, "field 'list_item_nearby_v2_del_money'", TextView.class);
    target.iv_activity_icon = Utils.findRequiredViewAsType(source, R.id.iv_activity_icon, "field 'iv_activity_icon'", ImageView.class);
    target.addGoodsListView = Utils.findRequiredViewAsType(source, R.id.lv_additional_product, "field 'addGoodsListView'", ScrollViewListView.class);
    target.ll_addGoods = Utils.findRequiredViewAsType(source, R.id.ll_addGoods, "field 'll_addGoods'", LinearLayout.class);
    target.tvProductMoney = Utils.findRequiredViewAsType(source, R.id.tv_product_money, "field 'tvProductMoney'", TextView.class);
    target.tv_product_name_view_type_money = Utils.findRequiredViewAsType(source, R.id.tv_product_name_view_type_money, "field 'tv_product_name_view_type_money'", TextView.class);
    target.tvExpHints = Utils.findRequiredViewAsType(source, R.id.tv_exp_hints, "field 'tvExpHints'", TextView.class);
    target.tvTotalCost = Utils.findRequiredViewAsType(source, R.id.tv_Total_cost, "field 'tvTotalCost'", TextView.class);
    target.tvOrderdetailOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_orderNo, "field 'tvOrderdetailOrderNo'", TextView.class);
    target.tvOrderdetailUseTime = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_useTime, "field 'tvOrderdetailUseTime'", TextView.class);
    target.tvOrderdetailUserName = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_userName, "field 'tvOrderdetailUserName'", TextView.class);
    target.tv_orderdetail_useHints = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_useHints, "field 'tv_orderdetail_useHints'", TextView.class);
    // The row is fetched untyped first so the same instance can be cast into the field and also
    // given the listener below.
    view = Utils.findRequiredView(source, R.id.ll_scanBindProbe, "field 'll_scanBindProbe' and method 'onClick'");
    target.ll_scanBindProbe = Utils.castView(view, R.id.ll_scanBindProbe, "field 'll_scanBindProbe'", LinearLayout.class);
    llScanBindProbeView = view;
    // The debouncing listener collapses rapid repeated taps into a single doClick before the call
    // reaches the screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both rows call the same target.onClick, so that method must tell them apart by the view
        // it receives.
        target.onClick(v);
      }
    });
    target.ll_bindProbe = Utils.findRequiredViewAsType(source, R.id.ll_bindProbe, "field 'll_bindProbe'", LinearLayout.class);
    target.tv_bindProbeNo = Utils.findRequiredViewAsType(source, R.id.tv_bindProbeNo, "field 'tv_bindProbeNo'", TextView.class);
    target.tv_orderdetail_expInfo = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_expInfo, "field 'tv_orderdetail_expInfo'", TextView.class);
    target.tv_orderDetail_upgradedName = Utils.findRequiredViewAsType(source, R.id.tv_orderDetail_upgradedName, "field 'tv_orderDetail_upgradedName'", TextView.class);
    // Same pattern as the scan row: a typed field, a kept reference and a listener that forwards
    // to target.onClick.
    view = Utils.findRequiredView(source, R.id.ll_returnProbe, "field 'll_returnProbe' and method 'onClick'");
    target.ll_returnProbe = Utils.castView(view, R.id.ll_returnProbe, "field 'll_returnProbe'", LinearLayout.class);
    llReturnProbeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetail target = this.target;
    // Guards against a second unbind(), which would otherwise find the view references below
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is cleared first so that later calls see the cleared state even if the nulling
    // below is interrupted.
    this.target = null;

    // Nulling the view fields lets the views be freed while the screen object may still be
    // referenced elsewhere.
    target.orderStateImg = null;
    target.tvOrderdetailName = null;
    target.tvOrderdetailPhone = null;
    target.tvOrderdetailAddr = null;
    target.list_item_nearby_v2_photo = null;
    target.tv_view_product_v2_title = null;
    target.list_item_nearby_v2_money = null;
    target.list_item_nearby_v2_del_money = null;
    target.iv_activity_icon = null;
    target.addGoodsListView = null;
    target.ll_addGoods = null;
    target.tvProductMoney = null;
    target.tv_product_name_view_type_money = null;
    target.tvExpHints = null;
    target.tvTotalCost = null;
    target.tvOrderdetailOrderNo = null;
    target.tvOrderdetailUseTime = null;
    target.tvOrderdetailUserName = null;
    target.tv_orderdetail_useHints = null;
    target.ll_scanBindProbe = null;
    target.ll_bindProbe = null;
    target.tv_bindProbeNo = null;
    target.tv_orderdetail_expInfo = null;
    target.tv_orderDetail_upgradedName = null;
    target.ll_returnProbe = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // screen reachable.
    llScanBindProbeView.setOnClickListener(null);
    llScanBindProbeView = null;
    llReturnProbeView.setOnClickListener(null);
    llReturnProbeView = null;
  }
}

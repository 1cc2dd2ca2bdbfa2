/*
 * Shows the signed-in member's orders as a paged list that can be pulled to refresh and pulled up
 * to load more, and lets the user filter it with three tabs. Each time the screen starts, it
 * triggers a refresh: onRefresh calls reset and then getHttpData, and each successful response is
 * appended to alist and redrawn through adapterNotifyDataSetChanged. Paging is driven by shared
 * fields: count is the server total, dpage is the number of pages loaded, startline is the next
 * row offset, and order_type is the active filter. Row buttons open the renewal, upgrade, refund
 * and detail screens and pass them the tapped ListEntity or its raw JSON.
 */
package com.evvetra.system.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.MainActivity;
import com.evvetra.system.R;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.order.OderRenewalAct;
import com.evvetra.system.my.order.OrderDetail;
import com.evvetra.system.my.order.RefundDepositAct;
import com.evvetra.system.my.order.RenewalRecordListAct;
import com.evvetra.system.my.order.UpgradeOrderAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:APP我的订单列表
 */
public class MyOrderActivity extends SuperActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener {

    /**
     * The annotated view fields below are dereferenced directly in onAfterOnCreate, so they must
     * already be bound when that method runs.
     */
    @InjectView(id = R.id.btnBack)
    ImageView btnBack;
    @InjectView(id = R.id.title)
    RelativeLayout title;
    @InjectView(id = R.id.tv_view_order_item)
    TextView tv_view_order_item;
    @InjectView(id = R.id.tv_view_no_delivery_order_item)
    TextView tv_view_no_delivery_order_item;
    @InjectView(id = R.id.tv_view_yes_delivery_order_item)
    TextView tv_view_yes_delivery_order_item;
    @InjectView(id = R.id.machine_usetime_tv)
    TextView machine_usetime_tv;
    @InjectView(id = R.id.iv_renewal_record)
    ImageButton iv_renewal_record;
    private LayoutInflater inflater;// 声明布局转换器对象
    private TextView order_num_tv;// 订单编号
    private TextView user_name_tv;// 购买用户
    private TextView recieve_name_tv;// 收货人名称
    private TextView recieve_phone_tv;// 收货人电话
    private TextView recieve_address_tv;// 收货地址
    private String freight;// 运费
    private String orderHints;// 订单提示信息
    /**
     * Intent extra key read in onAfterOnCreate. A value of 1 makes both back paths open
     * MainActivity before this screen closes.
     */
    public static final String START_FLAG = "startFlag";
    private int startFlag = 0;// 标志跳转,1时返回首页

    /**
     * Total number of orders reported by the server in "totalcount". It is overwritten on every
     * successful response and cleared by reset.
     */
    private int count;// 数量
    /**
     * Number of pages needed to hold count rows. It is recomputed in onLoadmore before each
     * load-more decision.
     */
    private int page;// 页
    private int pcount = 10;// 列表显示条数
    /**
     * Pages received so far. It goes up by one only after a response parses without error, and it
     * is compared against page to decide whether more data exists.
     */
    private int dpage = 0;// 已加载页数
    /**
     * Row offset sent as startRow. It is 0 after reset and dpage * pcount on load more.
     */
    private int startline = 0;
    /**
     * Filter sent as order_status. The empty string means every order, so the parameter is left
     * out; the tabs set "1" or "2".
     */
    private String order_type = "";// 订单类型
    /**
     * Scratch holder that is reassigned for each parsed row. The list keeps each new instance, so
     * overwriting the field does not change rows already added.
     */
    private ListEntity listEntity;// 购买产品信息
    /**
     * Set to true only by the tab taps, so only a tab switch shows the progress dialog. It is
     * cleared after a successful parse, so later pull gestures rely on the layout's own spinner.
     */
    private boolean isShowDialog = false;
    /**
     * Backing list shared by both adapters and every click handler. The RecyclerView adapter is
     * built over this same list, so clearing or appending here shows up after the next notify.
     */
    ArrayList<ListEntity> alist = new ArrayList<>();
    RecyclerView rv_consultOrderList;
    SmartRefreshLayout refreshLayout;
    NoDoubleClickListener onClickListener;
    private BaseRecyclerAdapter<ListEntity> adapter;
    private RequestOptions options;
    private ClassicsHeader mClassicsHeader;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        // The superclass runs first, and the injected views are used right after it.
        super.onAfterOnCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            startFlag = bundle.getInt(START_FLAG, 0);
        }
        // Uses whatever onClickListener holds at this moment. That listener is built in
        // beforeInitActivity, which must already have run; otherwise the back arrow is given a
        // null listener.
        btnBack.setOnClickListener(onClickListener);
        tv_view_order_item.setOnClickListener(this);
        tv_view_no_delivery_order_item.setOnClickListener(this);
        tv_view_yes_delivery_order_item.setOnClickListener(this);
        iv_renewal_record.setOnClickListener(this);// 续费记录
        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .centerCrop();// 加载网络图片
        rv_consultOrderList = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(this));
        /**
         * 自定义分隔线
         */
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(divider);
        /**
         * 底部加载可见
         */
        refreshLayout.setEnableLoadmore(true);
        // The cast assumes the header configured for this layout is a ClassicsHeader, otherwise it
        // throws ClassCastException.
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // Sets the header's last-updated label to a month-day and hour-minute pattern with the
        // Chinese locale.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Runs while alist is still empty, so it only creates and attaches the adapter. The first
        // data arrives through the refresh started in onStart.
        adapterNotifyDataSetChanged();
    }

    /**
     * Lazily creates the RecyclerView adapter on the first call and afterwards only tells it that
     * alist changed. Both reset and each successful response call it, so the list is redrawn after
     * it is cleared and after new rows are appended.
     */
    private void adapterNotifyDataSetChanged() {
        if (adapter == null) {
            (adapter = new BaseRecyclerAdapter<ListEntity>(alist, R.layout.list_item_order) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, final ListEntity model, final int position) {
                    ImageView list_item_nearby_v2_photo = (ImageView) holder.findView(R.id.list_item_nearby_v2_photo);
                    ImageView iv_order_state = (ImageView) holder.findView(R.id.iv_order_state);
                    // sourceType "01" labels the row as a vending machine; any other value,
                    // including null, gets the store label.
                    if ("01".equals(model.getTv014())) {
                        holder.text(R.id.region_name, "自动售货机");
                    } else {
                        holder.text(R.id.region_name, "健康320-官方旗舰店");
                    }
                    holder.text(R.id.tv_view_product_v2_title, model.getTv01());
                    holder.text(R.id.list_item_nearby_v2_money, model.getTv05());
                    // Deposit shown is DEPOSIT parsed as a double plus sumgoodsdeposit. For
                    // example, "100" and 50.0 give 150.0, which is then passed to insertComma with
                    // 2. Double.parseDouble throws NumberFormatException if DEPOSIT is not
                    // numeric.
                    holder.text(R.id.tv_deposit_money, String.format("￥%s", StringUtils.insertComma(Double.parseDouble(model.getTv04()) + model.getDoubble01(), 2)));
                    // 套餐时间
                    holder.text(R.id.machine_usetime_tv, String.format("%s 至 %s", model.getTv02(), model.getTv018()));
                    holder.text(R.id.tv_order_id, model.getTv06());
                    // orderHints comes from the latest response, so every row shows the same hint
                    // text.
                    holder.text(R.id.tv_order_hints, String.format("设备使用时间%s", orderHints));
                    // An empty upPackageName means the order has no upgrade, so only PACKAGE_PRICE
                    // is shown. Otherwise the upgraded name appears and the price line shows
                    // PACKAGE_PRICE plus upPackageMoney.
                    if (StringUtils.isEmptyNULL(model.getTv015())) {
                        holder.setVisibility(R.id.tv_orderList_upgradedName, View.GONE); // 服务费=剩余服务费+已升级套餐额
                        holder.text(R.id.tv_rest_money, String.format("￥%s", StringUtils.insertComma(model.getTv03(), 2)));
                    } else {
                        holder.setVisibility(R.id.tv_orderList_upgradedName, View.VISIBLE); // 服务费=剩余服务费+已升级套餐额
                        holder.text(R.id.tv_orderList_upgradedName, String.format("已升级套餐：%s", model.getTv015()));
                        holder.text(R.id.tv_rest_money, String.format("￥%s + ￥%s", StringUtils.insertComma(model.getTv03(), 2), StringUtils.insertComma(model.getTv017(), 2)));
                    }
                    Button btn_order_renewal = (Button) holder.findView(R.id.btn_order_renewal);
                    Button btn_order_upgrade = (Button) holder.findView(R.id.btn_order_upgrade);
                    Button btn_order_refund = (Button) holder.findView(R.id.btn_order_refund);
                    // Unlike Myadapter, this load does not apply options, so there is no
                    // placeholder or center crop here.
                    Glide.with(MyOrderActivity.this).load(model.getTv011()).into(list_item_nearby_v2_photo);
                    // The STATUS code decides whether renew and upgrade are offered. Only 2 and 3
                    // show them. Codes 3 to 7 have no state icon, so the icon a recycled row
                    // still holds is cleared first.
                    iv_order_state.setImageDrawable(null);
                    switch (model.getInt01()) {
                        case 1:
                            // 已失效
                            iv_order_state.setImageResource(R.drawable.order_state_1);// 显示失效状态
                            btn_order_renewal.setVisibility(View.GONE);
                            btn_order_upgrade.setVisibility(View.GONE);
                            break;
                        case 2:
                            // 待续费
                            iv_order_state.setImageResource(R.drawable.order_state_2);// 显示待续费状态
                            btn_order_renewal.setVisibility(View.VISIBLE);
                            btn_order_upgrade.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            // 有效
                            btn_order_renewal.setVisibility(View.VISIBLE);
                            btn_order_upgrade.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            // 已结束
                            btn_order_renewal.setVisibility(View.GONE);
                            btn_order_upgrade.setVisibility(View.GONE);
                            break;
                        case 5:
                            // 待付款
                            btn_order_renewal.setVisibility(View.GONE);
                            btn_order_upgrade.setVisibility(View.GONE);
                            break;
                        case 6:
                            // 已付款
                            btn_order_renewal.setVisibility(View.GONE);
                            btn_order_upgrade.setVisibility(View.GONE);
                            break;
                        case 7:
                            // 已退款
                            btn_order_renewal.setVisibility(View.GONE);
                            btn_order_upgrade.setVisibility(View.GONE);
                            break;
                        case 8:
                            // 已退回
                            btn_order_renewal.setVisibility(View.GONE);
                            btn_order_upgrade.setVisibility(View.GONE);
                            iv_order_state.setImageResource(R.drawable.order_state_8);
                            break;
                        // Any STATUS outside 1 to 8 hides both buttons and reuses the
                        // pending-renewal icon.
                        default:
                            btn_order_renewal.setVisibility(View.GONE);
                            btn_order_upgrade.setVisibility(View.GONE);
                            iv_order_state.setImageResource(R.drawable.order_state_2);// 显示待续费状态
                            break;
                    }
                    // The renewal listener is attached on every bind, even when the switch has
                    // hidden the button. The position check protects against a tap after reset has
                    // shrunk alist.
                    btn_order_renewal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (!alist.isEmpty() && position<alist.size()) {
                                Intent intent = new Intent(MyOrderActivity.this, OderRenewalAct.class);
                                intent.putExtra("OrderInfo", alist.get(position));
                                startActivity(intent);// 续费
                            }
                        }
                    });
                    // 已经升级过的套餐不显示升级按钮
                    if ("00".equals(model.getTv012()) || model.getInt02() == 0 || !StringUtils.isEmptyNULL(model.getTv015())) {
                        btn_order_upgrade.setVisibility(View.GONE);// 不显示升级按钮
                    } else {
                        // 显示升级按钮
                        btn_order_upgrade.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (!alist.isEmpty() && position<alist.size()) {
                                    Intent intent = new Intent(MyOrderActivity.this, UpgradeOrderAct.class);
                                    intent.putExtra("OrderInfo", alist.get(position));
                                    startActivity(intent);// 升级
                                }
                            }
                        });
                    }
                    ImageView iv_order_dateState = (ImageView) holder.findView(R.id.iv_order_dateState);
                    // orderDayStatus controls the date badge and the refund button. 1 shows the
                    // expired badge with no refund, 2 shows the near-expiry badge and enables
                    // refund, and any other value hides both.
                    switch (model.getInt03()) {
                        case 1:// 表示过期
                            iv_order_dateState.setVisibility(View.VISIBLE);
                            iv_order_dateState.setImageResource(R.mipmap.ic_outdate);
                            btn_order_refund.setVisibility(View.GONE);
                            break;
                        case 2:// 表示临近过期
                            iv_order_dateState.setVisibility(View.VISIBLE);
                            iv_order_dateState.setImageResource(R.mipmap.ic_endline);
                            btn_order_refund.setVisibility(View.VISIBLE);

                            // Refund opens RefundDepositAct with the tapped ListEntity. It is
                            // reachable only when orderDayStatus is 2.
                            btn_order_refund.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!alist.isEmpty() && position<alist.size()) {
                                        Intent intent = new Intent(MyOrderActivity.this, RefundDepositAct.class);
                                        intent.putExtra("OrderInfo", alist.get(position));
                                        startActivity(intent);
                                    }
                                }
                            });

                            break;
                        default:
                            iv_order_dateState.setVisibility(View.GONE);
                            btn_order_refund.setVisibility(View.GONE);
                            break;
                    }

                }
            }).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (alist.isEmpty() || position>=alist.size()) {
                        return;
                    }
                    Intent intent = new Intent(MyOrderActivity.this, OrderDetail.class);
                    intent.putExtra("orderData", alist.get(position).getArrjson());
                    intent.putExtra("tint", orderHints);
                    intent.putExtra("freight", freight);// 运费
                    startActivity(intent);
                }
            });
            // Attached only on the first call; later calls take the else branch.
            rv_consultOrderList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            // Requests a redraw of the RecyclerView after the adapter has been told that the data
            // changed.
            rv_consultOrderList.invalidate();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // 自动刷新
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void beforeInitActivity() {
        // Back-arrow handler, wrapped in NoDoubleClickListener and played through animateClickView
        // before it acts. It closes the screen, or first opens MainActivity when startFlag is 1.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View clickView) {
                switch (clickView.getId()) {
                    case R.id.btnBack:
                        animateClickView(clickView, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                if (1 == startFlag) {
                                    Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    finish();
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-arrow logic. When startFlag is 1, MainActivity is started before
        // super.onBackPressed closes this screen.
        if (1 == startFlag) {
            Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * 第一个标签设为选中，其余设为未选中
     */
    private void setTextview(TextView... items) {
        // The first argument is always the selected tab, so each caller passes the tapped tab
        // first and the other two after it.
        for (int i = 0; i < items.length; i++) {
            if (i == 0) {
                items[0].setTextColor(getResources().getColor(R.color.bloo));
                items[0].setBackgroundResource(R.drawable.tab_selected);
            } else {
                items[i].setTextColor(getResources().getColor(R.color.darker_gray));
                items[i].setBackgroundResource(R.drawable.tab_unselected);
            }
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Each tab tap follows the same sequence: restyle the tabs, cancel any list request still
        // in flight, reset paging, set the filter, enable the progress dialog and fetch the first
        // page. Cancelling first stops a late response for the old filter from being appended to
        // the new list.
        switch (v.getId()) {
            // Opens the renewal history screen and leaves the list unchanged.
            case R.id.iv_renewal_record:// 续费记录
                Intent intent = new Intent(MyOrderActivity.this, RenewalRecordListAct.class);
                startActivity(intent);
                break;
            case R.id.tv_view_no_delivery_order_item:// 当前订单
                setTextview(tv_view_no_delivery_order_item, tv_view_order_item, tv_view_yes_delivery_order_item);
                // The tag matches the one set on the list request in getHttpData.
                OkGo.getInstance().cancelTag("api_user_order_showlist");
                reset();
                order_type = "1";
                isShowDialog = true;
                getHttpData(order_type);
                break;
            case R.id.tv_view_order_item:// 全部订单
                setTextview(tv_view_order_item, tv_view_no_delivery_order_item, tv_view_yes_delivery_order_item);
                OkGo.getInstance().cancelTag("api_user_order_showlist");
                // In this branch order_type is set before reset. The order makes no difference,
                // because reset does not touch order_type.
                order_type = "";
                reset();
                isShowDialog = true;
                getHttpData(order_type);
                break;
            case R.id.tv_view_yes_delivery_order_item:// 历史订单
                setTextview(tv_view_yes_delivery_order_item, tv_view_order_item, tv_view_no_delivery_order_item);
                OkGo.getInstance().cancelTag("api_user_order_showlist");
                reset();
                order_type = "2";
                isShowDialog = true;
                getHttpData(order_type);
                break;
        }
    }

    /**
     * Returns paging to the first page and empties the list on screen. resetNoMoreData re-enables
     * load more after an earlier finishLoadmoreWithNoMoreData.
     */
    private void reset() {
        alist.clear();
        adapterNotifyDataSetChanged();
        count = 0;
        page = 0;
        dpage = 0;
        startline = 0;
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull to refresh always restarts from row 0 with the current filter.
        reset();
        getHttpData(order_type);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Rounds count / pcount upward. For example, count 23 gives 2 + 1 = 3 pages; after one
        // page dpage is 1, so startline is 10 and another request is sent. After three pages,
        // dpage 3 >= 3 stops loading. With count 0, page is 0, so loading stops immediately.
        page = count / pcount + (count % pcount > 0 ? 1 : 0);
        startline = dpage * pcount;
        // Loading stops once dpage reaches page. Otherwise another request is sent,
        // starting at startline.
        if (dpage >= page) {
            showText("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            getHttpData(order_type);
        }
    }

    /**
     * 订单详情1.用户名称2.收货人3.收货人电话4.收货地址5.订单编号
     */
    private void showOrderDetail(final ListEntity order) {
        // The dialog can be closed with the back key but not by touching outside it. The OK button
        // also dismisses it.
        final Dialog dialog = new AlertDialog.Builder(MyOrderActivity.this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // 注意此处要放在show之后 否则会报异常
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_detail_show, null);
        dialog.setContentView(view);
        // The view fields are reassigned on every call and point at the views of the most recent
        // dialog.
        order_num_tv = (TextView) view.findViewById(R.id.order_num_tv);
        user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
        recieve_name_tv = (TextView) view.findViewById(R.id.recieve_name_tv);
        recieve_phone_tv = (TextView) view.findViewById(R.id.recieve_phone_tv);
        recieve_address_tv = (TextView) view.findViewById(R.id.recieve_address_tv);

        // Fills the dialog from the order's number, buyer name, receiver name, receiver phone and
        // receiver address fields.
        order_num_tv.setText(order.getTv06());// 订单编号
        user_name_tv.setText(order.getTv010());// 购买用户
        recieve_name_tv.setText(order.getTv08());// 收货人名称
        recieve_phone_tv.setText(order.getTv09());// 收货人电话
        recieve_address_tv.setText(order.getTv07());// 收货地址

        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 请求网络获取数据
     */
    private void getHttpData(String orderStatus) {
        HttpParams params = new HttpParams();
        // The member id is read from SPUtils under "MEMBER_ID", with null given as the default.
        String memberId = SPUtils.getInstance(MyOrderActivity.this).get("MEMBER_ID", null);
        params.put("memberId", memberId);// 用户ID
        // orderStatus must not be null. Every shown caller passes order_type, which is always a
        // string.
        if (!orderStatus.equals("")) {
            params.put("order_status", orderStatus);// 订单类型
        }
        params.put("pageSize", pcount);// size(每页多少条)
        // startRow is whatever startline holds at call time: 0 after reset, or the value
        // onLoadmore computed.
        params.put("startRow", startline); // startRow(第几条记录开始)
        // The request is sent only when NetWorkUtil reports a connection; otherwise the else
        // branch closes the pending spinner.
        if (NetWorkUtil.isNetworkConnected(this)) {
            PostRequest orderListRequest = OkGo.<JSONObject>post(HttpUrlCode.api_user_order_showlist);
            // The tag lets a tab switch cancel this request through OkGo.cancelTag.
            orderListRequest.tag("api_user_order_showlist");
            orderListRequest.params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            // Only a tab switch shows the modal progress dialog; pull gestures
                            // keep it hidden.
                            if (isShowDialog) {
                                showProgress();
                            }
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            // The body is expected to hold "list", "totalcount", "tint" and
                            // "freight". Any missing key throws JSONException, which skips the
                            // dpage increment, so the next load more requests the same startRow.
                            JSONObject jo = response.body();
                            try {
                                JSONArray ja = jo.getJSONArray("list");
                                // totalcount arrives as a string and is parsed to an int. The new
                                // value decides the page count at the next load more.
                                count = Integer.parseInt(jo.getString("totalcount"));
                                // The hint and freight values are shared by all rows and are
                                // overwritten by each page.
                                orderHints = jo.getString("tint");
                                freight = jo.getString("freight");
                                // Each order object is mapped onto the generic ListEntity slots
                                // read by the row binders. Every key is read with the throwing
                                // getters, so one missing field aborts the rest of the page.
                                for (int tp = 0; tp < ja.length(); tp++) {
                                    JSONObject jo2 = ja.getJSONObject(tp);
                                    listEntity = new ListEntity();
                                    listEntity.setTv01(jo2.getString("PACKAGE_NAME"));
                                    listEntity.setTv02(jo2.getString("START_TIME"));
                                    listEntity.setTv018(jo2.getString("END_TIME"));
                                    listEntity.setTv03(jo2.getString("PACKAGE_PRICE"));
                                    listEntity.setTv04(jo2.getString("DEPOSIT"));
                                    listEntity.setTv05(jo2.getString("PRICE"));
                                    listEntity.setTv06(jo2.getString("ORDER_NUMBER"));
                                    listEntity.setTv07(jo2.getString("RECEIVER_ADDRESS"));
                                    listEntity.setTv08(jo2.getString("RECEIVER_NAME"));
                                    listEntity.setTv09(jo2.getString("RECEIVER_TETLPHONE"));
                                    listEntity.setTv010(jo2.getString("userName"));
                                    listEntity.setTv011(jo2.getString("EQU_PHOTO_URL")); // 图片路径
                                    listEntity.setTv012(jo2.getString("factoryNo"));
                                    listEntity.setInt01(jo2.getInt("STATUS"));
                                    listEntity.setTv013(jo2.getString("PACKAGE_ID"));
                                    listEntity.setTv014(jo2.getString("sourceType"));
                                    listEntity.setDoubble01(jo2.getDouble("sumgoodsdeposit"));
                                    listEntity.setTv017(jo2.getString("upPackageMoney"));
                                    listEntity.setInt02(jo2.getInt("isUpgrade"));
                                    listEntity.setTv015(jo2.getString("upPackageName"));
                                    listEntity.setDoubble02(jo2.getDouble("upgradeMoney"));
                                    listEntity.setTv016(jo2.getString("upFrontPackageName"));
                                    listEntity.setInt03(jo2.getInt("orderDayStatus"));
                                    // The row's full JSON is kept so the detail screen gets every
                                    // field, not only the mapped ones.
                                    listEntity.setArrjson(jo2.toString());
                                    alist.add(listEntity);
                                }
                                // A page counts as loaded only when it parsed without error.
                                // onLoadmore compares this counter with page.
                                dpage++;
                                // Later requests no longer show the dialog until a tab sets this
                                // flag again.
                                isShowDialog = false;
                                adapterNotifyDataSetChanged();
                                hideProgress();
                            } catch (JSONException e) {
                                hideProgress();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {//刷新函数
                            // The same layout handles both gestures, so whichever one is not
                            // refreshing is treated as a load more and is ended.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            hideProgress();
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            // With no connection the spinner has to be ended here, because no request callback
            // will do it.
            showText("未连接到互联网，请检查网络配置。");
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadmore();
            }
        }
    }

    /**
     * 适配器
     *
     */


    class Myadapter extends BaseAdapter {

        /**
         * ListView-style adapter over the same alist, binding list_item_order rows through the
         * Hodlerrr holder. Its rows offer renewal and a detail link that opens showOrderDetail.
         */
        @Override
        public int getCount() {
            return alist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return alist.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater field is reassigned on every getView call.
            inflater = LayoutInflater.from(MyOrderActivity.this);// 实例化布局转换器对象
            // Views are looked up only when a new row is inflated. Recycled rows reuse the holder
            // stored in the view tag.
            if (convertView == null) {// 减少findViewById调用
                convertView = inflater.inflate(R.layout.list_item_order, null);
                Hodlerrr hod = new Hodlerrr();
                hod.region_name = (TextView) convertView.findViewById(R.id.region_name);//设备区域
                hod.list_item_nearby_v2_photo = (ImageView) convertView.findViewById(R.id.list_item_nearby_v2_photo);// 设备照片
                hod.iv_order_state = (ImageView) convertView.findViewById(R.id.iv_order_state);// 订单状态
                hod.tv_view_product_v2_title = (TextView) convertView.findViewById(R.id.tv_view_product_v2_title);// 设备名称
                hod.list_item_nearby_v2_money = (TextView) convertView.findViewById(R.id.list_item_nearby_v2_money);// 套餐金额
                hod.tv_deposit_money = (TextView) convertView.findViewById(R.id.tv_deposit_money);// 押金金额
                hod.machine_usetime_tv = (TextView) convertView.findViewById(R.id.machine_usetime_tv);// 设备使用时间
                hod.tv_rest_money = (TextView) convertView.findViewById(R.id.tv_rest_money);// 剩余金额
                hod.order_detail_tv = (TextView) convertView.findViewById(R.id.order_detail_tv);// 订单详情
                hod.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);// 订单号
                hod.tv_order_hints = (TextView) convertView.findViewById(R.id.tv_order_hints);// 订单提示
                hod.btn_order_renewal = (Button) convertView.findViewById(R.id.btn_order_renewal);// 续费按钮

                convertView.setTag(hod);
            }
            // Safe to cast because every row this method returns got its Hodlerrr tag when it was
            // inflated.
            MyOrderActivity.Hodlerrr holder = (MyOrderActivity.Hodlerrr) convertView.getTag();
            holder.tv_view_product_v2_title.setText(alist.get(position).getTv01());// 设备名称
            // Shows only START_TIME, whereas the RecyclerView row shows a start-to-end range.
            holder.machine_usetime_tv.setText(alist.get(position).getTv02());
            holder.tv_deposit_money.setText(alist.get(position).getTv04());// 押金金额
            holder.tv_rest_money.setText(alist.get(position).getTv03());// 剩余费
            holder.list_item_nearby_v2_money.setText(alist.get(position).getTv05());//套餐费
            holder.tv_order_hints.setText(String.format("设备使用时间%s", orderHints));
            Glide.with(MyOrderActivity.this)
                    .load(alist.get(position).getTv011())// 设备照片
                    .apply(options)
                    .into(holder.list_item_nearby_v2_photo);
            holder.tv_order_id.setText(alist.get(position).getTv06());
            holder.iv_order_state.setImageDrawable(null);// 3-7无状态图标，清除复用行的旧图标
            // Follows the same STATUS mapping as the RecyclerView binder for the icon and the
            // renewal button; this row has no upgrade or refund button.
            switch (alist.get(position).getInt01()) {
                case 1:
                    // 已失效
                    holder.iv_order_state.setImageResource(R.drawable.order_state_1);// 显示失效状态
                    holder.btn_order_renewal.setVisibility(View.GONE);
                    break;
                case 2:
                    // 待续费
                    holder.iv_order_state.setImageResource(R.drawable.order_state_2);// 显示待续费状态
                    holder.btn_order_renewal.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 有效
                    holder.btn_order_renewal.setVisibility(View.VISIBLE);// 显示续费按钮
                    break;
                case 4:
                    // 已结束
                    holder.btn_order_renewal.setVisibility(View.GONE);
                    break;
                case 5:
                    // 待付款
                    holder.btn_order_renewal.setVisibility(View.GONE);

                    break;
                case 6:
                    // 已付款
                    holder.btn_order_renewal.setVisibility(View.GONE);

                    break;
                case 7:
                    // 已退款
                    holder.btn_order_renewal.setVisibility(View.GONE);
                    break;
                case 8:
                    // 已退回
                    holder.btn_order_renewal.setVisibility(View.GONE);
                    holder.iv_order_state.setImageResource(R.drawable.order_state_8);
                    break;
                default:
                    holder.btn_order_renewal.setVisibility(View.GONE);
                    holder.iv_order_state.setImageResource(R.drawable.order_state_2);// 显示待续费状态
                    break;
            }
            // Reads alist.get(position) at tap time, so the dialog shows whatever order is at that
            // index when the link is tapped.
            holder.order_detail_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrderDetail(alist.get(position));
                }
            });
            // Starts OderRenewalAct with the ListEntity at this position, the same extra key the
            // RecyclerView renewal button uses.
            holder.btn_order_renewal.setOnClickListener(new View.OnClickListener() {//续费点击事件
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(MyOrderActivity.this, OderRenewalAct.class);
                    intent.putExtra("OrderInfo", alist.get(position));
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    /**
     * ViewHolder定义
     *
     */
    static class Hodlerrr {
        /**
         * Caches one row's view references so getView calls findViewById only when a row is first
         * inflated.
         */
        TextView region_name;//设备区域
        ImageView list_item_nearby_v2_photo;// 设备图片
        ImageView iv_order_state;// 订单状态
        TextView tv_view_product_v2_title;// 设备名称
        TextView list_item_nearby_v2_money;// 套餐金额
        TextView tv_deposit_money;// 押金
        TextView machine_usetime_tv;// 使用时间
        TextView tv_rest_money;// 剩余金额
        TextView order_detail_tv;// 订单详情
        TextView tv_order_id;// 订单号
        TextView tv_order_hints;// 订单提示
        Button btn_order_renewal;// 续费按钮
    }

}

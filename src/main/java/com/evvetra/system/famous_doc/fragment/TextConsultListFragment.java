/*
 * Shows a pull-to-refresh, paged list of text consultation orders for the current user and opens a
 * chat screen when a row or its state label is tapped. The list type passed to newInstance decides
 * whether requests include the code parameter. Paging state lives in dpage, startRow, count and
 * isReFresh, which are shared between onRefresh, onLoadmore and the asynchronous callback. That
 * callback appends parsed orders, stores isAllowVoice from the response and redraws the adapter.
 * Chat screens receive isAllowVoice, and returning from one with RESULT_FINISH_CONSULT reloads the
 * list.
 */
package com.evvetra.system.famous_doc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.ConsultTextOrderDetailAct;
import com.evvetra.system.consult_new.TextConsultChatAct;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.consult_psy.PsyConsultChatAct;
import com.evvetra.system.consult_psy.PsyConsultDetailAct;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.base.LazyLoadFragment2;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文
 */
public class TextConsultListFragment extends LazyLoadFragment2 implements OnRefreshListener, OnLoadmoreListener {

    //列表类型
    public static final String CONSULT_LIST_TYPE = "ConsultListType";
    /**
     * Only OAG_CONSULT_LIST changes the request, by adding code=1. FAMOUS_CONSULT_LIST and the
     * default 0 send the same parameters.
     */
    public static final int OAG_CONSULT_LIST = 1;
    public static final int FAMOUS_CONSULT_LIST = 2;

    @BindView(R.id.list)
    RecyclerView rv_consultOrderList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ClassicsHeader mClassicsHeader;   //经典下拉刷新头部
    protected StateView mStateView;

    /**
     * Pages appended since the last reset; it is advanced only after a 200 response, so a failed
     * load-more retries the same page.
     */
    private int dpage = 0;
    /**
     * Row offset for the next request: 0 after a reset, otherwise dpage * 10 set in onLoadmore.
     */
    private int startRow = 0;
    private int page;
    private int count;   //列表总条数
    /**
     * Chooses between finishRefresh with list replacement and finishLoadmore with appending when
     * the response arrives.
     */
    private boolean isReFresh = true;

    //实体集合
    private List<ConsultOrderEntity> mOrderDatas = new ArrayList<>();
    /**
     * Read from the arguments in onCreate; it stays 0 when no argument was set.
     */
    private int consultListType = 0;
    private BaseRecyclerAdapter<ConsultOrderEntity> adapter;
    /**
     * Starts at 1 and is overwritten only when a successful response carries isAllowVoice, so a
     * response without that key keeps the last value seen.
     */
    private int isAllowVoice = 1;

    //获取实例
    public static TextConsultListFragment newInstance(int consultListType) {
        TextConsultListFragment fragment = new TextConsultListFragment();
        Bundle args = new Bundle();
        // Stored in the arguments Bundle so onCreate can read it back when the fragment is
        // recreated.
        args.putInt(CONSULT_LIST_TYPE, consultListType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            consultListType = getArguments().getInt(CONSULT_LIST_TYPE, 0);
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_text_consult_list;
    }

    @Override
    protected void initView() {
        // The loading, retry and empty overlays are attached to refreshLayout; the success
        // callback later picks between empty and content.
        mStateView = StateView.inject(refreshLayout);
        if (mStateView != null) {
            //设置使用默认的加载中、网络异常资源
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.layout_state_view_empty);
        }
        //监听事件
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        //设置RecylerView控件基础参数
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(dividerItemDecoration);

        // The cast requires the layout's header to be a ClassicsHeader; any other header type
        // throws ClassCastException here.
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));

        // Builds the adapter over the still-empty list, so rows can show as soon as the first
        // response fills mOrderDatas.
        adapterNotifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        //如果不在刷新中,就自动刷新
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            // autoRefresh fires onRefresh, which resets paging and sends the request; the
            // isRefreshing check prevents a second one while a refresh is running.
            refreshLayout.autoRefresh();
        }
    }

    //重置数据
    private void resetpage() {
        // Puts paging back on the first page and re-enables load-more if an earlier pass hit the
        // end of the list.
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        if (refreshLayout != null) {
            refreshLayout.resetNoMoreData();
        }
    }

    /********
     * 刷新
     *******/
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        resetpage();
        buildGetConsultOrderList();
    }

    /********
     * 加载
     *******/
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        isReFresh = false;
        //计算页
        page = count / 10 + ((count % 10) > 0 ? 1 : 0);
        // With dpage 1 after a refresh, the next request starts at row 10, which is the second
        // page of 10.
        startRow = dpage * 10;
        // Requests stop once dpage reaches page.
        if (dpage >= page) {
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            buildGetConsultOrderList();
        }
    }

    /**
     * 咨询订单列表参数
     */
    private void buildGetConsultOrderList() {
        HttpParams params = new HttpParams();
        // These flags go with every request unchanged; only code depends on consultListType.
        params.put("userFlag", 1);
        params.put("userId", getMemberId());
        // Must stay equal to the 10 used in onLoadmore, or the page count and offsets no longer
        // line up with the server's pages.
        params.put("pageSize", 10);
        params.put("userStatus", 1);
        params.put("startRow", startRow);
        if (OAG_CONSULT_LIST == consultListType)
            params.put("code", 1);
        getConsultOrderList(params);
    }

    /**
     * 获取咨询订单列表
     */
    private void getConsultOrderList(HttpParams params) {
        // The callback reads isReFresh and the paging fields when the response arrives, not when
        // the request was built.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_CONSULT_ORDER_LIST)
                .tag("API_GET_CONSULT_ORDER_LIST")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // Only return_code 200 is treated as success; any other code finishes
                            // the spinner and shows return_msg.
                            int returnCode = jsonObject.getInt("return_code");
                            if (200 == returnCode) {
                                // Checked before the list or any view is touched.
                                if (!hasExist()) {
                                    return;
                                }
                                // Clearing before appending makes a refresh replace the list
                                // instead of extending it.
                                if (isReFresh) {
                                    mOrderDatas.clear();
                                    //刷新成功只有一页
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadmore();
                                }
                                // The server's total row count, kept for the next onLoadmore page
                                // calculation.
                                count = jsonObject.getInt("count");
                                //订单列表实体类
                                Gson gson = new Gson();
                                ConsultOrderEntity consultOrderEntity;
                                // Orders come under the key list. A non-object item makes
                                // getJSONObject throw, and control moves to the catch block with
                                // the earlier items already added.
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    consultOrderEntity = gson.fromJson(object.toString(), ConsultOrderEntity.class);
                                    mOrderDatas.add(consultOrderEntity);
                                }
                                //判断状态
                                if (mOrderDatas.isEmpty()) {
                                    // The empty or content state is judged on the whole
                                    // accumulated list, not only on this page.
                                    mStateView.showEmpty();
                                } else {
                                    mStateView.showContent();
                                }

                                if(jsonObject.has("isAllowVoice"))
                                    isAllowVoice = jsonObject.getInt("isAllowVoice");

                                // Counted only here, so dpage matches pages actually appended; a
                                // refresh takes it from 0 to 1.
                                dpage++;
                                adapterNotifyDataSetChanged();
                            } else {
                                // When hasExist() is false the finish calls are skipped, but
                                // return_msg is still shown as a toast.
                                if (hasExist()) {
                                    if (isReFresh) {
                                        refreshLayout.finishRefresh();
                                    } else {
                                        refreshLayout.finishLoadmore();
                                    }
                                }
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure only finishes the spinner; unlike the other failure
                            // paths, no toast is shown.
                            if (hasExist()) {
                                if (isReFresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadmore();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // When hasExist() is false nothing happens here, neither the finish call
                        // nor the toast.
                        if (!hasExist()) {
                            return;
                        }
                        // Paging fields stay unchanged, so the next load-more asks for the same
                        // startRow.
                        if (isReFresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        showToast(R.string.noNetWorkOrDateError);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /***********
     * 刷新数据
     ************/
    private void adapterNotifyDataSetChanged() {
        // The adapter is built once over mOrderDatas with the row layout; later calls only call
        // notifyDataSetChanged and never pass a new list.
        if (adapter == null) {

            adapter = new BaseRecyclerAdapter<ConsultOrderEntity>(mOrderDatas, R.layout.list_item_text_consult_order_list) {

                @Override
                protected void onBindViewHolder(SmartViewHolder holder, final ConsultOrderEntity consultOrderEntity, int position) {
                    holder.text(R.id.tv_consult_order_list_item_price,
                            StringUtils.insertComma(consultOrderEntity.getOrderMoney(), 2) + "元"); //价格
                    holder.text(R.id.tv_consult_order_list_item_orderTime, consultOrderEntity.getOrderTime());
                    holder.text(R.id.tv_consult_order_list_item_doctor, consultOrderEntity.getDoc_name());
                    holder.text(R.id.tv_consult_order_list_item_patient, consultOrderEntity.getUsername());

                    TextView consult_order_list_item_orderState = (TextView) holder.findView(R.id.tv_consult_order_list_item_orderState);
                    // The listener is set again on every bind, so a recycled label always opens
                    // the chat for the order it currently shows, just as a row click does.
                    consult_order_list_item_orderState.setOnClickListener(v -> startChatAct(consultOrderEntity));
                    // The waiting text shows only when replyFalg is 0 and STATUS is not 5. For
                    // example, replyFalg 0 with STATUS 5 shows the view-conversation text instead.
                    if (consultOrderEntity.getReplyFalg() == 0 && consultOrderEntity.getSTATUS() != 5) {
                        consult_order_list_item_orderState.setText("等待医生回复");
                    } else {
                        consult_order_list_item_orderState.setText("查看交流");
                    }

                    TextView tv_msgCount = (TextView) holder.findView(R.id.tv_msgcount);
                    // Both branches set the visibility because a recycled holder keeps the badge
                    // state of the row it showed before.
                    if (consultOrderEntity.getUnreadCount() > 0) {
                        tv_msgCount.setText(String.valueOf(consultOrderEntity.getUnreadCount()));
                        tv_msgCount.setVisibility(View.VISIBLE);
                    } else {
                        tv_msgCount.setVisibility(View.GONE);
                    }

                    ImageView consult_order_list_item_finish = (ImageView) holder.findView(R.id.iv_consult_order_list_item_finish);
                    // STATUS 3 shows the finish icon and STATUS 5 the refund icon; any other value
                    // hides the image, so a recycled row never keeps a stale icon.
                    if (3 == consultOrderEntity.getSTATUS()) {
                        consult_order_list_item_finish.setVisibility(View.VISIBLE);
                        consult_order_list_item_finish.setImageResource(R.drawable.icon_text_consult_finish);
                    } else if (5 == consultOrderEntity.getSTATUS()) {
                        //订单取消(已退款)
                        consult_order_list_item_finish.setVisibility(View.VISIBLE);
                        consult_order_list_item_finish.setImageResource(R.drawable.ic_refund);
                    } else {
                        consult_order_list_item_finish.setVisibility(View.GONE);
                    }

                    //是否是特需专家
                    if (consultOrderEntity.getIsFamousDoctor() == 0) {
                        // The badge is hidden only for 0; any other value shows it.
                        holder.setVisibility(R.id.iv_isFamousDoctor, View.GONE);
                    } else {
                        holder.setVisibility(R.id.iv_isFamousDoctor, View.VISIBLE);
                    }

                }
            };
            rv_consultOrderList.setAdapter(adapter);
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mOrderDatas directly, so the list and the adapter rows
                    // must stay in step.
                    ConsultOrderEntity orderEntity = mOrderDatas.get(position);
                    startChatAct(orderEntity);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void startToOrderDetailAct(ConsultOrderEntity consultOrderEntity) {
        // Doc_status 0 opens ConsultTextOrderDetailAct with the order number and the order, and 1
        // opens PsyConsultDetailAct with the order. For any other value nothing is started.
        if (consultOrderEntity.getDoc_status() == 0) {
            Intent intent = new Intent(getActivity(), ConsultTextOrderDetailAct.class);
            intent.putExtra("consultOrderId", consultOrderEntity.getOrder_no());
            intent.putExtra("doctorInfo", consultOrderEntity);
            startActivity(intent);
        } else if (1 == consultOrderEntity.getDoc_status()) {
            Intent intent = new Intent(getActivity(), PsyConsultDetailAct.class);
            intent.putExtra("doctorInfo", consultOrderEntity);
            startActivity(intent);
        }
    }

    private void startChatAct(ConsultOrderEntity consultOrderEntity) {
        // Uses the same Doc_status split as the detail screens: 0 opens the text chat and 1 opens
        // the psychology chat. Both get the order and the current isAllowVoice, and any other
        // value starts nothing.
        if (consultOrderEntity.getDoc_status() == 0) {
            Intent intent = new Intent(getActivity(), TextConsultChatAct.class);
            intent.putExtra("doctorInfo", consultOrderEntity);
            intent.putExtra("isAllowVoice", isAllowVoice);
            // Request code 1001 is matched in onActivityResult; both values must change together.
            startActivityForResult(intent, 1001);
        } else if (1 == consultOrderEntity.getDoc_status()) {
            Intent intent = new Intent(getActivity(), PsyConsultChatAct.class);
            intent.putExtra("doctorInfo", consultOrderEntity);
            intent.putExtra("isAllowVoice", isAllowVoice);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // autoRefresh is called here without the isRefreshing check that loadData makes.
        if (requestCode == 1001 && resultCode == TextConsultChatAct.RESULT_FINISH_CONSULT) {
            refreshLayout.autoRefresh();
        }
    }
}

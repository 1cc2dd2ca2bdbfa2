/*
 * Shows a pull-to-refresh, page-by-page list of phone consultation orders for the current member
 * and opens an order's detail screen when a row is tapped. initView wires the refresh layout, the
 * state overlays and the list. A refresh resets paging and posts a request; it can come from
 * loadData, from a detail screen returning, or from the user. Load-more posts the next page of 10
 * rows. The fields dpage, startRow, count and isReFresh carry paging state between the listeners
 * and the asynchronous callback, which appends parsed orders to mOrderDatas and redraws the
 * adapter that is built once in initView.
 */
package com.evvetra.system.famous_doc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.factory.base.LazyLoadFragment2;
import com.evvetra.system.famous_doc.call_consult.CallConsultDetailAct;
import com.evvetra.system.famous_doc.call_consult.CallConsultListAdapter;
import com.evvetra.system.famous_doc.call_consult.CallConsultOrderEntity;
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
 * The fragment is its own refresh and load-more listener, so both gestures lead into the same
 * request builder and the same response callback.
 */
public class CallConsultListFragment extends LazyLoadFragment2 implements OnRefreshListener, OnLoadmoreListener {

    private static final String ARG_PARAM1 = "param1";

    private String mParam1;

    @BindView(R.id.list)
    RecyclerView rv_consultOrderList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ClassicsHeader mClassicsHeader;   //经典下拉刷新头部
    protected StateView mStateView;


    /**
     * Pages appended since the last reset. It only advances in the success callback, so a failed
     * load leaves it unchanged and the next load-more asks for the same page again.
     */
    private int dpage = 0;
    /**
     * Offset of the first row to request. It is 0 after a reset and dpage * 10 when a load-more is
     * about to send.
     */
    private int startRow = 0;
    /**
     * Total page count, recomputed from count on every load-more.
     */
    private int page;
    private int count;   //列表总条数
    /**
     * Tells the shared callback whether the pending request came from a refresh (replace the list,
     * call finishRefresh) or from a load-more (append, call finishLoadmore).
     */
    private boolean isReFresh = true;

    //实体集合
    private List<CallConsultOrderEntity> mOrderDatas = new ArrayList<>();
    /**
     * Stays null until the first adapterNotifyDataSetChanged call creates it.
     */
    CallConsultListAdapter callConsultListAdapter;

    //构造一个新的实例
    public static CallConsultListFragment newInstance(String param1) {
        // The argument goes into the arguments Bundle rather than a field, so onCreate can read it
        // back into mParam1 when the fragment is recreated.
        CallConsultListFragment fragment = new CallConsultListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isNeedReload() {
        return true;
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_call_consult_list;
    }

    @Override
    protected void initView() {
        // The loading, retry and empty overlays are attached to refreshLayout; the success
        // callback later switches between the empty and content states.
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
        // Creates the adapter while mOrderDatas is still empty, so the list has an adapter before
        // the first response arrives.
        adapterNotifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected void loadData() {
        //如果不在刷新中,就自动刷新
        refreshList();
    }

    //自动刷新
    private void refreshList() {
        // Skipping autoRefresh while a refresh is already running avoids a second request.
        // autoRefresh fires onRefresh, which does the reset and sends the request.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.autoRefresh();
        }
    }

    //重置数据
    private void resetpage() {
        // Puts paging back on the first page and clears the layout's no-more-data state, so
        // load-more works again after the end of the list was reached earlier.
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
        // dpage pages are already shown, so the next page starts at row dpage * 10; with dpage 2
        // the request starts at row 20.
        startRow = dpage * 10;
        // Requests stop once dpage reaches page. The toast and the no-more-data state then
        // end the pull-up.
        if (dpage >= page) {
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            buildGetConsultOrderList();
        }
    }

    /**
     * 电话咨询列表参数
     */
    private void buildGetConsultOrderList() {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        // Must stay equal to the 10 used in onLoadmore, or the page count and row offsets stop
        // matching what the server returns.
        params.put("pageSize", 10);
        params.put("startRow", startRow);
        getConsultOrderList(params);
    }

    /**
     * 获取电话咨询列表
     */
    private void getConsultOrderList(HttpParams params) {
        // The callback reads isReFresh and the paging fields when the response arrives, not when
        // the request was built.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_CALL_CONSULT_LIST)
                .tag("API_GET_CALL_CONSULT_LIST")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        // When hasExist() is false the whole response is dropped, including the
                        // finish calls, so nothing touches the views.
                        if (!hasExist()) {
                            return;
                        }
                        try {
                            int returnCode = jsonObject.getInt("return_code");
                            // Only return_code 200 counts as success; any other value finishes the
                            // spinner and shows the server's return_msg.
                            if (200 == returnCode) {
                                if (isReFresh) {
                                    // Clearing before appending makes a refresh replace the list
                                    // instead of adding to it.
                                    mOrderDatas.clear();
                                    //刷新成功只有一页
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadmore();
                                }
                                // The server's total, kept for the page calculation in the next
                                // onLoadmore.
                                count = jsonObject.getInt("count");
                                //订单列表实体类
                                Gson gson = new Gson();
                                CallConsultOrderEntity consultOrderEntity;
                                JSONArray jsonArray = jsonObject.getJSONArray("callList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getJSONObject throws JSONException for an item that is not
                                    // an object, which sends control to the catch block with the
                                    // earlier items already in the list.
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    consultOrderEntity = gson.fromJson(object.toString(), CallConsultOrderEntity.class);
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

                                // Counted only after a 200 response, so dpage matches the pages
                                // actually appended. A refresh takes it from 0 to 1.
                                dpage++;
                                adapterNotifyDataSetChanged();
                            } else {
                                if (isReFresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadmore();
                                }
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            // A missing key or a malformed body ends up here. The spinner still
                            // has to be finished, or the layout would stay in its refreshing or
                            // loading state.
                            e.printStackTrace();
                            if (isReFresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            showToast(R.string.noNetWorkOrDateError);
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Paging fields are left as they were, so the next load-more asks for the
                        // same startRow.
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
        // The adapter is built once around mOrderDatas. Later calls only call notifyDataSetChanged
        // and never pass a new list.
        if (callConsultListAdapter == null) {
            callConsultListAdapter = new CallConsultListAdapter(mOrderDatas);
            rv_consultOrderList.setAdapter(callConsultListAdapter);
            callConsultListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes mOrderDatas directly, so the list and the adapter rows
                    // must stay in step.
                    CallConsultOrderEntity orderEntity = mOrderDatas.get(position);
                    startToOrderDetailAct(orderEntity);
                }
            });
        } else {
            callConsultListAdapter.notifyDataSetChanged();
        }
    }

    private void startToOrderDetailAct(CallConsultOrderEntity consultOrderEntity) {
        Intent intent = new Intent(getActivity(), CallConsultDetailAct.class);
        intent.putExtra("doctorInfo", consultOrderEntity);
        // Request code 2305 is checked again in onActivityResult; both values must change
        // together.
        startActivityForResult(intent, 2305);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a detail screen started here that returns RESULT_REFRASH_LIST reloads the list, and
        // refreshList skips it if a refresh is already running.
        if (requestCode == 2305 && resultCode == CallConsultDetailAct.RESULT_REFRASH_LIST) {
            refreshList();
        }
    }

}

/*
 * Shows the current member's renewal records in a pull-to-refresh list. onCreate wires the refresh
 * and load-more gestures to this activity and starts a refresh. Both gestures call
 * getRenewalRecordList, which POSTs the member id and parses the JSON "list" array with Gson into
 * the shared mOrderDatas list. The isReFresh flag is set before each request and read by the
 * callback. It decides whether the list is cleared first and which finish animation ends the
 * gesture. The request is tagged so onDestroy can cancel it by the same string.
 */
package com.evvetra.system.my.order;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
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
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.factory.HDBaseActivity;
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
 * Acts as its own refresh and load-more listener, so both gestures go through one request path and
 * share the paging fields below.
 */
public class RenewalRecordListAct extends HDBaseActivity implements OnRefreshListener, OnLoadmoreListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView rv_consultOrderList;

    private ClassicsHeader mClassicsHeader;//顶部下拉头部
    /**
     * Counts pages appended since the last reset: it is raised only by a response with return_code
     * 200 and set back to 0 by resetpage.
     */
    private int dpage = 0;//请求数据页码
    private int page, count, startRow = 0;
    /**
     * True makes the next successful response clear the list before appending and end with
     * finishRefresh; false appends and ends with finishLoadmore.
     */
    private boolean isReFresh = true;//是否刷新数据
    /**
     * The adapter is built over this list object, so it is changed in place rather than replaced,
     * and the adapter sees new rows after a notify.
     */
    private List<RenewRecordEntity> mOrderDatas = new ArrayList<>();
    private BaseRecyclerAdapter<RenewRecordEntity> adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_renewal_record_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rv_consultOrderList = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setEnableLoadmore(false);//首次不加载
        // Fires the refresh gesture from code, which reaches onRefresh and so makes the first
        // request without a user pull.
        refreshLayout.autoRefresh();
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(itemDecoration);
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // The pull header shows the last update time with this pattern in the China locale.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // On this first call the adapter is null, so it is created over the still empty list and
        // attached; later calls only notify it.
        adapterNotifyDataSetChanged();
    }

    /**
     * 重置上拉加载页码等参数
     */
    private void resetpage() {
        // Set here so the response that follows replaces the list instead of appending to it.
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        if (refreshLayout != null) {
            // Clears an earlier finishLoadmoreWithNoMoreData state so load-more can fire again
            // after a refresh; the null check covers a call before the view is looked up.
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        resetpage();
        buildGetConsultOrderList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        isReFresh = false;
        // Ceiling division by a page size of ten: count 25 gives 2 + 1 = 3, while count 20 gives 2
        // + 0 = 2.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);
        startRow = dpage * 10;
        // With page 3, loading continues while dpage is 0 to 3 and stops with a toast once dpage
        // reaches 4.
        if (dpage > page) {
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            buildGetConsultOrderList();

        }
    }

    private void buildGetConsultOrderList() {
        HttpParams httpParams = new HttpParams();
        // The only parameter is the member id returned by getMemberId.
        httpParams.put("memberId", getMemberId());
        getRenewalRecordList(httpParams);
    }

    /**
     * 续租原记录
     */
    private void getRenewalRecordList(HttpParams params) {
        // The tag string must match the one in onDestroy for the cancel there to reach this
        // request.
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.API_GET_RENEWAL_RECORD).tag("API_GET_RENEWAL_RECORD");
        request.params(params).execute(new JsonCallback() {

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {

                    // Any other code shows return_msg and leaves the list and dpage as they were;
                    // a missing key raises JSONException, which is only printed.
                    if (200 == jsonObject.getInt("return_code")) {
                        if (isReFresh) {
                            mOrderDatas.clear();
                        }

                        Gson gson = new Gson();

                        JSONArray jarry = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jarry.length(); i++) {
                            // Each element is turned back into a string and mapped by Gson onto
                            // fields of the same name, so JSON keys must match them exactly, case
                            // included.
                            RenewRecordEntity entity = gson.fromJson(jarry.getJSONObject(i).toString(), RenewRecordEntity.class);
                            mOrderDatas.add(entity);
                        }
                        // Raised only after a page has been appended, so a failed or rejected
                        // response does not move the page count.
                        dpage++;
                        adapterNotifyDataSetChanged();
                    } else {
                        showToast(jsonObject.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                // Shows one generic message for any request error and leaves the list unchanged.
                showToast(R.string.noNetWorkOrDateError);
            }

            @Override
            public void onFinish() {
                // Runs after either success or error, so the animation started by the gesture is
                // always stopped, chosen by the same flag used in onSuccess.
                if (isReFresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * 刷新适配器
     */
    private void adapterNotifyDataSetChanged() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<RenewRecordEntity>(mOrderDatas, R.layout.list_item_renewal_record_list) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, RenewRecordEntity model, int position) {
                    holder.text(R.id.tv_renewal_record_list_item_orderNo, model.order_number);
                    holder.text(R.id.tv_renewal_record_list_item_num, model.conRentNum);
                    // The amount is passed to StringUtils.insertComma with 2 and shown after a ￥
                    // sign.
                    holder.text(R.id.tv_renewal_record_list_item_money, String.format("￥%s", StringUtils.insertComma(model.money,2)));
                    holder.text(R.id.tv_renewal_record_list_item_time, model.orderTime);
                    holder.text(R.id.tv_renewal_record_list_item_endTime, model.END_TIME);
                }
            };
            rv_consultOrderList.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
            rv_consultOrderList.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still running under the tag used in getRenewalRecordList before the
        // activity is torn down.
        OkGo.getInstance().cancelTag("API_GET_RENEWAL_RECORD");
        super.onDestroy();
    }

    /**
     * Gson fills these fields by name from each element of the response "list"; their mixed naming
     * follows the JSON keys.
     */
    class RenewRecordEntity {
        String order_number;
        String conRentNum;
        String money;
        String orderTime;
        String END_TIME;
        String unit;
        String PACKAGE_NAME;
    }


}

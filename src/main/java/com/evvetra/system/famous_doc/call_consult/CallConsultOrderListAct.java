/*
 * Shows the signed-in member's call-consultation orders in a pull-to-refresh list that loads ten
 * orders per request. A pull or autoRefresh resets the paging state and requests from row 0; a
 * load-more requests the next block of ten until the server's total count is reached. Both paths
 * post to the same endpoint, and one success handler either replaces or appends to mOrderDatas,
 * the list the adapter was built on, then refreshes the adapter. Tapping a row opens the detail
 * screen, a matching result from it reloads the list, and a pushFlag of 1 makes back and home open
 * the main screen first.
 */
package com.evvetra.system.famous_doc.call_consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.evvetra.system.MainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    通话订单列表
 */
public class CallConsultOrderListAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {

    SmartRefreshLayout refreshLayout;
    private ClassicsHeader mClassicsHeader;
    /**
     * Total number of pages, derived from count in onLoadmore.
     */
    private int page;
    /**
     * Total order count last reported by the server; stays 0 until the first successful response.
     */
    private int count;
    /**
     * Pages loaded since the last reset; the next request starts at dpage * 10.
     */
    private int dpage = 0; // from 0
    private int startRow = 0;
    /**
     * True for a refresh and false for a load-more; the shared response handler uses it to choose
     * between clearing and appending, and which finish call to make.
     */
    private boolean isReFresh = true;
    /**
     * Passed to the adapter's constructor, so changes made here appear once notifyDataSetChanged
     * is called.
     */
    private List<CallConsultOrderEntity> mOrderDatas = new ArrayList<>();
    RecyclerView rv_consultOrderList;
    CallConsultListAdapter callConsultListAdapter;
    /**
     * Read from the pushFlag extra; 1 marks a launch that must open MainActivity on leaving, and a
     * missing extra leaves it at 0.
     */
    private int startFlag = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_call_consult_order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rv_consultOrderList = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) startFlag = bundle.getInt("pushFlag", 0);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(dividerItemDecoration);
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Building the adapter before the first response lets the empty-state layout show while
        // the list is still empty.
        adapterNotifyDataSetChanged();
        // Starts the refresh header, which calls onRefresh and so sends the first request.
        refreshList();
    }

    private void refreshList() {
        // Skipped while a refresh is already running, so a second request is not started on top of
        // it.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // A new intent without extras keeps the previous flag value.
        if (bundle != null) startFlag = bundle.getInt("pushFlag", 0);

        // Only a launch flagged 1 reloads the list; other re-deliveries leave it unchanged.
        if (startFlag == 1 && refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.autoRefresh();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Starts MainActivity and then still lets super handle home; this method consumes
                // nothing itself.
                if (1 == startFlag) {
                    startActivity(new Intent(CallConsultOrderListAct.this, MainActivity.class));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before this screen finishes, so backing out of a launch flagged
        // 1 leads to the main screen.
        if (1 == startFlag) {
            startActivity(new Intent(CallConsultOrderListAct.this, MainActivity.class));
        }
        super.onBackPressed();
    }

    private void resetpage() {
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        // Clears any no-more-data state left by an earlier load-more so that paging can resume.
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        resetpage();
        buildGetConsultOrderList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        isReFresh = false;
        // Ceiling of count / 10: with count 23, page is 2 + 1 = 3. After the first refresh dpage
        // is 1, so this load asks for startRow 10, the next one for 20, and the one after that
        // finds dpage 3 >= 3 and stops.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);
        startRow = dpage * 10;

        // Also true before any successful response, because count is still 0, so page and dpage
        // are both 0.
        if (dpage >= page) {
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            buildGetConsultOrderList();
        }
    }

    private void buildGetConsultOrderList() {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId(), new boolean[0]);
        // Must stay equal to the 10 used in onLoadmore, or startRow and the page count stop
        // matching the server's pages.
        params.put("pageSize", 10, new boolean[0]);
        params.put("startRow", startRow, new boolean[0]);
        getConsultOrderList(params);
    }

    // 加载通话订单
    private void getConsultOrderList(HttpParams params) {
        // The tag lets OkGo find and cancel this request by name.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_CALL_CONSULT_LIST)
                .tag("API_GET_CALL_CONSULT_LIST")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject responseObj = response.body();

                        try {
                            if (200 == responseObj.getInt("return_code")) {

                                // On a refresh the old rows are dropped only here, after a
                                // successful response, so a failed refresh leaves them on screen.
                                if (isReFresh) {
                                    mOrderDatas.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadmore();
                                }
                                // count is the server's total across all pages, not the size of
                                // this batch.
                                count = responseObj.getInt("count");
                                Gson gson = new Gson();
                                JSONArray jsonArray = responseObj.getJSONArray("callList");

                                CallConsultOrderEntity orderResEntity;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into JSON text and parsed by
                                    // Gson, with field names matched to keys.
                                    orderResEntity = gson.fromJson(jsonArray.getJSONObject(i).toString(), CallConsultOrderEntity.class);
                                    mOrderDatas.add(orderResEntity);
                                }

                                // dpage advances only on success, so a failed load-more retries
                                // the same startRow next time.
                                dpage++;
                                adapterNotifyDataSetChanged();

                            } else {
                                // Every failure path still finishes the refresh or load-more so
                                // that its indicator stops.
                                if (isReFresh) refreshLayout.finishRefresh();
                                else refreshLayout.finishLoadmore();
                                showToast(responseObj.getString("return_msg"));

                            }
                        } catch (JSONException jsone) {
                            jsone.printStackTrace();
                            if (isReFresh) refreshLayout.finishRefresh();
                            else refreshLayout.finishLoadmore();
                            showToast(R.string.noNetWorkOrDateError);
                        }
                    }

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Returns before touching the views of an activity that has already been
                        // destroyed.
                        if (isDestroyed()) return;
                        if (isReFresh) refreshLayout.finishRefresh();
                        else refreshLayout.finishLoadmore();
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });

    }

    private void adapterNotifyDataSetChanged() {
        if (callConsultListAdapter == null) {
            // Created only once; later calls just notify, because the adapter already holds
            // mOrderDatas.
            callConsultListAdapter = new CallConsultListAdapter(mOrderDatas);
            callConsultListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_consultOrderList);
            rv_consultOrderList.setAdapter(callConsultListAdapter);
            callConsultListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes mOrderDatas directly, the same list the adapter displays.
                    startToOrderDetailAct(mOrderDatas.get(position));
                }
            });
        } else {
            callConsultListAdapter.notifyDataSetChanged();
        }
    }


    private void startToOrderDetailAct(CallConsultOrderEntity orderInfo) {
        Intent intent = new Intent(this, CallConsultDetailAct.class);
        // Passes the whole entity as a Serializable extra under the key doctorInfo.
        intent.putExtra("doctorInfo", orderInfo);
        startActivityForResult(intent, CallConsultDetailAct.REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen must return exactly this result code to trigger a reload.
        if (requestCode == CallConsultDetailAct.REQUEST_CODE && resultCode == CallConsultDetailAct.RESULT_REFRASH_LIST) {
            refreshList();
        }
    }


}

/*
 * Lists the text consultation orders for the member from getMemberId in a pull-to-refresh list,
 * ten rows per request. A refresh resets the paging fields and asks for rows from 0. It runs on
 * create, on a new intent whose pushFlag is 1, or when a chat screen returns the finish result.
 * Load-more derives the next offset from the server's total count and the pages loaded so far. One
 * OkGo callback parses each response into mOrderDatas, clearing it first only for a refresh, and
 * tapping a row opens a chat screen chosen by the order's doc_status.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nukc.stateview.StateView;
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
import com.evvetra.system.MainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.consult_psy.PsyConsultChatAct;
import com.evvetra.system.consult_psy.PsyConsultDetailAct;
import com.evvetra.system.entity.ConsultOrderEntity;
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

/**
 * 文字订单列表页面
 */
public class TextConsultOrderListAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView rv_consultOrderList;
    private ClassicsHeader mClassicsHeader;

    private int page; ///页数
    /**
     * Pages received successfully since the last refresh; it rises only after a 200 response, so a
     * failed load-more retries the same offset next time.
     */
    private int dpage = 0;
    private int count;/////总条目
    private int startRow = 0;/////请求第几项开始的数据.
    /**
     * Read by the network callback to decide whether to clear the list and whether to finish the
     * refresh or the load-more indicator, so it must be set before each request is built.
     */
    private boolean isReFresh = true;///是否刷新

    private List<ConsultOrderEntity> mOrderDatas = new ArrayList<>();
    private BaseRecyclerAdapter<ConsultOrderEntity> adapter;

    public static final int OAG_CONSULT_LIST = 1;
    public static final int FAMOUS_CONSULT_LIST = 2;
    public static final String CONSULT_LIST_TYPE = "ConsultListType";

    /**
     * Read from the CONSULT_LIST_TYPE extra; only OAG_CONSULT_LIST changes the request, by adding
     * code=1.
     */
    private int consultListType = 0;
    /**
     * Set from the "pushFlag" extra; when it is 1, leaving this screen opens MainActivity first
     * and a new intent triggers a refresh.
     */
    private int startFlag = 0;

    /**
     * Replaced from the latest successful response when it carries isAllowVoice, then passed to
     * whichever chat screen is opened.
     */
    private int isAllowVoice = 1;//1，允许语音，默认允许

    protected StateView mStateView;//加载数据的view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rv_consultOrderList = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The state view is injected over the refresh layout so the loading, error and empty
        // layouts set below can take its place.
        mStateView = StateView.inject(refreshLayout);//刷新控件的恢复数据控制
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);//进度条资源
            mStateView.setRetryResource(R.layout.page_net_error);//数据加载失败资源
            mStateView.setEmptyResource(R.layout.layout_state_view_empty);//空数据状态资源
        }

        // Missing extras leave both values at 0, which means no code filter and no MainActivity
        // redirect.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            consultListType = bundle.getInt(CONSULT_LIST_TYPE, 0);
            startFlag = bundle.getInt("pushFlag", 0);
        }

        ////刷新的回调
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(this));
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, OrientationHelper.VERTICAL);
        dividerItemDecoration.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(dividerItemDecoration);
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // The pull header shows the last update time in this pattern with Chinese locale
        // formatting.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));

        // Called while the list is still empty, so the adapter and its item click listener are
        // attached before any data arrives.
        adapterNotifyDataSetChanged();

        // autoRefresh drives onRefresh, which sends the first request; skipping it while already
        // refreshing avoids a duplicate request.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.autoRefresh();//自动刷新
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only pushFlag is re-read here; consultListType keeps the value from onCreate.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            startFlag = bundle.getInt("pushFlag", 0);
        }
        if (startFlag == 1) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.autoRefresh();//自动刷新
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //按返回键的处理
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // When opened with pushFlag 1, MainActivity is started before the default home
                // handling finishes this screen.
                if (1 == startFlag) {
                    startActivity(new Intent(TextConsultOrderListAct.this, MainActivity.class));
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same redirect as the toolbar home button, so both exits return to MainActivity when
        // pushFlag is 1.
        if (1 == startFlag) {
            startActivity(new Intent(TextConsultOrderListAct.this, MainActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * Puts paging back at the first page; resetNoMoreData re-enables load-more after an earlier
     * finishLoadmoreWithNoMoreData.
     */
    private void resetpage() {
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        refreshLayout.resetNoMoreData();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        resetpage();

        buildGetConsultOrderList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        isReFresh = false;

        // Total pages is the ceiling of count / 10, for example count 23 gives 2 + 1 = 3.
        page = count / 10 + ((count % 10 > 0) ? 1 : 0);

        // With count 23, after the refresh dpage is 1, so startRow is 10. After the next success
        // dpage is 2 and startRow is 20. A later load-more finds dpage 3 >= page 3 and stops.
        startRow = dpage * 10;
        if (dpage >= page) {
            showToast("已加载完毕");
            this.refreshLayout.finishLoadmoreWithNoMoreData();
            return;
        }
        buildGetConsultOrderList();
    }

    private void buildGetConsultOrderList() {
        HttpParams params = new HttpParams();
        // pageSize must stay 10 to match the divisor in onLoadmore and the startRow step;
        // otherwise pages are skipped or repeated.
        params.put("userFlag", 1);
        params.put("userId", getMemberId());
        params.put("pageSize", 10);
        params.put("userStatus", 1);
        params.put("startRow", startRow);
        params.put("docStatus", 1);
        if (OAG_CONSULT_LIST == consultListType) {
            params.put("code", 1);
        }

        getConsultOrderList(params);
    }

    /**
     * The cast to PostRequest lets params and execute be chained on the value OkGo.post returns;
     * the tag names the request.
     */
    private void getConsultOrderList(HttpParams params) {
        ((PostRequest) OkGo.post(HttpUrlCode.API_GET_CONSULT_ORDER_LIST)
                .tag("API_GET_CONSULT_ORDER_LIST")
                .params(params))
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject obj = response.body();
                        try {
                            // Any return_code other than 200 stops the indicator and shows
                            // return_msg, leaving the list and paging unchanged.
                            if (200 == obj.getInt("return_code")) {
                                if (isReFresh) {
                                    // The list is cleared only once a refresh succeeds, so a
                                    // failed refresh keeps the rows already shown.
                                    mOrderDatas.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadmore();
                                }
                                // The server's total row count, used by the next load-more to work
                                // out how many pages exist.
                                count = obj.getInt("count");

                                Gson gson = new Gson();
                                JSONArray array = obj.getJSONArray("list");

                                for (int i = 0; i < array.length(); i++) {
                                    // Each element is serialised back to text so Gson can map it
                                    // onto ConsultOrderEntity.
                                    ConsultOrderEntity entity = gson.fromJson(array.getJSONObject(i).toString(), ConsultOrderEntity.class);
                                    mOrderDatas.add(entity);
                                }
                                // Checked after appending, so the empty view appears only when the
                                // whole list is empty, not when one page is empty.
                                if (mOrderDatas.isEmpty()) {
                                    mStateView.showEmpty();
                                } else {
                                    mStateView.showContent();
                                }

                                if (obj.has("isAllowVoice")) {
                                    isAllowVoice = obj.getInt("isAllowVoice");
                                }

                                // Counted only here, after a page has been added, so startRow
                                // advances only past data that was received.
                                dpage++;

                                adapterNotifyDataSetChanged();
                            } else {
                                if (isReFresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadmore();
                                }
                                showToast(obj.getString("return_msg"));
                            }
                        } catch (JSONException e) {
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

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }
                });
    }

    /**
     * The first call builds the adapter with mOrderDatas and attaches it; every later call only
     * notifies it that the data changed.
     */
    private void adapterNotifyDataSetChanged() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<ConsultOrderEntity>(mOrderDatas, R.layout.list_item_text_consult_order_list) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, final ConsultOrderEntity entity, int position) {
                    // The order amount is formatted by StringUtils.insertComma with 2 as its
                    // second argument, and "元" is appended.
                    holder.text(R.id.tv_consult_order_list_item_price, StringUtils.insertComma(entity.getOrderMoney(), 2) + "元");
                    holder.text(R.id.tv_consult_order_list_item_orderTime, entity.getOrderTime());
                    holder.text(R.id.tv_consult_order_list_item_doctor, entity.getDoc_name());
                    holder.text(R.id.tv_consult_order_list_item_patient, entity.getUsername());

                    TextView tv = (TextView) holder.findView(R.id.tv_consult_order_list_item_orderState);
                    // The state label has its own click handler, so tapping it opens the chat the
                    // same way as tapping the row.
                    tv.setOnClickListener(v -> startChatAct(entity));
                    // "Waiting for the doctor's reply" shows only when replyFalg is 0 and STATUS
                    // is not 5; otherwise the label reads "view conversation".
                    if (0 == entity.getReplyFalg() && 5 != entity.getSTATUS()) {
                        tv.setText("等待医生回复");
                    } else {
                        tv.setText("查看交流");
                    }

                    TextView tv_msgcpunt = (TextView) holder.findView(R.id.tv_msgcount);
                    // The badge is hidden for counts of 0 or less. Both branches set visibility
                    // because recycled holders keep the previous row's state.
                    if (entity.getUnreadCount() > 0) {
                        tv_msgcpunt.setText(String.valueOf(entity.getUnreadCount()));
                        tv_msgcpunt.setVisibility(View.VISIBLE);
                    } else {
                        tv_msgcpunt.setVisibility(View.GONE);
                    }

                    ImageView iv = (ImageView) holder.findView(R.id.iv_consult_order_list_item_finish);
                    // STATUS 3 shows the finish icon, STATUS 5 shows the refund icon, and any
                    // other value hides the image.
                    if (3 == entity.getSTATUS()) {
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.drawable.icon_text_consult_finish);
                    } else if (5 == entity.getSTATUS()) {
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.drawable.ic_refund);
                    } else {
                        iv.setVisibility(View.GONE);
                    }

                    // Any non-zero getIsFamousDoctor value shows the badge.
                    if (entity.getIsFamousDoctor() == 0) {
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
                    // The click position is used directly as an index into mOrderDatas.
                    ConsultOrderEntity entity = mOrderDatas.get(position);
                    startChatAct(entity);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Routes by doc_status: 0 opens ConsultTextOrderDetailAct with the order number, 1 opens
     * PsyConsultDetailAct, and other values start nothing.
     */
    private void startToOrderDetailAct(ConsultOrderEntity entity) {
        if (entity.getDoc_status() == 0) {
            Intent intent = new Intent(TextConsultOrderListAct.this, ConsultTextOrderDetailAct.class);
            intent.putExtra("consultOrderId", entity.getOrder_no());
            intent.putExtra("doctorInfo", entity);
            startActivity(intent);
        } else if (1 == entity.getDoc_status()) {
            Intent intent = new Intent(TextConsultOrderListAct.this, PsyConsultDetailAct.class);
            intent.putExtra("doctorInfo", entity);
            startActivity(intent);
        }
    }

    /**
     * doc_status 0 opens TextConsultChatAct and 1 opens PsyConsultChatAct, both with request code
     * 1001; any other value does nothing.
     */
    private void startChatAct(ConsultOrderEntity entity) {
        if (entity.getDoc_status() == 0) {
            Intent intent = new Intent(TextConsultOrderListAct.this, TextConsultChatAct.class);
            intent.putExtra("doctorInfo", entity);
            intent.putExtra("isAllowVoice", isAllowVoice);
            startActivityForResult(intent, 1001);
        } else if (1 == entity.getDoc_status()) {
            Intent intent = new Intent(TextConsultOrderListAct.this, PsyConsultChatAct.class);
            intent.putExtra("doctorInfo", entity);
            intent.putExtra("isAllowVoice", isAllowVoice);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both chat screens use request code 1001, but only a result equal to
        // TextConsultChatAct.RESULT_FINISH_CONSULT reloads the list from the first page.
        if (requestCode == 1001 && resultCode == TextConsultChatAct.RESULT_FINISH_CONSULT) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        // onCreate looks up R.id.list and R.id.refreshLayout right after super.onCreate, so this
        // layout must contain both views.
        return R.layout.activity_text_consult_order_list;
    }
}

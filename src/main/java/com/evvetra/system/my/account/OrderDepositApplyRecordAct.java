/*
 * Lists the member's deposit refund applications in pages of ten, loaded from the server on
 * pull-to-refresh. onCreate wires the refresh layout, state view and list, attaches an empty
 * adapter and calls autoRefresh, which reaches onRefresh; onRefresh resets the paging fields and
 * sends a request through pre_getOrderDepositApplyRecordList, and the callback appends parsed rows
 * to mOrderDatas, advances dpage and redraws. isReFresh, dpage and startRow are shared by the
 * listeners and the callback, and isReFresh decides whether a reply replaces or extends the list
 * and which spinner to stop. Failures go through finishFailedLoad, which stops the spinner and
 * picks the error or content view.
 */
package com.evvetra.system.my.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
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

/**申请退押金记录*/
public class OrderDepositApplyRecordAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {
    RecyclerView rv_consultOrderList;
    SmartRefreshLayout refreshLayout;
    protected StateView mStateView;
    private LinearLayout ll_rvContent;
    private ClassicsHeader mClassicsHeader;
    private BaseRecyclerAdapter<DepositRecordItem> adapter;
    private List<DepositRecordItem> mOrderDatas = new ArrayList<>();
    /**
     * dpage counts pages loaded successfully since the last refresh; startRow is the row offset
     * sent with the next request; page and count are read only by onLoadmore.
     */
    private int dpage = 0, page, count, startRow = 0;
    /**
     * Set before each request, true on refresh and false on load-more, then read by the callback
     * to choose between clearing or appending and which spinner to finish.
     */
    private boolean isReFresh = true;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_deposit_apply_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rv_consultOrderList = (RecyclerView)findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        ll_rvContent = (LinearLayout)findViewById(R.id.ll_rvContent);
        mStateView = StateView.inject(ll_rvContent);
        if (mStateView != null) {
            //整个视图切换
            //加载中视图
            mStateView.setLoadingResource(R.layout.page_loading);
            //　加载错误视图
            mStateView.setRetryResource(R.layout.page_net_error);
            //空数据视图
            mStateView.setEmptyResource(R.layout.layout_state_view_empty);
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(itemDecoration);
        // With load-more off and not turned on anywhere in this class, new requests come from
        // onRefresh.
        refreshLayout.setEnableLoadmore(false);//禁⽤上拉加载
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // The header shows the last update time as month-day hour:minute after a Chinese label.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Creates and attaches the adapter over the still-empty list before the first request, so
        // later replies only need a notify.
        adapterNotifyDataSetChanged();
        // Shows the refresh header and fires onRefresh, which loads the first page.
        refreshLayout.autoRefresh();
    }

    private void resetpage(){
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        // Clears the no-more-data state that finishLoadmoreWithNoMoreData sets, so loading more
        // can work again after a refresh.
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The reset must come first because pre_getOrderDepositApplyRecordList reads startRow when
        // it builds the params.
        resetpage();
        pre_getOrderDepositApplyRecordList();
    }
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        isReFresh = false;
        // Ceiling of count over the page size: count 25 gives 2 + 1 = 3 pages, and count 20 gives
        // 2 + 0 = 2.
        page = count/10 + (count%10 >0 ? 1 : 0);
        // Offset of the next page: after two successful loads dpage is 2 and startRow is 20, so
        // rows 20 to 29 are asked for.
        startRow = dpage * 10;
        // Once dpage exceeds page it stops with a toast and the no-more-data footer; otherwise it
        // fetches the page at startRow.
        if(dpage >page){
            showToast("已加载完毕");
            this.refreshLayout.finishLoadmoreWithNoMoreData();
        }else{
            pre_getOrderDepositApplyRecordList();
        }
    }

    /**查询退押金申请记录列表*/
    private void pre_getOrderDepositApplyRecordList(){
        //公共参数
        HttpParams httpParams = new HttpParams();
        // Must stay in step with the 10 used for page and startRow in onLoadmore.
        httpParams.put("pageSize",10);
        httpParams.put("startRow",startRow);
        httpParams.put("memberId",getMemberId());
        getOrderDepositApplyRecordList(httpParams);
    }

    private void adapterNotifyDataSetChanged(){
        if(adapter == null){
            // The first call builds the adapter over mOrderDatas with the item layout and binds it
            // to the list; every later call only notifies the existing adapter.
            adapter = new BaseRecyclerAdapter<DepositRecordItem>(mOrderDatas, R.layout.list_item_order_deposit_apply_record) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, DepositRecordItem model, int position) {
                    holder.text(R.id.tv_LI_depositApplyRecord_orderNo, model.getOrder_no());
                    holder.text(R.id.tv_LI_depositApplyRecord_backDepositTotal, String.format("￥%s元",StringUtils.insertComma(model.getMoney(),2)));
                    holder.text(R.id.tv_LI_depositApplyRecord_applyTime, model.getApplyTime());
                    LinearLayout ll_reasonContent = (LinearLayout) holder.findView(R.id.ll_reasonContent);
                    ImageView iv_LI_depositApplyRecord_state = (ImageView) holder.findView(R.id.iv_LI_depositApplyRecord_state);
                    LinearLayout ll_autiTiemContent = (LinearLayout) holder.findView(R.id.ll_autiTiemContent);
                    // Rows are recycled, so each branch sets the icon and the audit-time row's
                    // visibility itself; status 0 and any unknown code hide the audit time, while
                    // codes 1 to 4 show it with their own icon.
                    switch (model.getStatus()){
                        case 0:///0正在申请退款，1已通过，2失败 3是退款成功4是退款失败
                            iv_LI_depositApplyRecord_state.setImageResource(R.drawable.deposti_back_wait_audit);
                            ll_autiTiemContent.setVisibility(View.GONE);
                            break;
                        case 1:
                            iv_LI_depositApplyRecord_state.setImageResource(R.drawable.deposti_back_passed);
                            holder.text(R.id.tv_LI_depositApplyRecord_autitTime, model.getAuditTime());
                            ll_autiTiemContent.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            iv_LI_depositApplyRecord_state.setImageResource(R.drawable.deposti_back_not_success_);
                            holder.text(R.id.tv_LI_depositApplyRecord_autitTime, model.getAuditTime());
                            ll_autiTiemContent.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            iv_LI_depositApplyRecord_state.setImageResource(R.drawable.deposti_back_success);
                            holder.text(R.id.tv_LI_depositApplyRecord_autitTime, model.getAuditTime());
                            ll_autiTiemContent.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            iv_LI_depositApplyRecord_state.setImageResource(R.drawable.deposti_back_fail);
                            holder.text(R.id.tv_LI_depositApplyRecord_autitTime, model.getAuditTime());
                            ll_autiTiemContent.setVisibility(View.VISIBLE);
                            break;
                        default:
                            iv_LI_depositApplyRecord_state.setImageResource(R.drawable.deposti_back_wait_audit);
                            ll_autiTiemContent.setVisibility(View.GONE);
                            break;
                    }
                    // An empty or null reason hides the reason row; both branches set visibility
                    // so a recycled row does not keep an earlier reason.
                    if(TextUtils.isEmpty(model.getAuditReason())){
                        ll_reasonContent.setVisibility(View.GONE);
                    }else{
                        ll_reasonContent.setVisibility(View.VISIBLE);
                        holder.text(R.id.tv_auditReason,model.getAuditReason());
                    }
                }
            };
            rv_consultOrderList.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**查询退押金申请记录*/
    private void getOrderDepositApplyRecordList(HttpParams httpParams){
        //OKGO请求信息
        OkGo.<JSONObject>post(HttpUrlCode.API_APPLY_RETURN_DEPOSIT_LIST).tag("API_APPLY_RETURN_DEPOSIT_LIST").params(httpParams).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    // Only return_code 200 touches the list and the page counter; any other code
                    // shows return_msg and ends the loading state as onError does.
                    if(200 == jsonObject.getInt("return_code")){
                        // Old rows are cleared only when the refresh reply arrives, so they stay
                        // on screen while the request runs.
                        if(isReFresh){
                            mOrderDatas.clear();
                            refreshLayout.finishRefresh();
                        }
                        else{
                            refreshLayout.finishLoadmore();
                        }
                        Gson gson = new Gson();
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // Each array element is turned back into text and mapped by Gson onto
                        // DepositRecordItem by field name.
                        for (int i=0; i < jsonArray.length(); i++){
                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                            DepositRecordItem item = gson.fromJson(jsonObjectChild.toString(),DepositRecordItem.class);
                            mOrderDatas.add(item);
                        }
                        // An empty list after a refresh shows the empty page; an empty load-more
                        // page keeps the earlier rows as content.
                        if(mOrderDatas.isEmpty()){
                            mStateView.showEmpty();
                        }else{
                            mStateView.showContent();
                        }
                        // Advanced only on return_code 200, so a failed or refused page is asked
                        // for again with the same startRow.
                        dpage ++;
                        adapterNotifyDataSetChanged();
                    }else{
                        finishFailedLoad();
                        showToast(jsonObject.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                // Runs the JsonCallback error handling first, then stops the spinner and picks the
                // error or content view.
                super.onError(response);
                finishFailedLoad();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Ends a failed or refused load: finishes whichever spinner started the request, as the
     * success path does. The error page shows only when nothing is loaded yet; rows already shown
     * stay visible after a failed page.
     */
    private void finishFailedLoad(){
        if(isReFresh){
            refreshLayout.finishRefresh();
        }
        else{
            refreshLayout.finishLoadmore();
        }
        if(mOrderDatas.isEmpty()){
            mStateView.showRetry();
        }else{
            mStateView.showContent();
        }
    }

    /**
     * Filled by Gson, so the field names must match the keys of each element of the reply's list
     * array; money stays a string and is formatted by the adapter.
     */
    class DepositRecordItem{
        private String order_no;////退款单号
        private String money;////退款总额
        private String applyTime;////申请时间

        private String auditReason;////审核理由
        private String auditTime;////审核时间

        /**
         * Left at 0 when the element has no status, which the adapter draws with the wait-audit
         * icon.
         */
        private int status;

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public void setAuditTime(String auditTime) {
            this.auditTime = auditTime;
        }

        public String getAuditReason() {
            return auditReason;
        }

        public void setAuditReason(String auditReason) {
            this.auditReason = auditReason;
        }
    }
}

/*
 * Shows the member's psychological questionnaire orders as a paged, divided list with
 * pull-to-refresh and load-more. onCreate sets up the list, shows a loading view and requests the
 * first page of 10 rows for getMemberId(). Each successful response records the server's total
 * count, appends rows to mDocDatas or replaces them, and advances dpage. Load-more works out the
 * page total from that count and stops once every page has been fetched, while refresh resets the
 * offset and reloads. Each row shows the title, order number, purchase time and price.
 */
package com.evvetra.system.psychological_asse;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsyOrderListAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "PsyOrderListAct";
    /**
     * This field is bound to the view with id rv_recommendDoc, the same id the assessment record
     * screen binds.
     */
    @BindView(R.id.rv_recommendDoc)
    RecyclerView rv_PsyOrderList;
    PsyOrderListAdatper psyOrderListAdapter;
    /**
     * The adapter shares this list by reference, so changes made here plus notifyDataSetChanged
     * update the rows.
     */
    List<PsyOrderBean> mDocDatas = new ArrayList<>();
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * count is the total row count the server reports, and page is recomputed from it on each
     * load-more. dpage counts successful responses, and startRow is the offset sent with the next
     * request.
     */
    private int count;
    private int page;
    private int dpage = 0;
    private int startRow = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRecyclerView();
        // The empty-state layout replaces this only if a response leaves the list empty.
        psyOrderListAdapter.setEmptyView(R.layout.page_loading, rv_PsyOrderList);
        pre_getPsyTestRecordList();
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_PsyOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_PsyOrderList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        itemDecoration.setDivider(R.drawable.recycleview_divider_line_home);
        rv_PsyOrderList.addItemDecoration(itemDecoration);
        psyOrderListAdapter = new PsyOrderListAdatper(mDocDatas);
        rv_PsyOrderList.setAdapter(psyOrderListAdapter);
    }

    /**
     * 重置数据
     */
    private void resetpage() {
        dpage = 0;
        startRow = 0;
        // Clears the no-more-data flag set by finishLoadmoreWithNoMoreData, so load-more works
        // again after a refresh.
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        resetpage();
        pre_getPsyTestRecordList();
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        // page is the total count divided by 10, rounded up. For example, count 25 gives page 3.
        // Loading stops once dpage reaches page, so with count 25 that happens once dpage is
        // 3.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);
        // With dpage 2, this requests rows starting at 20.
        startRow = dpage * 10;
        // Before any response both count and dpage are 0, so page is 0 and load-more stops at
        // once.
        if (dpage >= page) {
            refreshLayout.finishLoadmoreWithNoMoreData();
            return;
        }
        pre_getPsyTestRecordList();
    }

    private void pre_getPsyTestRecordList() {
        HttpParams params = new HttpParams();
        // The page size is fixed at 10 here, matching the divisor and multiplier in onLoadmore, so
        // changing one without the others skews the offsets.
        params.put("memberId", getMemberId());
        params.put("startRow", startRow);
        params.put("pageSize", 10);
        getPsyTestRecordList(params);
    }

    private void getPsyTestRecordList(HttpParams params) {

        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_PSY_WJ_ORDER_LIST)
                .tag("API_GET_ALL_PSY_WJ_ORDER_LIST")
                .params(params)
                .execute(new JsonCallback() {

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // A response that arrives after the activity is destroyed is dropped, and
                        // the rows are not updated.
                        if (PsyOrderListAct.this.isDestroyed()) {
                            return;
                        }
                        JSONObject object = response.body();
                        try {
                            if (200 == object.getInt("return_code")) {
                                JSONArray jsonArray = object.getJSONArray("list");
                                // Only a pull-to-refresh replaces the list; the first load and
                                // load-more append to it.
                                if (refreshLayout.isRefreshing()) {
                                    mDocDatas.clear();
                                }
                                Gson gson = new Gson();
                                // count is read before any rows are parsed. If the key is absent,
                                // a JSONException skips the rest, including dpage++.
                                count = object.getInt("count");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    mDocDatas.add(gson.fromJson(jsonArray.getString(i), PsyOrderBean.class));
                                }
                                // dpage rises on every successful response, even one with fewer
                                // than 10 rows, so only the count-based check ends paging.
                                dpage++;
                                psyOrderListAdapter.notifyDataSetChanged();
                            } else {
                                // Codes other than 200 are only logged, and the list and dpage
                                // stay unchanged.
                                MLog.e(TAG, object.getString("return_msg"));
                            }
                            //设置空布局
                            if (mDocDatas.isEmpty()) {
                                psyOrderListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_PsyOrderList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This is called after both success and error. The first load is not a
                        // refresh, so it ends the load-more indicator.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                        // A failure shows the empty-state layout only when there are no rows yet.
                        if (mDocDatas.isEmpty()) {
                            psyOrderListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_PsyOrderList);
                        }
                    }
                });
    }

    /**
     * Gson fills these fields by name, so START_TIME and the others must match the server's JSON
     * keys exactly.
     */
    static class PsyOrderBean {
        private String START_TIME;
        private String title;

        private String price;
        private String psyQuestionId;   //心理测评问卷id
        private String psyOrderNo;
        private String psyPackageId;

        public String getSTART_TIME() {
            return START_TIME;
        }

        public void setSTART_TIME(String START_TIME) {
            this.START_TIME = START_TIME;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPsyOrderNo() {
            return psyOrderNo;
        }

        public void setPsyOrderNo(String psyOrderNo) {
            this.psyOrderNo = psyOrderNo;
        }

        public String getPsyQuestionId() {
            return psyQuestionId;
        }

        public void setPsyQuestionId(String psyQuestionId) {
            this.psyQuestionId = psyQuestionId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPsyPackageId() {
            return psyPackageId;
        }

        public void setPsyPackageId(String psyPackageId) {
            this.psyPackageId = psyPackageId;
        }
    }

    /**
     * <p>
     * Description：心理测评订单记录 <br>
     * </p>
     */
    public static class PsyOrderListAdatper extends BaseQuickAdapter<PsyOrderBean, BaseViewHolder> {
        public PsyOrderListAdatper(List<PsyOrderBean> data) {
            super(R.layout.list_item_psy_wj_order, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PsyOrderBean item) {
            helper.setText(R.id.tv_psyItem_title, item.getTitle());
            // The order number and purchase time appear behind fixed Chinese labels, and the time
            // passes through StringUtils.delStrTimeLastTow first.
            helper.setText(R.id.tv_psyItem_OrderNo, String.format("订单编号：%s", item.getPsyOrderNo()));
            helper.setText(R.id.tv_psyItem_orderTime, String.format("购买时间：%s", StringUtils.delStrTimeLastTow(item.getSTART_TIME())));
            // The price is shown with a yuan sign after StringUtils.insertComma is applied with
            // argument 2.
            helper.setText(R.id.tv_psyItem_state, String.format("￥%s", StringUtils.insertComma(item.getPrice(), 2)));
        }
    }
}

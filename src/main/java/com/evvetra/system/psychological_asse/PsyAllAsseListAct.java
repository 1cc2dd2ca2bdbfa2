/*
 * Shows a paged list of psychological assessments loaded from the server, and when an item is
 * tapped it runs the user through login, a profile check, order creation and then payment, the web
 * test or the records screen. onCreate builds the list and asks for the first page.
 * Pull-to-refresh and load-more reuse the same request, with dpage, startRow and count tracking
 * paging in steps of 10. A tap calls checkPsyUserInfo, then api_getPsyUserInfo, then payOrTestPsy
 * and api_createPsyOrderNo, and each step starts the next only from its network callback.
 * Responses that arrive after the activity is destroyed are ignored.
 */
package com.evvetra.system.psychological_asse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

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
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.psychological_asse.bean.PsyAsseBean;
import com.evvetra.system.tx_webview.WebViewTBSPsyTestAct;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心理评估列表
 */
public class PsyAllAsseListAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "PsyAllAsseListAct";

    @BindView(R.id.rv_recommendDoc)
    RecyclerView rvPsyList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The adapter is built on this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged; replacing the list would leave the adapter showing the old one.
     */
    List<PsyAsseBean> mDocDatas = new ArrayList<>();
    PsyTitleListAdatper madapter;
    /**
     * Total page count, recomputed from count on each load-more.
     */
    private int page;
    /**
     * Total number of items, as last reported by the server.
     */
    private int count;

    /**
     * Pages loaded since the last reset, raised only on a successful response.
     */
    private int dpage = 0;
    /**
     * Offset sent with the next list request.
     */
    private int startRow = 0;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_all_asse_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setEmptyView, because madapter is created inside initRecyclerView.
        initRecyclerView();
        // The loading placeholder stays until the first response, which swaps it for the empty
        // layout if nothing came back.
        madapter.setEmptyView(R.layout.page_loading, rvPsyList);
        pre_getRecomandOAGDocList();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        rvPsyList.setItemAnimator(new DefaultItemAnimator());
        rvPsyList.setLayoutManager(new LinearLayoutManager(this));
        madapter = new PsyTitleListAdatper(mDocDatas);
        rvPsyList.setAdapter(madapter);
        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Position i indexes mDocDatas directly because the adapter displays this same
                // list.
                PsyAsseBean psyBean = mDocDatas.get(i);
                checkPsyUserInfo(psyBean);
            }
        });
    }

    private void checkPsyUserInfo(PsyAsseBean psyBean) {

        // Guests are sent to login instead, so the order flow only runs with a member id.
        if (isLogin()) {
            HttpParams params = new HttpParams();
            params.put("memberId", getMemberId());
            api_getPsyUserInfo(params, psyBean);

        } else {
            showToast("请先登录");
            startLogin();
        }
    }

    /**
     * Returns paging to the first page and clears the no-more-data flag, so load-more works again
     * after a refresh.
     */
    private void resetpage() {
        dpage = 0;
        startRow = 0;
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting first makes the request use startRow 0; the success handler then clears the
        // old items because a refresh is in progress.
        resetpage();
        pre_getRecomandOAGDocList();

    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        // Ceiling division by the page size: count 25 gives 2 + 1 = 3 pages, count 20 gives 2, and
        // count 0 gives 0.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);

        // After two loaded pages dpage is 2, so the next request starts at row 20.
        startRow = dpage * 10;
        // The no-more-data state is set once at least one page has loaded and dpage has reached page.
        if (dpage > 0 && dpage >= page) {
            // For example, with count 25 (3 pages) and three pages loaded, no request is sent.
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {

            pre_getRecomandOAGDocList();
        }
    }

    private void pre_getRecomandOAGDocList() {

        HttpParams params = new HttpParams();
        params.put("startRow", startRow);
        // Page size 10 must match the divisor and multiplier in onLoadmore, or paging goes out of
        // step.
        params.put("pageSize", 10);
        getRecomandOAGDocList(params);

    }

    private void getRecomandOAGDocList(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_PSY_WJ_LIST).tag("API_PSY_WJ_LIST").params(params).execute(new JsonCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject body = response.body();
                // A response can arrive after the screen is closed, and then views and the adapter
                // must not be touched.
                if (isDestroyed()) {
                    return;
                }

                try {
                    // Any code other than 200 shows the server's return_msg and leaves the list
                    // unchanged.
                    boolean success = 200 == body.getInt("return_code");

                    if (success) {

                        JSONArray doclist = body.getJSONArray("list");
                        // Old items are dropped only during a pull refresh; the first load and
                        // load-more append.
                        if (refreshLayout.isRefreshing()) {
                            mDocDatas.clear();
                        }

                        // Kept for the next onLoadmore page calculation.
                        count = body.getInt("count");
                        Gson gson = new Gson();
                        for (int i = 0; i < doclist.length(); i++) {
                            // Each array element is turned back into a JSON string and parsed by
                            // Gson into a bean.
                            String s = doclist.getString(i);
                            PsyAsseBean psyBean = gson.fromJson(s, PsyAsseBean.class);
                            mDocDatas.add(psyBean);
                        }

                        // A failed page does not advance dpage, so the next load-more retries the
                        // same startRow.
                        dpage++;
                        madapter.notifyDataSetChanged();
                    } else {

                        showToast(body.getString("return_msg"));

                    }

                    // The empty layout is shown whenever the list is still empty, including after
                    // a failure return code.
                    if (mDocDatas.isEmpty()) {
                        madapter.setEmptyView(R.layout.layout_state_view_empty, rvPsyList);
                    }

                } catch (JSONException e) {
                    // A missing or mistyped field stops handling here, and onFinish still ends the
                    // refresh or load-more animation.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onFinish() {
                // Ends whichever gesture is active; the first load from onCreate is not a refresh,
                // so it takes the finishLoadmore branch.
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
                // Items already loaded stay visible on a network error; the empty layout appears
                // only when none exist.
                if (mDocDatas.isEmpty()) {
                    madapter.setEmptyView(R.layout.layout_state_view_empty, rvPsyList);
                }
            }
        });
    }

    /**
     * Asks whether the member has filled in basic profile data: status 0 opens PsyUserInfoAct with
     * the tapped bean, and any other status goes on to order creation.
     */
    private void api_getPsyUserInfo(final HttpParams params, PsyAsseBean psyBean) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_USER_IS_ADDED).tag("API_GET_PSY_USER_IS_ADDED").params(params).execute(new JsonCallback() {

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // The same tag is passed in onFinish so that this progress indicator is the one
                // hidden.
                showProgess(true, "API_GET_PSY_USER_IS_ADDED");
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (isDestroyed()) {
                    return;
                }
                JSONObject body = response.body();

                try {
                    boolean success = 200 == body.getInt("return_code");

                    if (success) {

                        int user_status = body.getInt("status");
                        if (user_status == 0) {
                            showToast("请先填写基本资料");
                            Intent intent = new Intent(PsyAllAsseListAct.this, PsyUserInfoAct.class);
                            intent.putExtra("psyBean", psyBean);
                            startActivity(intent);
                        } else {
                            payOrTestPsy(psyBean);
                        }
                    } else {
                        String msg = body.getString("return_msg");
                        showToast(msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                showProgess(false, "API_GET_PSY_USER_IS_ADDED");
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * An item with no question list is ordered as a single test by its consultType; an item with
     * questions is ordered as a package by its id.
     */
    private void pre_api_createPsyOrderNo(PsyAsseBean psyBean) {

        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        params.put("price", psyBean.getPrice());
        if (psyBean.getQuestionlist() == null || psyBean.getQuestionlist().isEmpty()) {
            params.put("psyQuestionId", psyBean.getConsultType());
        } else {
            params.put("psyPackageId", psyBean.getId());
        }

        // Cancels any order request still in flight, so repeated taps do not produce two order
        // responses.
        OkGo.getInstance().cancelTag("API_CREATE_PSY_ORDER");
        api_createPsyOrderNo(params, psyBean);
    }

    /**
     * Decides the next screen from the price the server returns, not the price shown in the list.
     */
    private void api_createPsyOrderNo(final HttpParams params, PsyAsseBean psyBean) {
        OkGo.<JSONObject>post(HttpUrlCode.API_CREATE_PSY_ORDER).tag("API_CREATE_PSY_ORDER").params(params).execute(new JsonCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {

                if (isDestroyed()) {
                    return;
                }
                JSONObject body = response.body();

                try {
                    boolean success = 200 == body.getInt("return_code");

                    if (success) {

                        String orderNo = body.getString("orderNo");

                        double price = body.getDouble("price");
                        // A zero price skips payment: a single test opens the web test with the
                        // new order number, and a package opens the records screen. Any other
                        // price opens the payment screen with the bean and order number.
                        if (0.0 == price) {
                            if (psyBean.getQuestionlist() == null || psyBean.getQuestionlist().isEmpty()) {
                                startPsyTest(psyBean, orderNo);
                            } else {
                                startActivity(new Intent(PsyAllAsseListAct.this, PsyAsseRecordAct.class));
                            }
                        } else {
                            PsyPayMentAct.actionStartCallConsult(PsyAllAsseListAct.this, psyBean, orderNo);
                        }

                    } else {
                        String msg = body.getString("return_msg");
                        showToast(msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onFinish() {
                showProgess(false);
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }


    private void startPsyTest(PsyAsseBean psyBean, String orderNo) {

        String address_url = psyBean.getAddress_url();
        // timeInterval adds the current time in milliseconds, so each built URL differs between
        // calls.
        String url = String.format("%s?consultType=%s&memberId=%s&psyOrderNo=%s&timeInterval=%s", address_url, psyBean.getConsultType(), getMemberId(), orderNo, System.currentTimeMillis());
        MLog.i(TAG, url);
        WebViewTBSPsyTestAct.actionStartNoShare(this, url, psyBean.getPackageName());
    }

    /**
     * Free items also go through order creation, because the order number is needed to start the
     * test or record the package.
     */
    private void payOrTestPsy(PsyAsseBean psyBean) {

        pre_api_createPsyOrderNo(psyBean);

    }

    /**
     * Each row shows the package name, the description rendered from HTML, and the price.
     */
    public static class PsyTitleListAdatper extends BaseQuickAdapter<PsyAsseBean, BaseViewHolder> {

        public PsyTitleListAdatper(List<PsyAsseBean> data) {
            super(R.layout.list_item_psychological_asse2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PsyAsseBean item) {
            helper.setText(R.id.tv_psyTestItemTitle, item.getPackageName());
            // titleContent is parsed as HTML, so its markup shows as styled text.
            helper.setText(R.id.tv_psyTestItemDes, Html.fromHtml(item.getTitleContent()));


            double price = item.getPrice();
            // Only an exact zero shows the free label; other prices are formatted by
            // StringUtils.insertComma with 2 and prefixed with the yuan sign.
            if (0.0 == price) {
                helper.setText(R.id.tv_psyTestPrice, "免费");
            } else {
                String text = StringUtils.insertComma(price, 2);
                helper.setText(R.id.tv_psyTestPrice, String.format("￥%s", text));
            }

        }
    }
}

/*
 * Lists the member's assessment records ten at a time and routes each tapped record. A record with
 * package id "0" is a single questionnaire that opens its test, score or PDF page directly; any
 * other record opens PsyAssePkgDetailListAct for that package. onStart and pull-to-refresh call
 * resetpage and fetch from row 0, while load-more computes the page count from the server's count
 * and fetches the next offset. The callback appends rows and updates dpage and count, which drive
 * the next load-more.
 */
package com.evvetra.system.psychological_asse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.psychological_asse.bean.PsyRecordBean;
import com.evvetra.system.psychological_asse.bean.QuesListBean;
import com.evvetra.system.tx_webview.PDFX5WebviewAct;
import com.evvetra.system.tx_webview.WebViewTBSPsyTestAct;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsyAsseRecordAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "PsyAsseRecordAct";
    /**
     * Backed by mDocDatas; rows are appended to that list and the adapter is then notified.
     */
    EpideDocListAdatper docListAdapter;
    List<PsyRecordBean> mDocDatas = new ArrayList<>();

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_recommendDoc)
    RecyclerView rv_recommendDoc;
    /**
     * Number of pages loaded since the last reset; it is incremented only on a return_code 200
     * response.
     */
    private int dpage = 0;
    /**
     * Row offset sent with the next request: 0 after resetpage, and dpage times 10 once onLoadmore
     * sets it.
     */
    private int startRow = 0;
    /**
     * Total page count, derived from count in onLoadmore.
     */
    private int page;
    /**
     * Total record count reported by the last successful response.
     */
    private int count;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_asse_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resetpage();
        // The loading layout stays until the first response notifies rows or sets the empty
        // layout.
        docListAdapter.setEmptyView(R.layout.page_loading, rv_recommendDoc);
        pre_getPsyTestRecordList();
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_recommendDoc.setItemAnimator(new DefaultItemAnimator());
        rv_recommendDoc.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDivider(R.drawable.recycleview_divider_line_home);
        rv_recommendDoc.addItemDecoration(dividerItemDecoration);
        docListAdapter = new EpideDocListAdatper(mDocDatas);
        rv_recommendDoc.setAdapter(docListAdapter);
        docListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PsyRecordBean psyRecordBean = mDocDatas.get(position);

                // A package id of "0" is handled as a single questionnaire. Its first QuesListBean
                // supplies the consult type and score data, while status and PDF URL are read from
                // the record itself.
                if ("0".equals(psyRecordBean.getPsyPackageId())) {
                    QuesListBean quesListBean = psyRecordBean.getQuesList().get(0);
                    // status	问卷是否完成状态0：未完成，1：已完成
                    if (psyRecordBean.getStatus() == 0) {
                        startPsyTest(psyRecordBean, quesListBean);
                    } else {
                        if (TextUtils.isEmpty(psyRecordBean.getPdfUrl())) {
                            showPsyScorel(psyRecordBean, quesListBean);
                        } else {
                            showPDFResult(quesListBean);
                        }
                    }
                } else {
                    // 跳转到套餐的列表详情页面
                    Intent intent = new Intent(PsyAsseRecordAct.this, PsyAssePkgDetailListAct.class);
                    // The whole record is passed as a parcelable extra under QUSE_LIST;
                    // PsyAssePkgDetailListAct closes itself if it finds none.
                    intent.putExtra(PsyAssePkgDetailListAct.QUSE_LIST, psyRecordBean);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 查看PDF结果
     *
     * @param quesListBean
     */
    private void showPDFResult(QuesListBean quesListBean) {
        MLog.i(TAG, quesListBean.getPdfUrl());
        PDFX5WebviewAct.actionStart(this, quesListBean);
    }

    /**
     * 开始心里测评问卷
     *
     * @param psyRecordBean
     * @param quesListBean
     */
    private void startPsyTest(PsyRecordBean psyRecordBean, QuesListBean quesListBean) {
        // The URL and title come from the record, and the consult type from its questionnaire.
        String psyTestUrl = String.format("%s?consultType=%s&memberId=%s&psyOrderNo=%s&timeInterval=%s",
                psyRecordBean.getUrl(), quesListBean.getConsultType(), getMemberId(), psyRecordBean.getPsyOrderNo(),
                System.currentTimeMillis()
        );
        MLog.i(TAG, psyTestUrl);
        WebViewTBSPsyTestAct.actionStartNoShare(this, psyTestUrl, psyRecordBean.getTitle());
    }

    /**
     * 展示测评结果
     *
     * @param psyRecordBean
     * @param quesListBean
     */
    private void showPsyScorel(PsyRecordBean psyRecordBean, QuesListBean quesListBean) {

        String totalScore = quesListBean.getTotalScore();

        // The score URL comes from the record, and the score and grade text from the
        // questionnaire; both values are encoded so spaces or symbols in them cannot break the
        // query.
        String psyTestUrl = String.format("%s?consultType=%s&memberId=%s&psyOrderNo=%s&score=%s&titleStr=%s&timeInterval=%s",
                psyRecordBean.getScoreUrl(), quesListBean.getConsultType(), getMemberId(), psyRecordBean.getPsyOrderNo(),
                Uri.encode(totalScore), Uri.encode(quesListBean.getGradeStandardStr()), System.currentTimeMillis()
        );
        MLog.i(TAG, psyTestUrl);
        WebViewTBSPsyTestAct.actionStart(this, psyTestUrl, psyRecordBean.getTitle());
    }

    private void resetpage() {
        // Returns paging to the first page, so the next request sends startRow 0.
        dpage = 0;
        startRow = 0;
        mDocDatas.clear();
        if (null != refreshLayout) {
            refreshLayout.resetNoMoreData();
        }
        if (null != docListAdapter) {
            docListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh discards loaded pages and fetches the first ten again.
        resetpage();
        pre_getPsyTestRecordList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Rounds count up to whole pages of ten: count 25 gives 2 + 1 = 3 pages, count 20 gives
        // exactly 2, and count 0 gives 0.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);

        // After two pages have loaded, dpage is 2, so startRow is 20 for the third request.
        startRow = dpage * 10;

        // Further requests are sent while dpage is below page. The footer stops once dpage
        // reaches it.
        if (dpage >= page) {
            // With count 0, page is 0, so the footer stops at the first load-more.
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            pre_getPsyTestRecordList();
        }

    }


    private void pre_getPsyTestRecordList() {
        HttpParams params = new HttpParams();
        // Each request sends the member id, the current offset and a fixed page size of 10,
        // matching the 10 used in onLoadmore.
        params.put("memberId", getMemberId());
        params.put("startRow", startRow);
        params.put("pageSize", 10);
        getPsyTestRecordList(params);
    }

    private void getPsyTestRecordList(HttpParams params) {

        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_PSY_WJ_TEST_RECORD_LIST).tag("API_GET_ALL_PSY_WJ_TEST_RECORD_LIST")
                .params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                // Skips all view work if the activity was destroyed before the response came back.
                if (isDestroyed()) {
                    return;
                }

                JSONObject json = response.body();

                try {
                    if (200 == json.getInt("return_code")) {
                        JSONArray mJsonObjArr = json.getJSONArray("list");

                        Gson gson = new Gson();
                        // count is refreshed on every successful response, so onLoadmore always
                        // uses the latest total.
                        count = json.getInt("count");

                        for (int i = 0; i < mJsonObjArr.length(); i++) {
                            PsyRecordBean docBD = gson.fromJson(mJsonObjArr.getString(i), PsyRecordBean.class);

                            // Rows are appended, not replaced; the list is emptied only by
                            // resetpage.
                            mDocDatas.add(docBD);
                        }
                        // dpage advances only here, so a failed or non-200 response leaves the
                        // offset unchanged and the next load-more repeats it.
                        dpage++;

                        docListAdapter.notifyDataSetChanged();
                    } else {
                        MLog.e(TAG, json.getString("return_msg"));
                    }

                    // Shown when no rows exist after either a 200 or any other return code.
                    if (mDocDatas.isEmpty()) {
                        docListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_recommendDoc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                // Ends the refresh header during a pull-to-refresh; otherwise ends the load-more
                // footer, which is also the path taken after onStart's first load.
                if (null != refreshLayout && refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else if (null != refreshLayout) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
                // Rows from earlier pages stay on error; only an empty list shows the empty
                // layout.
                if (mDocDatas.isEmpty()) {
                    docListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_recommendDoc);
                }
            }
        });
    }

    /**
     * Binds one PsyRecordBean per row of list_item_psy_record; the constructor argument is the
     * data list, not a layout id.
     */
    public static class EpideDocListAdatper extends BaseQuickAdapter<PsyRecordBean, BaseViewHolder> {


        public EpideDocListAdatper(List<PsyRecordBean> layoutResId) {
            super(R.layout.list_item_psy_record, layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, PsyRecordBean item) {
            helper.setText(R.id.tv_psyItem_title, item.getTitle());
            helper.setText(R.id.tv_psyItem_des, item.getTitleContent());
            helper.setText(R.id.tv_psyItem_time, StringUtils.delStrTimeLastTow(item.getSTART_TIME()));
            // The state column shows the record's score string rather than a completion label.
            helper.setText(R.id.tv_psyItem_state, item.getScore());
        }
    }
}

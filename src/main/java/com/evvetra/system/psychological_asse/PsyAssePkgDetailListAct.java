/*
 * Shows the questionnaires of one assessment package order, received as a PsyRecordBean extra, and
 * sends each one to a web view: unfinished ones to the test page, finished ones to a score page or
 * a PDF. onCreate reads the extra and builds the list view. Every onStart and every
 * pull-to-refresh clears the shared quesList, and pre_getPsyTestRecordList then posts the package
 * id and order number. The callback refills quesList and sets the package score text. The record
 * button lists only finished questionnaires, and each one opens its history page.
 */
package com.evvetra.system.psychological_asse;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.R;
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

public class PsyAssePkgDetailListAct extends HDBaseWhiteActivity implements OnRefreshListener {


    /**
     * Extra key under which a PsyRecordBean is passed in; PsyAsseRecordAct writes it when a
     * package row is tapped, and onCreate reads it.
     */
    public static final String QUSE_LIST = "quesList";
    private static final String TAG = "PsyAssePkgDetailListAct";


    PsyTestPkgDetailListAdapter pkgDetailListAdapter;
    PsyRecordBean psyRecordBean;
    /**
     * Created once in onCreate and handed to the adapter. Later code clears and appends to this
     * same list and then notifies the adapter, so it must not be replaced by a new list.
     */
    private ArrayList<QuesListBean> quesList;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_recommendDoc)
    RecyclerView rv_psyPkgDetailList;
    @BindView(R.id.tv_psyTestPG)
    TextView tv_psyTestPG;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_asse_pkg_detail_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            psyRecordBean = bundle.getParcelable(QUSE_LIST);
        }

        // Without an order there is nothing to query, so the activity closes. Returning here skips
        // initRecyclerView, and since finish() is called inside onCreate the platform goes to
        // onDestroy without running onStart, so the unset adapter is never touched.
        if (null == psyRecordBean) {
            showToast("无数据！");
            finish();
            return;
        }

        if (null == quesList) {
            quesList = new ArrayList<>();
        }

        initRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, such as after a questionnaire
        // web view closes, so the list is reloaded and shows changed completion status.
        resetpage();
        // The loading layout stays until the callback either notifies new rows or swaps in the
        // empty layout.
        pkgDetailListAdapter.setEmptyView(R.layout.page_loading, rv_psyPkgDetailList);
        pre_getPsyTestRecordList();
    }

    @OnClick(R.id.tv_psyAsseRecord)
    public void onClick() {

        List<QuesListBean> finishedQuesListBeans = getFinisPsyTestItem();

        // Only status 1 rows are offered; with none, the user is told to finish a questionnaire
        // first.
        if (finishedQuesListBeans.isEmpty()) {
            showToast("请先完成您的测评量表");
            return;
        }

        new MaterialDialog.Builder(this)
                .title("请选择问卷")
                .items(finishedQuesListBeans)
                .positiveText("关闭")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // position indexes the filtered list shown in the dialog, not quesList, so
                        // the row is looked up in finishedQuesListBeans.
                        showPsyHistoryResult(finishedQuesListBeans.get(position));
                    }
                }).show();

    }

    /**
     * 打开心里测评问卷结果历史记录
     *
     * @param quesListBean
     */
    private void showPsyHistoryResult(QuesListBean quesListBean) {
        // The history URL is the questionnaire's base URL plus order number, consult type and
        // member id. timeInterval gets the current milliseconds, so each opened URL differs from
        // the last.
        String psyHistoryUrl = String.format("%s?orderNo=%s&consultType=%s&memberId=%s&timeInterval=%s",
                quesListBean.getHistoryUrl(), psyRecordBean.getPsyOrderNo(), quesListBean.getConsultType(), getMemberId(), System.currentTimeMillis());
        WebViewTBSPsyTestAct.actionStartNoShare(this, psyHistoryUrl, quesListBean.getTitle());
    }

    /**
     * Returns a new list of the rows whose status is exactly 1, in list order: statuses [0,1,1]
     * yield the second and third rows. An empty quesList gives an empty result.
     */
    private List<QuesListBean> getFinisPsyTestItem() {
        List<QuesListBean> finishItems = new ArrayList<>();
        for (QuesListBean qb : quesList) {
            if (1 == qb.getStatus()) {
                finishItems.add(qb);
            }
        }
        return finishItems;
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        rv_psyPkgDetailList.setItemAnimator(new DefaultItemAnimator());
        rv_psyPkgDetailList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDivider(R.drawable.recycleview_divider_line_home);
        rv_psyPkgDetailList.addItemDecoration(dividerItemDecoration);
        pkgDetailListAdapter = new PsyTestPkgDetailListAdapter(quesList);
        rv_psyPkgDetailList.setAdapter(pkgDetailListAdapter);
        pkgDetailListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position maps straight into quesList because the adapter is backed by that list.
                QuesListBean quesListBean = quesList.get(position);

                // status	问卷是否完成状态0：未完成，1：已完成
                if (quesListBean.getStatus() == 0) {
                    startPsyTest(quesListBean);
                } else {
                    if (TextUtils.isEmpty(quesListBean.getPdfUrl())) {
                        showScore(quesListBean);
                    } else {
                        showPDFResult(quesListBean);
                    }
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
        // The PDF viewer receives only the bean, so the package's order number is copied onto it
        // first; this changes the row object held in quesList.
        quesListBean.setPsyOrderNo(psyRecordBean.getPsyOrderNo());
        PDFX5WebviewAct.actionStartNoShare(this, quesListBean);

    }

    private void showScore(QuesListBean quesListBean) {
        // score and titleStr are URL-encoded before they are inserted into the query string.
        String psyTestUrl = String.format("%s?consultType=%s&memberId=%s&psyOrderNo=%s&score=%s&titleStr=%s&timeInterval=%s",
                quesListBean.getScoreUrl(), quesListBean.getConsultType(), getMemberId(), psyRecordBean.getPsyOrderNo(),
                Uri.encode(String.valueOf(quesListBean.getTotalScore())), Uri.encode(quesListBean.getGradeStandardStr()), System.currentTimeMillis()
        );
        // Unlike startPsyTest, this URL carries the total score and grade text, and it opens
        // through actionStart rather than actionStartNoShare.
        WebViewTBSPsyTestAct.actionStart(this, psyTestUrl, quesListBean.getTitle());
    }

    /**
     * 开始心里测评问卷
     *
     * @param quesListBean
     */
    private void startPsyTest(QuesListBean quesListBean) {
        // The test URL starts from the questionnaire's own URL, while the order number comes from
        // the package record rather than the row.
        String psyTestUrl = String.format("%s?consultType=%s&memberId=%s&psyOrderNo=%s&timeInterval=%s",
                quesListBean.getUrl(), quesListBean.getConsultType(), getMemberId(), psyRecordBean.getPsyOrderNo(),
                System.currentTimeMillis()
        );
        MLog.i(TAG, psyTestUrl);
        WebViewTBSPsyTestAct.actionStartNoShare(this, psyTestUrl, quesListBean.getTitle());
    }


    /**
     * Re-enables the footer and empties the shared list. The adapter is notified at once, so no
     * stale row can be clicked while the reload is in flight.
     */
    private void resetpage() {
        // refreshLayout and the adapter are null-checked so the method does not depend on the
        // binding or initRecyclerView having run.
        if (null != refreshLayout) {
            refreshLayout.resetNoMoreData();
        }
        quesList.clear();
        if (null != pkgDetailListAdapter) {
            pkgDetailListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh repeats the same single request; this list has no paging.
        resetpage();
        pre_getPsyTestRecordList();
    }

    private void pre_getPsyTestRecordList() {
        HttpParams params = new HttpParams();
        // The request is keyed by package id and order number from the incoming record; no page or
        // offset is sent.
        params.put("packageId", psyRecordBean.getPsyPackageId());
        params.put("orderNo", psyRecordBean.getPsyOrderNo());
        getPsyTestRecordList(params);
    }

    private void getPsyTestRecordList(HttpParams params) {

        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_PSY_WJ_PKG_LIST).tag("API_GET_ALL_PSY_WJ_PKG_LIST")
                .params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                // The response can arrive after the activity is gone; returning here keeps the
                // callback from touching released views.
                if (isDestroyed()) {
                    return;
                }

                JSONObject json = response.body();

                try {
                    // Only return_code 200 fills the list; any other code logs return_msg and
                    // leaves quesList as it was. A missing key throws JSONException, which is
                    // printed and skips the rest of this block.
                    if (200 == json.getInt("return_code")) {
                        JSONArray mJsonObjArr = json.getJSONArray("list");

                        // resetpage already emptied the list before the request. During a
                        // pull-to-refresh it is emptied again right before adding, so only this
                        // response's rows are shown.
                        if (refreshLayout.isRefreshing()) {
                            quesList.clear();
                        }
                        // score is the package-level result shown above the list.
                        tv_psyTestPG.setText(json.getString("score"));

                        Gson gson = new Gson();
                        for (int i = 0; i < mJsonObjArr.length(); i++) {
                            // Each array entry is read back as a JSON string and mapped by Gson
                            // onto QuesListBean fields.
                            QuesListBean docBD = gson.fromJson(mJsonObjArr.getString(i), QuesListBean.class);

                            quesList.add(docBD);
                        }
                        pkgDetailListAdapter.notifyDataSetChanged();
                    } else {
                        MLog.e(TAG, json.getString("return_msg"));
                    }

                    // Runs after both a 200 and any other code, and replaces the loading layout
                    // with the empty layout when no rows exist: a 200 with an empty list shows the
                    // empty layout.
                    if (quesList.isEmpty()) {
                        pkgDetailListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_psyPkgDetailList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                // Stops whichever indicator is active: the refresh header when a pull-to-refresh
                // is running, otherwise the load-more footer.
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
                // On a network or parse error, rows loaded earlier stay visible; only an empty
                // list switches to the empty layout.
                if (quesList.isEmpty()) {
                    pkgDetailListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_psyPkgDetailList);
                }
            }

        });
    }


    /**
     * Binds one QuesListBean per row of list_item_psychological_asse2.
     */
    public static class PsyTestPkgDetailListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<QuesListBean, BaseViewHolder> {

        public PsyTestPkgDetailListAdapter(List<QuesListBean> pkgDetailList) {
            super(R.layout.list_item_psychological_asse2, pkgDetailList);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuesListBean item) {
            helper.setText(R.id.tv_psyTestItemTitle, item.getConsultName());
            // titleContent is rendered as HTML, so markup in it shows as formatted text.
            helper.setText(R.id.tv_psyTestItemDes, Html.fromHtml(item.getTitleContent()));
            // The label follows the same rule as the click handler: 0 reads unfinished, and any
            // other value reads finished.
            if (item.getStatus() == 0) {
                helper.setText(R.id.tv_psyTestPrice, "未完成");
            } else {
                helper.setText(R.id.tv_psyTestPrice, "已完成");
            }
        }
    }
}

/*
 * Shows the doctors available for consultation under one monitor id, along with the user's
 * remaining consult-credit counts. onCreate validates the id, sets up the list and fires two POST
 * requests that share one parameter object. One request fills chospListBeans, which the adapter
 * reads in place; the other updates mConsultTime, the counts row and the hint text.
 * Pull-to-refresh repeats both requests. A consult tap opens the ask-doctor screen, sometimes
 * after a hint dialog, and intents carry whatever values the latest responses left in the fields.
 */
package com.evvetra.system.my.tx_consult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.AskDoctorDetailActivity_V3;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaixinDocConsultListAct extends HDBaseWhiteActivity implements OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_chospList)
    RecyclerView rvChospList;
    @BindView(R.id.btn_TXConsult_otherDoc)
    Button btnTXConsultOtherDoc;
    @BindView(R.id.tv_consult_TimeCount)
    TextView tvConsultTimeCount;
    @BindView(R.id.iv_consult_hints)
    ImageView ivConsultHints;
    @BindView(R.id.ll_consultCount)
    LinearLayout llConsultCount;

    private TaixinDocConsultListAdapter consultListAdapter;

    /**
     * -1 marks a missing id, and onCreate closes the screen on that value.
     */
    private long monitorID;

    /**
     * Starts from the intent extra and is overwritten by each successful count response, so later
     * intents carry the newest value.
     */
    private int mConsultTime;
    private RequestOptions options;

    /**
     * Null until a list response carries "hint"; a null or empty value skips the dialog before
     * consulting.
     */
    private String hint20m;
    private String consultHints;
    /**
     * Built on the first tap of the counts row.
     */
    ConsultTimePop consultTimePop;
    private int shareNum_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        options = new RequestOptions().placeholder(R.drawable.tx_docdetail_img_head).circleCrop();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            monitorID = extras.getLong("MonitorId", -1L);
            mConsultTime = extras.getInt("mConsultTime", 0);
        }

        // Returning here skips initView and both requests, so no view is touched after finish.
        if (-1L == monitorID) {
            showToast("数据错误，请重新打开APP并重试！");
            finish();
            return;
        }
        initView();

        // getCountDate puts type=2 into this same object, so the parameters already include that
        // key when the list request receives them.
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        getCountDate(params);
        api_GetDocAndHospInfo(params);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_taixin_doc_consult_list;
    }

    private void initView() {
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.recycleview_divider_line_0_5);
        rvChospList.addItemDecoration(divider);
        refreshLayout.setOnRefreshListener(this);
        // The adapter holds this very list, and responses clear, refill and notify it in place, so
        // it must never be reassigned. The count passed here is still the intent value, before any
        // response.
        consultListAdapter = new TaixinDocConsultListAdapter(chospListBeans, mConsultTime);
        // A loading page stands in while the list is empty. setRVEmptyState swaps it for the empty
        // layout once a request finishes.
        consultListAdapter.setEmptyView(R.layout.page_loading, rvChospList);
        rvChospList.setAdapter(consultListAdapter);
        consultListAdapter.setOnItemChildClickListener(this);
    }

    @OnClick({R.id.btn_TXConsult_otherDoc, R.id.ll_consultCount})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_TXConsult_otherDoc:
                // Carries the current count and monitor id on to the full doctor list.
                Intent intent = new Intent(this, TXDocAllList.class);
                intent.putExtra("mConsultTime", mConsultTime);
                intent.putExtra("MonitorId", monitorID);
                startActivity(intent);
                break;
            case R.id.ll_consultCount:
                showPopHints();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes chospListBeans directly, which is the same list the adapter shows.
        DocBean bean = chospListBeans.get(position);
        switch (view.getId()) {
            case R.id.btn_TXConsult_consult:
                // A doctor who is off duty only gets a toast. For a doctor on duty, the hint
                // dialog appears only if the stored flag (default true) allows it, hint20m is
                // non-empty and referdoc isn't 1. For example, referdoc 2 with a hint shows the
                // dialog, while referdoc 1 goes straight to goAskDoc.
                if (1 == bean.getIsWorkTime()) {
                    boolean isShow20MinHints = SPUtils.getInstance(this).getBoolean("isShow20MinHints", true);
                    if (isShow20MinHints && !TextUtils.isEmpty(hint20m)) {
                        if (1 != bean.getReferdoc()) {
                            show20miHint(bean);
                        }else {
                            goAskDoc(bean);
                        }
                    }else {
                        goAskDoc(bean);
                    }
                } else {
                    showToast("该医生已经下班，请咨询其他医生。");
                }
                break;
            case R.id.tv_TXConsult_chospBrief:
                Intent intent = new Intent(this, WebViewTBSAct.class);
                // Opens the doctor team page in the in-app web view.
                intent.putExtra("url", bean.getDocTeamUrl());
                intent.putExtra("titlename", "省妇幼医生简介");
                startActivity(intent);
                break;
        }
    }

    private void goAskDoc(DocBean bean) {
        Intent intent = new Intent(this, AskDoctorDetailActivity_V3.class);
        // Putting the bean in the intent requires DocBean to be Serializable or Parcelable.
        intent.putExtra("DocBean", bean);
        intent.putExtra("MonitorId", monitorID);
        intent.putExtra("mConsultTime", mConsultTime);
        startActivity(intent);
    }

    private void show20miHint(DocBean bean) {
        new MaterialDialog.Builder(this)
                .iconRes(R.mipmap.ic_launcher)
                .limitIconToDefaultSize()
                .title(com.taltavel.R.string.app_name)
                .content(hint20m)
                .positiveText(R.string.confirm)
                .onAny((dialog, which) -> {
                    // Storing the inverse means that ticking "don't ask again" saves false, so
                    // later taps go straight to goAskDoc. Any button press still continues to the
                    // doctor.
                    boolean checkPrompt = dialog.isPromptCheckBoxChecked();
                    SPUtils.getInstance(this).put("isShow20MinHints", !checkPrompt);
                    goAskDoc(bean);
                })
                .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                .show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Sends the same two requests as onCreate, but here the list request is issued before
        // getCountDate adds type=2 to the params.
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        api_GetDocAndHospInfo(params);
        getCountDate(params);
    }

    List<DocBean> chospListBeans = new ArrayList<>();

    private void api_GetDocAndHospInfo(HttpParams params) {
        // The tag names this request in OkGo, so it can be cancelled by tag.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_TX_DOC_AND_HOSP_INFO)
                .tag("API_GET_TX_DOC_AND_HOSP_INFO")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and error, so the loading view is always
                        // replaced when the list is still empty. After destroy the views are
                        // unbound, so nothing is touched.
                        if (TaixinDocConsultListAct.this.isDestroyed()) {
                            return;
                        }
                        refreshLayout.finishRefresh();
                        setRVEmptyState();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject object = response.body();
                        try {
                            // Only return_code 200 changes the list. Any other code shows
                            // return_msg as a toast and leaves the current entries.
                            if (200 == object.getInt("return_code")) {
                                if (TaixinDocConsultListAct.this.isDestroyed()) {
                                    return;
                                }
                                JSONArray jsonArray = object.getJSONArray("list");
                                // Clearing first makes a refresh replace the list rather than
                                // append to it.
                                chospListBeans.clear();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    DocBean bean = gson.fromJson(jsonObject.toString(), DocBean.class);
                                    chospListBeans.add(bean);
                                }
                                // A response without "hint" keeps the previous text.
                                if (object.has("hint")) {
                                    hint20m = object.getString("hint");
                                }

                                // A missing flag defaults to 1, so only an explicit 0 hides the
                                // other-doctors button.
                                if (0 == object.optInt("otherConsultFlag", 1)) {
                                    btnTXConsultOtherDoc.setVisibility(View.GONE);
                                }else {
                                    btnTXConsultOtherDoc.setVisibility(View.VISIBLE);
                                }

                                refreshLayout.finishRefresh();
                                consultListAdapter.notifyDataSetChanged();
                            } else {
                                showToast(object.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; onFinish still ends the refresh.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // onFinish still runs after this toast and ends the refresh.
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    private void setRVEmptyState() {
        // Only an empty list needs the empty layout; with entries, the adapter shows rows instead.
        if (chospListBeans.isEmpty()) {
            consultListAdapter.setEmptyView(R.layout.layout_state_view_empty, rvChospList);
        }
    }

    /**
     * 请求可咨询次数接口
     */
    private void getCountDate(HttpParams params) {
        // Adds type=2 to the caller's params object, which both requests share.
        params.put("type", 2);
        OkGo.<JSONObject>post(HttpUrlCode.api_getoverpluscount_url)
                .tag("api_getoverpluscount_url")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (TaixinDocConsultListAct.this.isDestroyed()){
                            return;
                        }
                        JSONObject object = response.body();
                        try {
                            // getInt throws when a key is missing or not numeric and jumps to the
                            // catch. Fields read before that point keep their new values, and
                            // later ones keep their old values. The read order is counts, then the
                            // visibility flag, then the hint.
                            mConsultTime = object.getInt("overplus_count");
                            shareNum_count = object.getInt("shareNum_count");

                            // For example, overplus_count 2 and shareNum_count 1 give 3, so the
                            // label shows 3 and the dialog lists both kinds. Counts of 0 and 0
                            // show the no-count text and no dialog.
                            int totalCount = mConsultTime + shareNum_count;
                            if (1 == object.getInt("isFreeCountShow")) {
                                llConsultCount.setVisibility(View.VISIBLE);
                            }else {
                                llConsultCount.setVisibility(View.GONE);
                            }
                            if (totalCount > 0) {
                                tvConsultTimeCount.setText(String.format(Locale.CHINA,"当前剩余可抵扣咨询次数：%d次", totalCount));
                                // Runs on every successful count response with a positive total,
                                // refreshes included.
                                showConsultCountDialog(mConsultTime, shareNum_count);
                            }else {
                                tvConsultTimeCount.setText("无可用咨询次数");
                            }
                            consultHints = object.getString("hint");
                        } catch (JSONException e) {
                            Toast.makeText(TaixinDocConsultListAct.this, "读取剩余咨询次数失败，请重试!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void showPopHints() {
        // setInfo runs only when the popup is created. The popup therefore keeps the hint text
        // present at the first tap, which is null if no count response has arrived yet.
        if (consultTimePop == null) {
            consultTimePop = new ConsultTimePop(this);
            consultTimePop.setInfo(consultHints);
        }
        consultTimePop.showPopupWindow(llConsultCount);
    }

    /**
     * Each count adds its own sentence only when above zero, and a closing sentence is always
     * appended. For example, freeCount 0 with shareCount 2 gives the share line plus the closing
     * line.
     */
    private void showConsultCountDialog(int freeCount, int shareCount) {
        StringBuilder stringBuilder = new StringBuilder();
        if (freeCount > 0) {
            stringBuilder.append(String.format(Locale.CHINA,"你还有%d次省妇幼专家及就诊医生的咨询抵扣次数。\n", freeCount));
        }
        if (shareCount > 0) {
            stringBuilder.append(String.format(Locale.CHINA, "你还有%d次非平台医生的咨询抵扣次数。\n", shareCount));
        }
        stringBuilder.append("您可以优先咨询相应的专家来使用您的剩余抵扣次数。");

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(stringBuilder.toString())
                .positiveText(R.string.confirm);
        builder.show();
    }

}

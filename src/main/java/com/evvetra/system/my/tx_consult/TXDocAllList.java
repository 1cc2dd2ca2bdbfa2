/*
 * Shows doctors in pages of ten and lets the user narrow them by area, hospital and department
 * picked in a bottom dialog, or search them by name. onCreate reads the extras and sets up the
 * list and dialog, then auto-refresh runs onRefresh, which resets paging and calls
 * pre_getDocListData; a name search goes through searchDocList instead, and both end in
 * api_getTxDocList, which picks an endpoint and fills mDocListData. Paging state (startRow, dpage,
 * count, isReFresh) is shared by these calls: resetpage runs before each fresh query, and each
 * successful response advances dpage. A tapped doctor is either returned as an invite code or
 * opened in the detail screen.
 */
package com.evvetra.system.my.tx_consult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.AskDoctorDetailActivity_V3;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：所有医生列表，可按地区、医院、科室筛选
 */
public class TXDocAllList extends HDBaseWhiteActivity implements TXDocListBottomDialog.OnFilterItemClickListener, OnRefreshListener, OnLoadmoreListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.searchname)
    EditText searchname;

    @BindView(R.id.area_tv)
    TextView areaTv;
    /**
     * Bottom sheet reused for all three filter levels; it is filled from areaBeans, hospBeans or
     * depBeans and reports picks to onFilterItemClick.
     */
    TXDocListBottomDialog txDocListBottomDialog;
    /**
     * Area choices are built once from the txArea string array; hospBeans and depBeans are rebuilt
     * from the server each time their row is tapped.
     */
    List<TXFilterBean> areaBeans;
    List<TXFilterBean> hospBeans;
    List<TXFilterBean> depBeans;
    /**
     * Current hospital pick; the department row refuses to open until it is set.
     */
    TXFilterBean selHosp;
    TXFilterBean selDep;
    /**
     * Total matching doctors from the last successful list response; onLoadmore derives the page
     * count from it.
     */
    private int count;
    /**
     * Current area pick, null until one is chosen; the hospital and department rows both require
     * it first.
     */
    TXFilterBean selArea;
    @BindView(R.id.hosptal_tv)
    TextView hosptalTv;
    @BindView(R.id.department_tv)
    TextView departmentTv;
    @BindView(R.id.linearLayout18)
    LinearLayout linearLayout18;
    @BindView(R.id.rv_consultMsg)
    RecyclerView rvConsultMsg;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared with mAdapter; replaced on a refresh and appended to on load-more.
     */
    List<DocBean> mDocListData = new ArrayList<>();
    TXDocListAdapter mAdapter;
    /**
     * Hint text from the list response's hint field; while it is empty the 20-minute dialog is
     * never shown.
     */
    private String hint20m;
    /**
     * Offset sent as startRow: zero after resetpage, and dpage times ten when load-more computes
     * it.
     */
    private int startRow;
    private int page;
    /**
     * True when opened to pick a doctor's invite code; it switches the list endpoint and makes
     * item taps return a result.
     */
    private boolean isSelectCode = false;
    public static final int REQUEST_CODE = 2064;
    public static final String SELECT_CODE = "isSelectCode";
    /**
     * Pages loaded successfully since the last reset; incremented only in api_getTxDocList's
     * success path.
     */
    private int dpage = 0;//自定义分页
    /**
     * When true the next successful response replaces the list and onFinish ends the refresh
     * animation; false means append and end load-more.
     */
    private boolean isReFresh = true;
    /**
     * Set by the first filter pick and not cleared anywhere in this class, so afterwards requests
     * without a name go to the search endpoint rather than the default one.
     */
    private boolean isFilter = false;
    /**
     * Name of the active search; non-empty makes load-more continue the search, while refresh or a
     * filter pick clears it.
     */
    private String searchDocName = "";
    /**
     * Consult time and monitor id come from the extras and are handed to the adapter and the
     * detail screen.
     */
    private int mConsultTime;
    private long monitorID;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_txdoc_all_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the screen runs in normal mode with consult time 0 and monitor id 0; the
        // -1 default applies only when extras exist but lack MonitorId.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSelectCode = bundle.getBoolean(SELECT_CODE, false);
            mConsultTime = bundle.getInt("mConsultTime", 0);
            monitorID = bundle.getLong("MonitorId", -1);
        }
        initViewAndData();
        // autoRefresh triggers onRefresh, which performs the first load; skipped if a refresh is
        // already running.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.autoRefresh();
        }
    }

    private void initViewAndData() {

        areaBeans = new ArrayList<>();
        hospBeans = new ArrayList<>();
        depBeans = new ArrayList<>();


        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(R.drawable.recycleview_divider_line_0_5);
        rvConsultMsg.addItemDecoration(itemDecoration);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        mAdapter = new TXDocListAdapter(mDocListData, mConsultTime);
        mAdapter.setOnItemClickListener(this);
        rvConsultMsg.setAdapter(mAdapter);

        // Each area string becomes a type-0 entry, the type onFilterItemClick treats as an area
        // pick.
        String[] arealist = this.getResources().getStringArray(
                R.array.txArea);
        for (String s : arealist) {
            TXFilterBean txFilterBean = new TXFilterBean();
            txFilterBean.setDataType(0);
            txFilterBean.setArea(s);
            areaBeans.add(txFilterBean);
        }

        txDocListBottomDialog = new TXDocListBottomDialog(this, areaBeans);
        txDocListBottomDialog.setOnFilterItemClickListener(this);

        searchname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    api_searche();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Validates the trimmed query: empty input or any '%' only shows a toast; otherwise paging is
     * reset and the name search starts from row 0 with a progress indicator.
     */
    private void api_searche() {
        if (StringUtils.isEmpty(searchname.getText().toString().trim())) {
            showToast("请输入你要搜索的条件");
        } else if ((searchname.getText().toString().trim()).indexOf("%") == -1) {
            resetpage();
            searchDocName = searchname.getText().toString().trim();
            searchDocList(true);
        } else {
            showToast("含有非法字符%,请更正！");
        }
    }

    /**
     * Requests the page at startRow of the doctors named searchDocName, with no area, hospital or
     * department filter.
     */
    private void searchDocList(boolean isShowProgress) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("docName", searchDocName);
        // Page size must stay 10 to match the tens used in onLoadmore for page count and offset.
        httpParams.put("pageSize", 10);
        httpParams.put("startRow", startRow);
        httpParams.put("areaName", "");
        httpParams.put("hospID", "");
        httpParams.put("departID", "");
        api_getTxDocList(httpParams, isShowProgress);
    }

    @OnClick({R.id.ll_area, R.id.ll_hosp, R.id.ll_dep, R.id.search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_area:
                if (areaBeans != null && !areaBeans.isEmpty()) {
                    txDocListBottomDialog.showWithData(areaBeans);
                }
                break;
            case R.id.ll_hosp:
                if (selArea != null) {
                    // The 全省 entry is sent as an empty area name when fetching hospitals; the
                    // dialog opens only after the response arrives.
                    api_getHospList("全省".equals(selArea.getArea()) ? "" : selArea.getArea());
                } else {
                    showToast("请先选择地区");
                }
                break;
            case R.id.ll_dep:
                // Departments need both an area and a hospital; unlike the hospital request, the
                // area name is sent exactly as chosen.
                if (selArea == null) {
                    showToast("请先选择地区");
                    return;
                }
                if (selHosp == null) {
                    showToast("请选择医院");
                    return;
                }
                HttpParams httpParams = new HttpParams();
                httpParams.put("areaName", selArea.getArea());
                httpParams.put("hospId", selHosp.getHOSP_ID());
                api_getDepmentList(httpParams);
                break;
            case R.id.search:
                api_searche();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFilterItemClick(int position, TXFilterBean txFilterBean) {
        // Any pick ends a name search, so load-more afterwards pages through the filtered list.
        isFilter = true;
        searchDocName = "";
        // Data type tells which level was picked: 0 area, 1 hospital, 2 department. Each updates
        // its label, resets paging and reloads with a progress indicator; picks at other levels
        // are kept.
        switch (txFilterBean.getDataType()) {
            case 0:
                selArea = txFilterBean;
                areaTv.setText(txFilterBean.getArea());
                resetpage();
                pre_getDocListData(true);
                break;
            case 1:
                selHosp = txFilterBean;
                hosptalTv.setText(txFilterBean.getHOSP_NAME());
                resetpage();
                pre_getDocListData(true);
                break;
            case 2:
                selDep = txFilterBean;
                departmentTv.setText(txFilterBean.getDEPART_NAME());
                resetpage();
                pre_getDocListData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mDocListData directly, the same list the adapter displays.
        final DocBean docBean = mDocListData.get(position);
        // In pick mode the invite code goes back to the caller with RESULT_OK and the screen
        // closes.
        if (isSelectCode) {
            Intent intent = new Intent();
            intent.putExtra("INVITE_CODE", docBean.getINVITE_CODE());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // Only doctors with isWorkTime 1 can be opened. The 20-minute dialog comes first when the
        // saved preference is true (default true), a hint was received and referdoc is not 1;
        // otherwise the detail screen opens directly.
        if (1 == docBean.getIsWorkTime()) {
            if (SPUtils.getInstance(this).getBoolean("isShow20MinHints", true)
                    && !TextUtils.isEmpty(hint20m) && 1 != docBean.getReferdoc()) {
                show20miHint(docBean);
            } else {
                goAskDoc(docBean);
            }
        } else {
            showToast("该医生已经下班，请咨询其他医生。");
        }

    }

    /**
     * Opens the detail screen with the doctor plus the consult time and monitor id this screen
     * received.
     */
    private void goAskDoc(DocBean docBean) {
        Intent intent_doc = new Intent(this, AskDoctorDetailActivity_V3.class);
        intent_doc.putExtra("DocBean", docBean);
        intent_doc.putExtra("mConsultTime", mConsultTime);
        intent_doc.putExtra("MonitorId", monitorID);
        startActivity(intent_doc);
    }

    /**
     * Prepares a fresh first page: the next success replaces the list, and resetNoMoreData lets
     * load-more fire again after it was marked finished.
     */
    private void resetpage() {
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh drops any name search and reloads page one by the current filters,
        // without the progress indicator.
        resetpage();
        searchDocName = "";
        pre_getDocListData(false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        isReFresh = false;
        // page is count divided by ten, rounded up: count 23 gives 2 + 1 = 3. After the first page
        // dpage is 1, so startRow is 10; once pages two and three succeed dpage is 3 and the next
        // load-more stops. A failed request leaves dpage unchanged, so the same offset is retried.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);
        startRow = dpage * 10;
        // No request is sent once dpage reaches page. The no-more-data state stays until resetpage
        // clears it.
        if (dpage >= page) {
            showToast("已加载完毕");
            this.refreshLayout.finishLoadmoreWithNoMoreData();
        } else if (!TextUtils.isEmpty(searchDocName)) {
            searchDocList(false);
        } else {
            pre_getDocListData(false);
        }
    }

    /**
     * 按当前筛选条件获取医生列表
     */
    private void pre_getDocListData(boolean isShowProgress) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("docName", "");
        httpParams.put("pageSize", 10);
        httpParams.put("startRow", startRow);
        // An unset area, an empty area name or the 全省 area are all sent as an empty string.
        httpParams.put("areaName", selArea == null || TextUtils.isEmpty(selArea.getArea()) || "全省".equals(selArea.getArea()) ? "" : selArea.getArea());
        httpParams.put("hospID", selHosp == null || TextUtils.isEmpty(selHosp.getHOSP_ID()) || "全部".equals(selArea.getHOSP_NAME()) ? "" : selHosp.getHOSP_ID());
        httpParams.put("departID", selDep == null || TextUtils.isEmpty(selDep.getDEPART_ID()) || "所有科室".equals(selArea.getDEPART_NAME()) ? "" : selDep.getDEPART_ID());
        api_getTxDocList(httpParams, isShowProgress);
    }

    /**
     * Fetches hospitals for areaName and opens the dialog with them, led by a 全部 entry with an
     * empty id so the hospital filter can be dropped.
     */
    private void api_getHospList(String areaName) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("areaName", areaName);
        PostRequest request = OkGo.post(HttpUrlCode.api_hospital_url).tag("api_hospital_url");
        ((PostRequest) request.params(httpParams)).execute(new JsonCallback() {

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request1) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject json = response.body();
                try {
                    JSONArray array = json.getJSONArray("list");
                    hospBeans.clear();
                    TXFilterBean txFilterBean = new TXFilterBean();
                    txFilterBean.setDataType(1);
                    txFilterBean.setHOSP_ID("");
                    txFilterBean.setHOSP_NAME("全部");
                    hospBeans.add(txFilterBean);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        TXFilterBean txFilterBean1 = new TXFilterBean();
                        txFilterBean1.setDataType(1);
                        txFilterBean1.setHOSP_ID(object.getString("HOSP_ID"));
                        txFilterBean1.setHOSP_NAME(object.getString("HOSP_NAME"));
                        hospBeans.add(txFilterBean1);
                    }
                    if (hospBeans == null || hospBeans.isEmpty()) {
                        showToast("没有医院数据");
                    } else {
                        txDocListBottomDialog.showWithData(hospBeans);

                    }
                } catch (JSONException e1) {
                    // On malformed JSON the trace is printed and the dialog is not shown.
                    e1.printStackTrace();
                }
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

    /**
     * Same flow as the hospital list, for departments: a leading 所有科室 entry with an empty id, then
     * the server's departments, shown in the dialog.
     */
    private void api_getDepmentList(HttpParams httpParams) {
        PostRequest request = OkGo.post(HttpUrlCode.api_depart_url).tag("api_depart_url");
        ((PostRequest) request.params(httpParams)).execute(new JsonCallback() {

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request1) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject json = response.body();
                try {
                    JSONArray array = json.getJSONArray("list");
                    depBeans.clear();
                    TXFilterBean txFilterBean = new TXFilterBean();
                    txFilterBean.setDataType(2);
                    txFilterBean.setDEPART_ID("");
                    txFilterBean.setDEPART_NAME("所有科室");
                    depBeans.add(txFilterBean);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        TXFilterBean txFilterBean1 = new TXFilterBean();
                        txFilterBean1.setDataType(2);
                        txFilterBean1.setDEPART_ID(object.getString("DEPART_ID"));
                        txFilterBean1.setDEPART_NAME(object.getString("DEPART_NAME"));
                        depBeans.add(txFilterBean1);
                    }
                    if (depBeans == null || depBeans.isEmpty()) {
                        showToast("没有医院数据");
                    } else {
                        txDocListBottomDialog.showWithData(depBeans);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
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

    private void api_getTxDocList(HttpParams httpParams, final boolean isShowProgress) {
        // memberId from saved preferences is added to every list request, named or filtered.
        httpParams.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", ""));
        String docName;
        // The name is read back from the params to choose the endpoint, since callers pass it only
        // inside httpParams.
        List<String> docNames = httpParams.urlParamsMap.get("docName");
        if (docNames != null && docNames.size() > 0) {
            docName = docNames.get(0);
        } else {
            docName = "";
        }
        MLog.i("docName=", docName);
        // Pick mode uses the invite-code list; otherwise no name and no filter use the default
        // list, and anything else uses the search endpoint. All three share one request tag.
        PostRequest request = OkGo.post(isSelectCode ? HttpUrlCode.API_GET_MONITOR_DOCTOR_LIST_CODE : (TextUtils.isEmpty(docName) && !isFilter ? HttpUrlCode.api_user_hospital_queryhospital : HttpUrlCode.API_GET_MONITOR_DOCTOR_LIST_SEARCH)).tag("api_user_hospital_queryhospital");
        ((PostRequest) request.params(httpParams)).execute(new JsonCallback() {

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                if (isShowProgress) {
                    showProgess(true);
                }
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject json = response.body();
                try {
                    // Only return_code 200 updates the list; other codes show return_msg and leave
                    // paging untouched.
                    if (200 == json.getInt("return_code")) {
                        // Skips touching views when the activity was destroyed while the request
                        // was in flight.
                        if (TXDocAllList.this.isDestroyed()) {
                            return;
                        }
                        if (isReFresh) {
                            mDocListData.clear();
                        }
                        // totalcount arrives as a string and is parsed to drive the page count in
                        // onLoadmore.
                        count = Integer.parseInt(json.getString("totalcount"));
                        JSONArray array = json.getJSONArray("list");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            DocBean docBean = gson.fromJson(object.toString(), DocBean.class);
                            // Pick mode marks every returned doctor as on duty.
                            if (isSelectCode) {
                                docBean.setIsWorkTime(1);
                            }
                            mDocListData.add(docBean);
                        }
                        // A response without hint keeps the earlier hint20m.
                        if (json.has("hint")) {
                            hint20m = json.getString("hint");
                        }
                        // The page counter advances only after a page has been added.
                        dpage++;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(json.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Ends whichever animation matches isReFresh, and hides the progress indicator
                // only if onStart showed it.
                if (TXDocAllList.this.isDestroyed()) {
                    return;
                }
                if (isReFresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                if (isShowProgress) {
                    showProgess(false);
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * Any button stores whether to show the hint again, then opens the detail screen.
     */
    private void show20miHint(final DocBean docBean) {
        new MaterialDialog.Builder(this)
                .iconRes(R.mipmap.ic_launcher)
                .limitIconToDefaultSize()
                .title(com.taltavel.R.string.app_name)
                .content(hint20m)
                .positiveText(R.string.confirm)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Ticking the don't-ask-again box saves false, so later taps skip this
                        // dialog.
                        SPUtils.getInstance(TXDocAllList.this).put("isShow20MinHints", !dialog.isPromptCheckBoxChecked());
                        goAskDoc(docBean);
                    }
                })
                .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                .show();
    }

}

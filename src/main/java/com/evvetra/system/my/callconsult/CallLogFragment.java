/*
 * Shows the current member's call records as a paged list inside a pull-to-refresh layout. A
 * refresh resets the paging counters and posts memberId, pageSize 10 and startRow to the
 * call-record endpoint. Each successful response appends the parsed records to mCallLogDatas,
 * which is the list the adapter holds, and increments dpage. Load-more works out the page total
 * from the server's totalcount and stops once dpage reaches it. loadData starts the first load
 * through autoRefresh, which calls back into onRefresh.
 */
package com.evvetra.system.my.callconsult;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.DateUtils;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.factory.base.LazyLoadFragment2;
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
 * @description 呼叫记录
 */
public class CallLogFragment extends LazyLoadFragment2
        implements OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.list)
    RecyclerView rv_consultOrderList;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    CallLogListAdapter callLogListAdapter;
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    /**
     * Counts pages loaded successfully since the last reset and gives the next startRow (dpage
     * times 10).
     */
    private int dpage = 0;
    /**
     * Total number of pages, recomputed from count on each load-more.
     */
    private int page;
    /**
     * Row offset sent to the server; a refresh always sends 0.
     */
    private int startRow = 0;
    private int pageSize = 10;
    /**
     * totalcount from the last successful response; it is 0 before the first one, so load-more
     * stops at once until data has arrived.
     */
    private int count;

    /**
     * The adapter is built on this same list, so changes show once notifyDataSetChanged is called.
     */
    private List<CallLogBean> mCallLogDatas = new ArrayList<>();

    public static CallLogFragment newInstance(String param1) {
        CallLogFragment fragment = new CallLogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(itemDecoration);
        initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_call_log;
    }

    @Override
    protected void loadData() {
        refreshList();
    }

    private void initAdapter() {
        // The adapter is created once per fragment instance and is kept if initView runs again.
        if (callLogListAdapter == null) {
            callLogListAdapter = new CallLogListAdapter(mCallLogDatas);
            // Shown by the adapter while mCallLogDatas has no items.
            callLogListAdapter.setEmptyView(R.layout.layout_state_view_empty, rv_consultOrderList);
            rv_consultOrderList.setAdapter(callLogListAdapter);
        }
    }

    private void refreshList() {
        // autoRefresh fires onRefresh through the listener; it is skipped while a refresh is
        // already running so that no second request starts.
        if (refreshLayout != null && !refreshLayout.isRefreshing())
            refreshLayout.autoRefresh();
    }

    private void resetpage() {
        dpage = 0;
        startRow = 0;
        // Clears the no-more-data state set by finishLoadmoreWithNoMoreData, so load-more works
        // again after a refresh.
        if (refreshLayout != null)
            refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        resetpage();
        getCallRecordStrat();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Ceiling division: count 25 gives 25/10 = 2 plus 1 for the remainder 5, so page is 3;
        // dpage 2 then sends startRow 20, and at dpage 3 loading stops.
        page = count / 10 + ((count % 10) > 0 ? 1 : 0);
        startRow = dpage * 10;
        // The request is skipped once dpage has reached page.
        if (dpage >= page) {
            showToast("已加载完毕");
            this.refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            getCallRecordStrat();
        }
    }

    /**
     * 获取通话记录
     */
    private void getCallRecordStrat() {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        params.put("pageSize", pageSize);
        params.put("startRow", startRow);
        getCallRecodeDatas(params);
    }

    /**
     * 请求网络
     */
    private void getCallRecodeDatas(HttpParams params) {
        // Tagging the request lets it be looked up or cancelled by this tag through OkGo.
        OkGo.<JSONObject>post(HttpUrlCode.api_user_call_record).tag("api_user_call_record").params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> responses) {
                JSONObject body = responses.body();
                // Returns before any view or list is touched if hasExist reports the fragment as
                // gone.
                if (!hasExist()) return;

                try {
                    if (200 == body.getInt("return_code")) {
                        // The list is cleared only when the response arrives during a refresh, so
                        // a refresh replaces the rows while a load-more appends to them.
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            mCallLogDatas.clear();
                        }
                        Gson gson = new Gson();
                        count = body.getInt("totalcount");
                        JSONArray jsonArray = body.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is read as a JSON string and mapped by Gson onto
                            // CallLogBean, so its keys must match the bean's field names.
                            mCallLogDatas.add(gson.fromJson(jsonArray.getString(i), CallLogBean.class));
                        }
                        // dpage advances only on return_code 200, so a failed page is asked for
                        // again with the same startRow.
                        dpage++;
                        callLogListAdapter.notifyDataSetChanged();
                    } else {
                        // Any other code shows the server's return_msg and leaves the list and
                        // counters unchanged.
                        showToast(body.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; onFinish still ends the spinner and the
                    // refresh or load indicator.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                showProgess(false);
                if (refreshLayout != null) {
                    // Ends whichever gesture is active, since a single callback serves both
                    // refresh and load-more.
                    if (refreshLayout.isRefreshing())
                        refreshLayout.finishRefresh();
                    else
                        refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                // Runs in addition to the base error handling; the list and counters stay as they
                // were.
                Toast.makeText(mContext, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * listAdapter 通话记录
     */
    static class CallLogListAdapter extends BaseQuickAdapter<CallLogBean, BaseViewHolder> {
        /**
         * Inflates list_item_callrecord for each row and uses the passed list as its backing data.
         */
        public CallLogListAdapter(List<CallLogBean> callLogDatas) {
            super(R.layout.list_item_callrecord, callLogDatas);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, CallLogBean bean) {
            String doc_name = bean.getDoc_name();
            holder.setText(R.id.list_item_doctor_name, doc_name);

            ImageView dpto = holder.getView(R.id.list_item_doctor_photo);
            Glide.with(mContext).load(bean.getDOC_PHOTO_URL()).into(dpto);

            // With a null or empty start date, only the label is shown.
            if (StringUtils.isEmptyNULL(bean.getStartdate())) {
                holder.setText(R.id.list_item_doctor_calldate, "拨打时间：");
            } else {
                // startdate is parsed by DateUtils.strToDateLong and shown again in yyyy-MM-dd
                // HH:mm:ss form.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String callDate = dateFormat.format(DateUtils.strToDateLong(bean.getStartdate()));
                holder.setText(R.id.list_item_doctor_calldate, String.format("拨打时间：%s", callDate));
            }

            if (!StringUtils.isEmptyNULL(bean.getCalltime())) {
                // calltime must be a whole number of seconds as a string; Integer.parseInt throws
                // on anything else.
                String callTime = StringUtils.secToTime(Integer.parseInt(bean.getCalltime()));
                holder.setText(R.id.list_item_doctor_datelehs, callTime);
            } else {
                // Views are reused from earlier rows, so the text is set to empty here to keep an
                // old duration from showing.
                holder.setText(R.id.list_item_doctor_datelehs, "");
            }
        }
    }

    /**
     * Record filled by Gson from one list element; its field names are the JSON keys it reads.
     */
    static class CallLogBean {
        private String calltime;
        private String startdate;
        private String doc_name;
        private String DOC_PHOTO_URL;

        public String getDoc_name() {
            return doc_name;
        }

        public void setDoc_name(String doc_name) {
            this.doc_name = doc_name;
        }

        public String getDOC_PHOTO_URL() {
            return DOC_PHOTO_URL;
        }

        public void setDOC_PHOTO_URL(String DOC_PHOTO_URL) {
            this.DOC_PHOTO_URL = DOC_PHOTO_URL;
        }

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public String getCalltime() {
            return calltime;
        }

        public void setCalltime(String calltime) {
            this.calltime = calltime;
        }
    }
}

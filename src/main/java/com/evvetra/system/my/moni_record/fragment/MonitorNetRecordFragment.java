/*
 * Shows a paged list of fetal heart-rate monitoring records fetched from the server, 10 per
 * request, with pull-to-refresh and load-more. A refresh can start on first visibility, by user
 * gesture or by a REFRESH_FHR_NET_LIST event. It resets the paging state and reloads from row 0,
 * while load-more asks for the next page at dpage*10 until dpage reaches the page count derived
 * from the server's total. Responses are parsed into mValues, which the adapter holds directly, so
 * every change to it is followed by a notify call. Tapping a row opens a graph detail screen; the
 * row's click target first marks the consult read on the server, then opens the chat for a result
 * that clears that row's unread count.
 */
package com.evvetra.system.my.moni_record.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.ConsultChatActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.WardshipGraphDetailActivity;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.eventbus.EventBusMsg;
import com.evvetra.system.eventbus.MsgEnum;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.moni_record.adapter.MoniNetRecyclerViewAdapter;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import taltavel.doppler.TaltaVelRecordActivity_V2;
import taltavel.entity.FHRRecordEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorNetRecordFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, AdapterView.OnItemClickListener,
        MoniNetRecyclerViewAdapter.ItemViewOnClick {
    public static final int IS_CONSULTED = 1; //已咨询状态
    public static final int NOT_CONSULT = 2; //未咨询状态
    /**
     * Bundle key under which newInstance stores the show type and onCreate reads it back.
     */
    public static final String DATA_TYPE = "mDataShowType";

    /**
     * Stays 0 when the fragment has no arguments; only IS_CONSULTED changes the layout.
     */
    private int mDataShowType = 0; //页面的状态（已经咨询还是未咨询）
    private LinearLayout ll_consultCount;
    private TextView tv_consult_TimeCount;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Both this and mConsultTime are set only from the remaining-count response in getCountDate.
     */
    private String my_GESTATION_DATE;
    private String mConsultTime;

    private MoniNetRecyclerViewAdapter mAdapter;
    /**
     * dpage counts responses handled since the last reset, on success or parse failure, and so the
     * pages consumed; count is the totalcount from the latest response.
     */
    private int dpage = 0, count;
    /**
     * Tells the shared response handler whether to clear mValues first and whether to finish the
     * refresh or the load-more indicator; resetpage and onLoadmore set it before each request.
     */
    private boolean isReFresh = true;
    /**
     * page is the total page count computed in onLoadmore; startRow is the row offset sent with
     * the next request.
     */
    private int page, startRow;
    /**
     * Handed to the adapter by reference, so it is edited in place and never reassigned.
     */
    private List<FHRRecordEntity> mValues = new ArrayList<>();
    private int updateItem = -1;//用于点击 已读未读更新其中一项

    /**
     * Stores the show type, IS_CONSULTED or NOT_CONSULT, in the arguments so it is restored when
     * the fragment is recreated.
     */
    public static MonitorNetRecordFragment newInstance(int dataShowType) {
        MonitorNetRecordFragment fragment = new MonitorNetRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_TYPE, dataShowType);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mDataShowType = getArguments().getInt(DATA_TYPE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_record_list, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        tv_consult_TimeCount = view.findViewById(R.id.tv_consult_TimeCount);
        ll_consultCount = view.findViewById(R.id.ll_consultCount);

        recyclerView = view.findViewById(R.id.list);
        // In consulted mode the consult-count row is hidden; other modes keep the layout's own
        // visibility.
        if (mDataShowType == IS_CONSULTED){
            ll_consultCount.setVisibility(View.GONE);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.recycleview_divider_line);
        recyclerView.addItemDecoration(divider);
        // The adapter works on mValues itself, so later edits to the list need a notify call to
        // show.
        mAdapter = new MoniNetRecyclerViewAdapter(mValues);
        mAdapter.setOnItemClickListener(this);//添加点击事件
        mAdapter.setOnClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // This fragment handles both gestures; their callbacks set isReFresh so the shared
        // response handler knows which indicator to finish.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onFragmentFirstVisible() {
        if (refreshLayout != null && !refreshLayout.isRefreshing()){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Paging state is reset before the request so the response replaces the list instead of
        // appending to it.
        resetpage();
        getListData();
    }

    /*
     * 初始化分页，刷新/加载更多使用的参数
     * */
    private void resetpage() {
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        // Clears a no-more-data state left by an earlier load-more, so loading more can resume
        // after a refresh.
        refreshLayout.resetNoMoreData();
    }
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Set before the end check so that a request, if one is sent, gets its rows appended and
        // finishes the load-more indicator.
        isReFresh = false;
        // Ceiling of count / 10. Example: count 23 gives 2 + 1 = 3 pages; after the refresh dpage
        // is 1, so load-more asks for startRow 10, then 20, and once dpage reaches 3 the end is
        // shown. Count 20 gives exactly 2.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);
        startRow = dpage * 10;
        // Also true after an empty refresh (count 0, dpage 1), so an empty list never asks for
        // more.
        if (dpage >= page) {
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();
        }else{
            getListData();
        }
    }

    //获取远程数据的请求
    private void getListData(){
        HttpParams params = new HttpParams();
        // The member ID is read from stored preferences at each request rather than kept in a
        // field.
        String memberID = SPUtils.getInstance(getActivity()).get("MEMBER_ID", null);
        params.put("memberID", memberID, new boolean[0]);
        // Must stay equal to the 10 used in onLoadmore, or the page count and startRow arithmetic
        // no longer match the server's pages.
        params.put("pageSize", 10, new boolean[0]);
        params.put("startRow", startRow, new boolean[0]);

        getConsultMonidataList(params);
    }

    private String jsonData;
    /**
     * imageUrl from the latest list response, passed on to the chat screen when a consult is
     * opened.
     */
    private String chatServiceImgUrl;
    /**
     * 加载胎心监护咨询列表数据
     */
    private void getConsultMonidataList(HttpParams params) {
        // With no connection only a toast is shown and no request starts.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            OkGo.<JSONObject>post(HttpUrlCode.API_GET_MONITOR_CONSULT_LIST_NEW).tag("api_query_monitoring")
                                .params(params).execute(new JsonCallback() {
                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject jsonObject = response.body();
                    try {
                        // The list is cleared only once a response arrives, so the old rows stay
                        // visible while the refresh is loading.
                        if (isReFresh) {
                            mValues.clear();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // totalcount is read as a string and parsed into the int that onLoadmore
                        // divides into pages.
                        count = Integer.parseInt(jsonObject.getString("totalcount"));
                        //图片的url地址
                        chatServiceImgUrl = jsonObject.getString("imageUrl");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into a JSON string and mapped by Gson
                            // onto FHRRecordEntity fields.
                            FHRRecordEntity fhrRecordEntity = gson.fromJson(jsonArray.getJSONObject(i).toString(), FHRRecordEntity.class);
                            mValues.add(fhrRecordEntity);
                        }
                        // One more page consumed; onLoadmore multiplies this by 10 for the next
                        // startRow.
                        dpage++;
                        mAdapter.notifyDataSetChanged();
                        if (isReFresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    } catch (JSONException e) {
                        // On malformed JSON the indicator is still finished and dpage still
                        // advances, so the next load-more moves past this page; on a refresh the
                        // list was already cleared, so it may be left empty or partly filled.
                        if (isReFresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        dpage++;
                        mAdapter.notifyDataSetChanged();
                        e.printStackTrace();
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
                    // dpage is not advanced here, so a later load-more asks for the same startRow
                    // again.
                    if (isReFresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    showToast(R.string.noNetWorkOrDateError);
                }
            });
        } else {
            showToast(R.string.noNetWorkOrDateError);
        }
    }

    /**
     * 获取剩余免费咨询次数
     */
    private void getCountDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            OkGo.<JSONObject>post(HttpUrlCode.api_getoverpluscount_url).tag("api_getoverpluscount_url")
                                    .params(params).execute(new JsonCallback() {
                @Override
                public void onSuccess(Response<JSONObject> response) {
                    // Reads the remaining free-consult count and the gestation date; on a JSON
                    // failure a long toast asks the user to retry instead.
                    JSONObject obj = response.body();
                    try {
                        mConsultTime = obj.getString("overplus_count");
                        tv_consult_TimeCount.setVisibility(View.VISIBLE);
                        // Example: an overplus_count of "3" is put in place of %s in the shown
                        // sentence.
                        tv_consult_TimeCount.setText(String.format("您还剩余%s次免费咨询次数", mConsultTime));
                        my_GESTATION_DATE = obj.getString("GESTATION_DATE");
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), "读取剩余咨询次数失败，请重试!", Toast.LENGTH_LONG).show();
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
        } else {
            showToast(R.string.noNetWorkOrDateError);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any read-status request still pending under this tag, the request whose success
        // opens the chat.
        OkGo.getInstance().cancelTag("api_fetal_updateisLook");
    }

    /**
     * 列表项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FHRRecordEntity moniBean = mValues.get(position);
        // Records with factory number "01" open TaltaVelRecordActivity_V2; all others open the
        // generic graph detail.
        if ("01".equals(moniBean.getFactoryNo())) {
            Intent in = new Intent(getActivity(), TaltaVelRecordActivity_V2.class);
            in.putExtra("moni_entity",moniBean);
            startActivity(in);
        }else{
            Intent in = new Intent(getActivity(), WardshipGraphDetailActivity.class);
            in.putExtra("moni_entity", moniBean);
            in.putExtra("isUpload", 2);
            startActivity(in);
        }
    }

    /**
     * 点击单条记录进入聊天界面
     */
    @Override
    public void onClick(final View view, final int position, FHRRecordEntity ets) {
        HttpParams params = new HttpParams();
        // Only the consult ID is sent; the position travels separately so the response handler can
        // find the clicked record.
        params.put("consultId", ets.getCONSULT_ID(), new boolean[0]);
        updateisLookStatus(params, position);
    }

    /**
     * 设置为已读，成功后跳转到聊天界面
     * @param params
     * @param position
     */
    private void updateisLookStatus(HttpParams params, final int position){
        // Taken before the network check, so position must be valid in mValues at click time.
        final FHRRecordEntity record = mValues.get(position);
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            OkGo.<JSONObject>post(HttpUrlCode.api_fetal_updateisLook).tag("api_fetal_updateisLook").params(params).execute(new JsonCallback() {
                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject obj = response.body();
                    Intent intent = new Intent(mContext, ConsultChatActivity.class);
                    // When hasExist() is false the response is dropped: no chat opens and the row
                    // is not marked read.
                    if (!hasExist()){
                        return ;
                    }
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(mContext instanceof Activity)){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // record is the entry captured at click time, so a refresh of mValues since
                    // then does not change which record is opened.
                    intent.putExtra("MoniSlaveId", record.getMONI_SLAVE_ID());
                    intent.putExtra("IS_REPLY", record.getIS_REPLY());
                    intent.putExtra("OUTLAY_TYPE", record.getOUTLAY_TYPE());
                    intent.putExtra("consultId", record.getCONSULT_ID());
                    //把图片的url地址传给聊天页面
                    intent.putExtra("chatServiceImgUrl", chatServiceImgUrl);
                    // This request code is checked in onActivityResult.
                    startActivityForResult(intent, ConsultChatActivity.REQUEST_CODE);
                    // Remembered so the chat result can update this same row; -1 if the record
                    // is no longer in the list.
                    updateItem = mValues.indexOf(record);
                    //本地对象模型修改，改为已读
                    record.setIsLook("1");
                    // Redraws every row so the new read state shows.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    // The progress indicator covers the whole request and is hidden again in
                    // onFinish, whatever the outcome.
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
        } else {
            showToast(R.string.noNetWorkOrDateError);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case ConsultChatActivity.REQUEST_CODE:
                switch (resultCode){
                    case ConsultChatActivity.RESULT_UPDATE_UNREAD_MSG_OK:
                        // Guards against -1 and against a list that has shrunk since the click,
                        // such as after a refresh that returned fewer rows.
                        if(-1 != updateItem && updateItem < mValues.size()) {
                            // When the chat returns this result, the row's unread-reply count is
                            // cleared and only that row is redrawn.
                            mValues.get(updateItem).setOnreadmember(0);
                            mAdapter.notifyItemChanged(updateItem);
                        }
                        break;
                }
                break;
        }
    }



    /**
     * Runs on the main thread because it drives the refresh view; other message types, and events
     * that arrive while a refresh is running, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshFhrNetList(EventBusMsg msg) {
        if(msg.messageEnum == MsgEnum.REFRESH_FHR_NET_LIST) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()){
                refreshLayout.autoRefresh();
            }
        }
    }
}

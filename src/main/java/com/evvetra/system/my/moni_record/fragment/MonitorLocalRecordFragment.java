/*
 * Lists the fetal heart records stored on the device, loading them all from a local DAO into a
 * list that the adapter shares. A refresh, started on first display, by pull-down or by an
 * EventBus message, reloads that list and separately asks the server for the remaining free
 * consultation count. That count is kept in a field and later passed to the consultation screens,
 * so a consult started before the count response has arrived sends 0. Tapping a row opens one of
 * two detail screens. The consult action checks order validity and recording length on the server
 * first, and a delete removes the database row and then its audio files.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.WardshipGraphDetailActivity;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.eventbus.EventBusMsg;
import com.evvetra.system.eventbus.MsgEnum;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.moni_record.adapter.MoniLocalRecyclerViewAdapter;
import com.evvetra.system.my.tx_consult.TXDocAllList;
import com.evvetra.system.my.tx_consult.TaixinDocConsultListAct;
import com.evvetra.system.rxtool.view.RxPopupImply;
import com.evvetra.system.rxtool.view.pop.RxPopupViewManager;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import edan.common.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taltavel.doppler.TaltaVelRecordActivity_V2;
import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地胎心列表
 */

public class MonitorLocalRecordFragment extends BaseFragment implements OnRefreshListener, AdapterView.OnItemClickListener, MoniLocalRecyclerViewAdapter.ItemViewOnClick, View.OnClickListener {
    private static final String TAG = "MonitorLocalRecordFragm";
    /**
     * Same text as the literal argument key used in newInstance and onCreate; the two must stay
     * equal for the key to round-trip.
     */
    public static final String DATA_TYPE = "mDataShowType";
    /**
     * IS_CONSULTED hides the consultation-count bar when the view is built; a later count response
     * can make it visible again from its isFreeCountShow value.
     */
    public static final int IS_CONSULTED = 1,//查看已点评
            NOT_CONSULT = 2; //查看

    private LinearLayout ll_consultCount; //咨询次数
    private ConstraintLayout cl_consult_record_list;  // 点评列表

    private RecyclerView recyclerView;
    /**
     * Stays 0, matching neither constant, when the fragment is created without arguments.
     */
    private int mDataShowType = 0;
    private TextView tv_consult_TimeCount;//咨询 免费次数

    private String my_GESTATION_DATE;//预产期

    private RxPopupImply popupImply;//弹框

    private int startRow;
    private int page;
    private int dpage = 0;
    private int count;
    private boolean isReFresh = true;
    private RefreshLayout refreshLayout;//刷新布局
    private MoniLocalRecyclerViewAdapter mAdapter;//适配器
    /**
     * The adapter receives this same list instance, so it must be changed in place (clear, addAll,
     * remove) rather than replaced, or the adapter keeps showing the old data.
     */
    private List<FHRRecordEntity> mValues = new ArrayList<>();

    private FHRRecordDaoUtil fhrRecordDaoUtil;

    private String consultHints;
    private String jsonData;
    /**
     * Added to mConsultTime only to build the number shown in the count text.
     */
    private int shareNum_count = 0;

    /**
     * Passing the type through arguments instead of a field lets the value survive when the system
     * recreates the fragment.
     */
    public static MonitorLocalRecordFragment newInstance(int dataType) {
        MonitorLocalRecordFragment fragment = new MonitorLocalRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mDataShowType", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDataShowType = getArguments().getInt("mDataShowType");
        }

        // Created here, before the view exists, because every refresh and delete goes through this
        // DAO.
        fhrRecordDaoUtil = new FHRRecordDaoUtil(getActivity());
        mRxPopupViewManager = new RxPopupViewManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_record_list, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        tv_consult_TimeCount = view.findViewById(R.id.tv_consult_TimeCount);
        ll_consultCount = view.findViewById(R.id.ll_consultCount);
        cl_consult_record_list = view.findViewById(R.id.cl_consult_record_list);
        ll_consultCount.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.list);
        if (mDataShowType == IS_CONSULTED) {
            ll_consultCount.setVisibility(View.GONE);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(R.drawable.recycleview_divider_line);
        recyclerView.addItemDecoration(itemDecoration);

        // This local variable shadows the field of the same name, so the adapter gets the value
        // saved in preferences under "gestationDate", or "" if none. The field that the count
        // response fills is never passed to the adapter.
        String my_GESTATION_DATE = SPUtils.getInstance(mContext).getString("gestationDate", "");
        mAdapter = new MoniLocalRecyclerViewAdapter(mValues, my_GESTATION_DATE);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnClickListener(this);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(this);
        // The whole local table is loaded in one query, so there is no next page to fetch.
        refreshLayout.setEnableLoadmore(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * newInstance is the route that also sets the arguments.
     */
    public MonitorLocalRecordFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The null check covers a first-visible callback arriving before onCreateView has set
        // refreshLayout; autoRefresh then calls back into onRefresh.
        if (refreshLayout != null) {
            //第一次加载数据
            refreshLayout.autoRefresh();
        }
    }

    /**
     * The local reload runs synchronously and stops the spinner by itself; the count request runs
     * in parallel and only updates the count bar and fields.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // 刷新本地胎心记录，并查询咨询次数
        getListData();
        HttpParams params = new HttpParams();
        String memberId = SPUtils.getInstance(getActivity()).get("MEMBER_ID", "");
        params.put("memberId", memberId, new boolean[0]);
        getCountDate(params);
    }

    private void resetpage() {
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        refreshLayout.resetNoMoreData();
    }

    /**
     * Clearing before adding keeps records from duplicating on repeated refreshes; finishRefresh
     * is called here, so the spinner stops without waiting for the network request.
     */
    private void getListData() {
        mValues.clear();
        List<FHRRecordEntity> fhrRecordEntityList = fhrRecordDaoUtil.queryAllFHRRecordEntityForList();
        mValues.addAll(fhrRecordEntityList);
        mAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    private void getCountDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            OkGo.<JSONObject>post(HttpUrlCode.api_getoverpluscount_url)
                    .tag("api_getoverpluscount_url")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject object = response.body();
                            try {
                                // Stored for the consult screens; until this succeeds mConsultTime
                                // stays at its default 0.
                                mConsultTime = object.getInt("overplus_count");
                                shareNum_count = object.getInt("shareNum_count");
                                // Example: overplus_count 3 and shareNum_count 2 give 5, shown as
                                // "可免费咨询医生5次"; 0 and 0 give the no-count text, where String.format
                                // ignores the unused argument.
                                int total_count = mConsultTime + shareNum_count;
                                // Only the value 1 shows the bar; any other value hides it, which
                                // overrides the hiding done for IS_CONSULTED.
                                if (1 == object.getInt("isFreeCountShow")) {
                                    ll_consultCount.setVisibility(View.VISIBLE);
                                } else {
                                    ll_consultCount.setVisibility(View.GONE);
                                }

                                if (total_count > 0) {
                                    tv_consult_TimeCount.setText(String.format("可免费咨询医生%d次", total_count));

                                } else {
                                    tv_consult_TimeCount.setText(String.format("无可用咨询次数", total_count));
                                }
                                // getString and getInt throw when a key is missing, so the keys
                                // are read in order and the first missing one stops the rest. For
                                // example, a missing "hint" still leaves the counts and the text
                                // updated, while consultHints keeps its previous value, null at
                                // first.
                                my_GESTATION_DATE = object.getString("GESTATION_DATE");
                                consultHints = object.getString("hint");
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
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mValues directly, which holds because the adapter was built on this
        // same list.
        FHRRecordEntity fhrRecordEntity = mValues.get(position);
        // Factory number "01" opens the TaltaVel player; any other value, including null, opens
        // the generic graph detail.
        if ("01".equals(fhrRecordEntity.getFactoryNo())) {
            Intent it01 = new Intent(getActivity(), TaltaVelRecordActivity_V2.class);
            it01.putExtra("moni_entity", fhrRecordEntity);
            startActivity(it01);
        } else {
            Intent it02 = new Intent(getActivity(), WardshipGraphDetailActivity.class);
            it02.putExtra("moni_entity", fhrRecordEntity);
            startActivity(it02);
        }
    }

    RxPopupViewManager mRxPopupViewManager;
    // 咨询 开始
    private int mConsultTime;

    /**
     * A consult tap first asks the server about order validity and hospital team before any screen
     * opens.
     */
    @Override
    public void onClick(View view, int position, FHRRecordEntity fhrRecordEntity) {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId(), new boolean[0]);
        api_getIsChospAndOrderValidity(params, fhrRecordEntity);

    }

    /**
     * @describe 删除Item
     */
    @Override
    public void onDelClick(View view, int position, FHRRecordEntity fhrRecordEntity) {
        // The database row is deleted first, and the audio files only after it succeeds, so a
        // failed delete leaves both the row and the files in place. Both the .mp3 and .wav names
        // are built from getFileName in the record directory; whichever exists is removed, and the
        // results of File.delete are not checked. mValues.remove drops the element equal to the
        // entity, not the one at the given position.
        new MaterialDialog.Builder(getActivity())
                .negativeText("取消")
                .positiveText("删除")
                .content("确认要删除胎心纪录么？")
                .onPositive((dialog1, which) -> {
                    if (fhrRecordDaoUtil.deleteFHRRecordEntity(fhrRecordEntity)) {
                        //删除成功
                        File tempmp3file = new File(FileUtils.getRecordFileDir(), fhrRecordEntity.getFileName() + ".mp3");
                        File tempwavfile = new File(FileUtils.getRecordFileDir(), fhrRecordEntity.getFileName() + ".wav");

                        if (tempmp3file.exists()) {
                            tempmp3file.delete();
                        }
                        if (tempwavfile.exists()) {
                            tempwavfile.delete();
                        }
                        MLog.i("MonitorLocalRecordFragment", "删除成功！");
                        mValues.remove(fhrRecordEntity);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        //删除失败
                        showToast("删除失败！");
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 20 minutes in seconds, 1200, used when the response has no limitLongTime.
     */
    private final int CONSULT_MIN_LENGTH = 20 * 60;//20分钟

    private void api_getIsChospAndOrderValidity(HttpParams params, FHRRecordEntity fhrRecordEntity) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            OkGo.<JSONObject>post(HttpUrlCode.API_GET_ORDER_TIME_AND_IS_SYF_HOSP)
                    .tag("API_GET_ORDER_TIME_AND_IS_SYF_HOSP")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            // The progress indicator is shown in onStart and hidden in onFinish,
                            // so it clears on both success and error.
                            showProgess(true);
                        }

                        @Override
                        public void onFinish() {
                            showProgess(false);
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            if (!hasExist()) {
                                return;
                            }

                            JSONObject object = response.body();
                            try {
                                // A missing isOverTime throws a JSONException, which the catch
                                // below only prints, so the user sees no message.
                                int isOverTime = object.getInt("isOverTime");//0 过期，1没有过期

                                if (isOverTime == 0) {
                                    showToast("您没有没有购买过胎监产品或订单已过期，请购买后再使用！");
                                } else {
                                    // Example: with no limitLongTime the limit is 1200; a record
                                    // whose LOGNTIME is "900" is shorter, so the dialog shows
                                    // secToTime4(1200) twice and no screen opens.
                                    int limitLongTime = object.optInt("limitLongTime", CONSULT_MIN_LENGTH);//医生咨询监护时长下限，单位秒
                                    // Defaults to 1, so the length check applies unless
                                    // preferences hold some other value.
                                    int isForceTXUpLimitTime = SPUtils.getInstance(mContext).getInt("isForceTXUpLimitTime", 1);//1是
                                    // With the flag not 1, the && skips parseInt entirely.
                                    // Otherwise a null or non-numeric LOGNTIME makes
                                    // Integer.parseInt throw NumberFormatException, which the
                                    // JSONException catch does not handle.
                                    if (isForceTXUpLimitTime == 1 && Integer.parseInt(fhrRecordEntity.getLOGNTIME()) < limitLongTime) {
                                        String hintTime = StringUtils.secToTime4(limitLongTime);
                                        new MaterialDialog.Builder(getActivity())
                                                .positiveText("确定")
                                                .content(String.format("监护时长不足%s，无法咨询医生，请选择监护时长大于%s的胎心记录咨询医生。", hintTime, hintTime))
                                                .onPositive((dialog1, which) -> {
                                                    dialog1.dismiss();
                                                }).show();
                                    } else {
                                        if (mContext != null) {
                                            // 0 opens TXDocAllList and any other value opens
                                            // TaixinDocConsultListAct; both get the record id and
                                            // the current mConsultTime, and a missing key throws
                                            // into the catch so that nothing opens.
                                            if (object.getInt("isCodeSfyTeam") == 0) {
                                                Intent intent = new Intent(mContext, TXDocAllList.class);
                                                // FLAG_ACTIVITY_NEW_TASK is added only when mContext
                                                // is not an Activity, the case in which starting an
                                                // activity needs a new task.
                                                if (!(mContext instanceof Activity)) {
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                }
                                                intent.putExtra("mConsultTime", mConsultTime);
                                                intent.putExtra("MonitorId", fhrRecordEntity.getId());
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(mContext, TaixinDocConsultListAct.class);
                                                if (!(mContext instanceof Activity)) {
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                }
                                                intent.putExtra("MonitorId", fhrRecordEntity.getId());
                                                intent.putExtra("mConsultTime", mConsultTime);
                                                startActivity(intent);
                                            }
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_consultCount:
                // A new popup is built on every tap with the current consultHints, which is still
                // null if no count response has supplied "hint".
                popupImply = new RxPopupImply(getContext(), consultHints);
                if (popupImply.isShowing()) {
                    popupImply.dismiss();
                } else {
                    popupImply.show(ll_consultCount);
                }
                break;
        }

    }

    /**
     * Runs on the main thread because it touches the refresh layout; other message types are
     * ignored, and a refresh already running is not restarted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    //消息事件
    public void onEventRefreshFhrLocalList(EventBusMsg message) {
        if (message.messageEnum == MsgEnum.REFRESH_FHR_LOCAL_LIST) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.autoRefresh();
            }
        }
    }
}

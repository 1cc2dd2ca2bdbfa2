/*
 * Lists fetal heart records from the local database, ten per page, and uploads a chosen record to
 * the server. The DAO fills mDatas, which the adapter shows and which every handler indexes by
 * position; tapping a row opens a viewer chosen by factory number, and tapping a row's child view
 * asks for confirmation and then calls preUpdateMoniData. That method parses the record's file in
 * a task and merges the parsed fields into the list entity. buildUploadFhrParams then maps the
 * entity's fields to request params, and getExpHospProbeList posts them. A reply with return_code
 * 200 marks the record as uploaded (isUpLoad 2), saves it and redraws its row.
 */
package com.evvetra.system.my.exphosp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.evvetra.system.app.activity.WardshipGraphDetailActivity;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import taltavel.doppler.TaltaVelRecordActivity_V2;
import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;
import taltavel.toos.LoadFhrTaskToBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own pull-to-refresh and load-more listener, registered in onCreate.
 */
public class ExpMonitorHistoryAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.rv_probeList)
    RecyclerView rvProbeList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ExpHistoryListAdapter adapter;
    private FHRRecordDaoUtil fhrRecordDaoUtil;
    /**
     * This is the same list object the adapter displays, so every change to it must be followed by
     * a notify call on the adapter.
     */
    private List<FHRRecordEntity> mDatas;
    /**
     * Zero-based page index passed to the DAO: refresh sets it back to 0 and each load-more
     * increments it before querying.
     */
    private int dpage = 0;
    private int pageSize = 10;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_exp_monitor_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // iniList must run before autoUpLoad, because autoUpLoad reads the first entry of the list
        // that iniList fills.
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.recycleview_divider_line);
        rvProbeList.addItemDecoration(divider);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        iniList();
        autoUpLoad();
    }

    /**
     * 初始化列表
     */
    private void iniList() {
        mDatas = new ArrayList<>();
        fhrRecordDaoUtil = new FHRRecordDaoUtil(this);
        // Page 0 is queried directly here, so the screen opens with the first ten records at most.
        mDatas.addAll(fhrRecordDaoUtil.queryFhrByExpHospForList(dpage, pageSize));
        adapter = new ExpHistoryListAdapter(mDatas);

        // The adapter shows this view in place of rows whenever mDatas is empty.
        View viewNoData = LayoutInflater.from(this).inflate(R.layout.layout_state_view_empty, null, false);
        adapter.setEmptyView(viewNoData);
        rvProbeList.setAdapter(adapter);

        //用来获取胎心历史记录的详细数据
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // Comparing from the literal side means a null factory number falls through to the
            // else branch without throwing; only "00" opens the graph detail screen.
            if ("00".equals(mDatas.get(position).getFactoryNo())) {
                Intent intent = new Intent(ExpMonitorHistoryAct.this, WardshipGraphDetailActivity.class);
                intent.putExtra("moni_entity", mDatas.get(position));
                startActivity(intent);
            } else {
                //进入胎心页面 用来浏览
                Intent intent = new Intent(ExpMonitorHistoryAct.this, TaltaVelRecordActivity_V2.class);
                intent.putExtra("moni_entity", mDatas.get(position));
                intent.putExtra("isExpHosp", true);
                startActivity(intent);
            }
        });
        // Only isUpLoad values 1 and 2 open a dialog, and both confirm into the same upload call;
        // a row with any other value ignores the click.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (1 == mDatas.get(position).getIsUpLoad()) {
                //1代表下载到的数据，2代表已经上传成功
                new MaterialDialog.Builder(ExpMonitorHistoryAct.this)
                        .title("确定上传?")
                        .content("要把胎心记录上传到服务器吗？")
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.Cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                preUpdateMoniData(position);
                            }
                        }).show();
            } else if (2 == mDatas.get(position).getIsUpLoad()) {
                //1代表下载到的数据，2代表已经上传成功
                new MaterialDialog.Builder(ExpMonitorHistoryAct.this)
                        .title("确定再次上传?")
                        .content("您的记录已经上传了，您确定要再次上传吗（再次上传的话服务器可能会出现两条一样的胎心记录）？")
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.Cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                preUpdateMoniData(position);
                            }
                        }).show();
            }
        });
    }

    /**
     * resetNoMoreData re-enables load-more after an earlier page ended it with
     * finishLoadmoreWithNoMoreData.
     */
    private void resetpage() {
        dpage = 0;
        mDatas.clear();
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        resetpage();
        // After resetpage, this reloads page 0 into the emptied list.
        mDatas.addAll(fhrRecordDaoUtil.queryFhrByExpHospForList(dpage, pageSize));
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The pre-increment moves past the page already shown: after page 0, the first load-more
        // asks for page 1, then 2. A page with fewer than 10 rows, including an empty one, or a
        // null result ends load-more until the next refresh.
        List<FHRRecordEntity> list = fhrRecordDaoUtil.queryFhrByExpHospForList(++dpage, pageSize);
        if (list != null) {
            mDatas.addAll(list);
            adapter.notifyDataSetChanged();
            refreshLayout.finishLoadmore();
            if (list.size() < 10) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        } else {
            refreshLayout.finishLoadmoreWithNoMoreData();
        }
    }

    /**
     * 用户可能曾经下载数据未手动上传
     */
    private void autoUpLoad() {
        // Only the record at position 0 is checked; if it is still marked 1 (not yet uploaded),
        // its upload starts 300 ms later without a dialog.
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        FHRRecordEntity entity = mDatas.get(0);
        if (1 == entity.getIsUpLoad()) {
            rvProbeList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preUpdateMoniData(0);
                }
            }, 300);
        }
    }

    /**
     * 更新数据
     *
     * @param position
     */
    final void preUpdateMoniData(final int position) {
        // LOGNTIME goes through Integer.parseInt, so a null or non-numeric value throws here
        // before the task is created.
        final FHRRecordEntity fhrRecordEntity = mDatas.get(position);

        LoadFhrTaskToBean task = new LoadFhrTaskToBean(Integer.parseInt(fhrRecordEntity.getLOGNTIME()));
        task.setOnLoadFhrToBeanListener(new LoadFhrTaskToBean.OnLoadFhrToBeanListener() {
            @Override
            public void onStart() {
                showProgess(true, "请稍等", "正在处理数据");
            }

            @Override
            public void onLoadFinish(FHRRecordEntity entity) {
                showProgess(false);
                if (entity != null) {
                    // 解析文件到entity
                    fhrRecordEntity.setMONI_AFM(entity.getMONI_AFM());
                    fhrRecordEntity.setMONI_INFO(entity.getMONI_INFO());
                    fhrRecordEntity.setMONI_UA(entity.getMONI_UA());
                    fhrRecordEntity.setHandFM(entity.getHandFM());
                    fhrRecordEntity.setMonicount(entity.getMonicount());
                    fhrRecordEntity.setLOGNTIME(entity.getLOGNTIME());
                } else {
                    showToast("数据文件解析错误，文件可能已损坏或被删除");
                    // Records that keep their samples in the database (the Edan monitor's, factory
                    // "00", which have no .fhr file) are still uploaded from those; only a record
                    // with no samples of its own stops here.
                    if (TextUtils.isEmpty(fhrRecordEntity.getMONI_INFO())) {
                        return;
                    }
                }
                //把数据上传到服务器
                buildUploadFhrParams(fhrRecordEntity, position);
            }
        });
        task.execute(fhrRecordEntity.getFileName());
    }


    /**
     * 把数据上传到服务器
     */
    private void buildUploadFhrParams(FHRRecordEntity fhrRecordEntity, final int position) {
        // Copies the entity into form fields; several server keys read from differently named
        // entity fields, as the inline comments note.
        HttpParams params = new HttpParams();
        params.put("equipId", fhrRecordEntity.getCONSULT_INFO(), new boolean[0]);
        //expHosp 的 hospId 记录在了 DOC_NAME 字段
        params.put("hospId", fhrRecordEntity.getDOC_NAME(), new boolean[0]);
        params.put("memberId", fhrRecordEntity.getMemberId(), new boolean[0]);
        params.put("moniInfo", fhrRecordEntity.getMONI_INFO(), new boolean[0]);
        //哪台设备没有moni2，传个空字符串上去。
        params.put("moniInfo2", TextUtils.isEmpty(fhrRecordEntity.getMONI_INFO2()) ? "" : fhrRecordEntity.getMONI_INFO2(), new boolean[0]);
        params.put("moniUa", fhrRecordEntity.getMONI_UA(), new boolean[0]);
        //expHosp 的 fetalInfo 记录在了 MONI_AFM 字段
        params.put("fetalInfo", fhrRecordEntity.getMONI_AFM(), new boolean[0]);
        //expHosp 的 startTime 记录在了 CREATE_TIME 字段
        params.put("startTime", fhrRecordEntity.getCREATE_TIME(), new boolean[0]);
        // Only factory "01" sends HandFM unchanged; every other value, null included, sends the
        // reformatted string from the method below.
        if ("01".equals(fhrRecordEntity.getFactoryNo())) {
            //乐轩的 handFM
            params.put("handFM", fhrRecordEntity.getHandFM(), new boolean[0]);
        } else {
            //校正edan的handFM中多余的逗号,格式化成乐轩的handFM
            params.put("handFM", edanHFMFromat(fhrRecordEntity), new boolean[0]);
        }
        params.put("timeLong", fhrRecordEntity.getLOGNTIME(), new boolean[0]);
        //expHosp 的 moniCount 记录在了 Monicount 字段
        params.put("moniCount", fhrRecordEntity.getMonicount(), new boolean[0]);
        params.put("factoryNO", fhrRecordEntity.getFactoryNo(), new boolean[0]);

        // Despite its name, this call posts the upload and handles the reply.
        getExpHospProbeList(params, position);
    }

    /**
     * 校正edan的handFM中多余的逗号,格式化成乐轩的handFM
     */
    private String edanHFMFromat(FHRRecordEntity fhrRecordEntity) {
        //HandFM 为空
        if (TextUtils.isEmpty(fhrRecordEntity.getHandFM())) {
            return "";
        }
        // Turns a list of sample indices into one flag per sample. Example: MONI_INFO with 5
        // values and HandFM "1,3" gives i=0 → 0, i=1 → 1, i=2 → 0, i=3 → 1, i=4 → 0 (both indices
        // used), so "0,1,0,1,0".
        StringBuilder handFM = new StringBuilder();
        //按MONI_INFO的个数生成，handFM中记录的位置置1，其余置0
        int totalNum = fhrRecordEntity.getMONI_INFO().split(",").length;
        int handIndex = 0;
        String[] handSplit = fhrRecordEntity.getHandFM().split(",");
        for (int i = 0; i < totalNum; i++) {
            // Each sample position is compared only with the next unused index, so the indices
            // must be in ascending order. An index at or above totalNum is never written, and a
            // non-numeric entry throws NumberFormatException.
            if (handIndex < handSplit.length && i == Integer.parseInt(handSplit[handIndex])) {
                handFM.append("1");
                handIndex++;
            } else {
                handFM.append("0");
            }
            //如果不是最后一个则拼接逗号
            if (i < totalNum - 1) {
                handFM.append(",");
            }
        }
        return handFM.toString();
    }

    /**
     * 上传监护数据
     */
    private void getExpHospProbeList(HttpParams params, final int position) {
        // The request is tagged with the API name. onStart and onFinish show and hide the progress
        // dialog around the post.
        OkGo.<JSONObject>post(HttpUrlCode.API_UPLOAD_EXP_HOSP_MONITOR_DATA)
                .tag("API_UPLOAD_EXP_HOSP_MONITOR_DATA")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject mJSONObject = response.body();
                        try {
                            // Only return_code 200 counts as success; any other code shows the
                            // server's return_msg, and a missing key lands in the JSONException
                            // catch.
                            if (200 == mJSONObject.getInt("return_code")) {
                                // The check stops the list, DAO and adapter from being touched
                                // after the activity has been destroyed.
                                if (isDestroyed()) {
                                    return;
                                }
                                showToast("数据上传成功！");
                                // position is the index captured when the upload began.
                                mDatas.get(position).setIsUpLoad(2);
                                fhrRecordDaoUtil.updateFHRRecordEntity(mDatas.get(position));
                                adapter.notifyItemChanged(position);
                            } else {
                                showToast(mJSONObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        // Transport or parse failures end here with a generic toast; the record
                        // keeps its isUpLoad value.
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onFinish() {
                        showProgess(false);
                    }

                });
    }

    /**
     * Builds timeLong zeros joined by commas: 3 gives "0,0,0", and 0 or a negative value gives an
     * empty string.
     */
    private String getMoni2Data(int timeLong) {
        StringBuilder moni2Sb = new StringBuilder();
        for (int i = 0; i < timeLong; i++) {
            moni2Sb.append("0");
            if (i < timeLong - 1) {
                moni2Sb.append(",");
            }
        }
        return moni2Sb.toString();
    }
}

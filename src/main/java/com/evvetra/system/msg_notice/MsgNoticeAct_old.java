/*
 * Shows a paged list of system notices fetched by POST, 10 rows per request, inside a
 * pull-to-refresh layout that also supports load-more. A refresh resets the paging counters and
 * replaces the list. Load-more derives the page total from the server's count and requests the
 * next offset, then appends the results. One list, mOrderDatas, backs the adapter, and a state
 * view switches between content, empty and retry layouts. Tapping a row opens its URL in a web
 * view activity and posts a read update, which clears that row's badge on success. A pushFlag of 1
 * makes Up and Back open MainActivity, and makes a new intent trigger a refresh.
 */
package com.evvetra.system.msg_notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.bumptech.glide.Glide;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.MainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.NoticeMsgEntity;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息页面
 */
public class MsgNoticeAct_old extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {

    RecyclerView rv_consultOrderList;
    SmartRefreshLayout refreshLayout;
    private ClassicsHeader mClassicsHeader;
    /**
     * Number of pages loaded since the last reset. It is incremented only in the success callback
     * and used to compute the next startRow.
     */
    private int dpage = 0;
    private int page;
    /**
     * Total row count reported by the server in the last successful response. onLoadmore uses it
     * to work out how many pages exist.
     */
    private int count;
    /**
     * Row offset sent with each request: 0 after a reset, dpage * 10 for load-more.
     */
    private int startRow = 0;
    /**
     * Chooses whether a response replaces or appends to the list, and whether finishRefresh or
     * finishLoadmore closes the spinner.
     */
    private boolean isReFresh = true;
    protected StateView mStateView;
    private LinearLayout ll_content;
    /**
     * The same instance is handed to the adapter. It is cleared and appended to but never
     * reassigned, so notifyDataSetChanged reflects its contents.
     */
    private List<NoticeMsgEntity> mOrderDatas = new ArrayList<>();
    private BaseRecyclerAdapter<NoticeMsgEntity> adapter;
    private static final String TAG = MsgNoticeAct_old.class.getSimpleName();
    private String deviceId = "";

    private int startFlag = 0;
    private static final int RC_PHONE = 0x05;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_msg_notice_old;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startFlag = extras.getInt("pushFlag", 0);
        }

        rv_consultOrderList = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The container id is resolved through com.hyphenate.helpdesk.R rather than the app's own
        // R, and StateView overlays its loading, retry and empty layouts on this container.
        ll_content = (LinearLayout) findViewById(com.hyphenate.helpdesk.R.id.ll_content);
        mStateView = StateView.inject(ll_content);
        if (null != mStateView) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.layout_state_view_empty);
        }
        deviceId = BaseDoctorAplication.getInstance().getDeviceId_2();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

        decoration.setDivider(R.drawable.recycleview_divider_line);
        rv_consultOrderList.addItemDecoration(decoration);
        refreshLayout.setEnableLoadmore(true);
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));

        // Creates the adapter over the still-empty list, so later calls to this method only notify
        // it of changes.
        adapterNotifyDataSetChanged();
        if (null != refreshLayout) {
            if (!refreshLayout.isRefreshing()) {
                // Starts the first load through onRefresh. The isRefreshing check avoids starting
                // a second request while one is already running.
                refreshLayout.autoRefresh();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            startFlag = extras.getInt("pushFlag", 0);
        }
        if (startFlag == 1) {
            if (null != refreshLayout) {
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.autoRefresh();
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (1 == startFlag) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (1 == startFlag) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    private void resetpage() {
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        // Clears the no-more-data state that onLoadmore sets, so load-more works again after a
        // refresh.
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        resetpage();
        buildGetConsultOrderList();
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        isReFresh = false;
        // Ceiling division by the page size of 10. For example, count 25 gives 2 + 1 = 3 pages,
        // count 20 gives 2, and count 0 gives 0, so load-more reports completion at once.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);
        // Computed before the bounds check. For example, with dpage 2 the request asks for rows
        // starting at 20.
        startRow = dpage * 10;
        // True once every page has been loaded. With count 25, after three successful loads dpage
        // is 3, which is not below 3.
        if (dpage >= page) {
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            buildGetConsultOrderList();
        }
    }

    private void buildGetConsultOrderList() {

        HttpParams params = new HttpParams();

        // Must match the divisor 10 used in onLoadmore, or the page arithmetic and offsets drift
        // apart.
        params.put("pageSize", 10);
        params.put("startRow", startRow);
        params.put("identifyphoneId", deviceId);
        params.put("phoneType", 2);//固定值
        params.put("memberId", getMemberId());//医生id
        getConsultOrderList(params);
    }

    /**
     * 系统消息列表
     *
     * @param params 请求参数
     */
    private void getConsultOrderList(HttpParams params) {
        String url = HttpUrlCode.API_GET_SYSTEM_MSG;
        OkGo.<JSONObject>post(url).tag("API_GET_SYSTEM_MSG").params(params).execute(new JsonCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject result = response.body();

                try {
                    int return_code = result.getInt("return_code");
                    if (200 == return_code) {
                        // The list is cleared only after a successful refresh response, so old
                        // rows stay visible if a refresh fails.
                        if (isReFresh) {
                            mOrderDatas.clear();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        int count = result.getInt("count");
                        // The local variable shadows the field, so the outer instance is named
                        // explicitly to store the total.
                        MsgNoticeAct_old.this.count = count;
                        Gson gson = new Gson();
                        JSONArray listArray = result.getJSONArray("list");
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jsonObject = listArray.getJSONObject(i);
                            String jsonString = jsonObject.toString();
                            // Each array element is turned back into a JSON string and parsed by
                            // Gson into a NoticeMsgEntity.
                            NoticeMsgEntity entity = gson.fromJson(jsonString, NoticeMsgEntity.class);
                            mOrderDatas.add(entity);
                        }
                        if (mOrderDatas.isEmpty()) {
                            mStateView.showEmpty();
                        } else {
                            mStateView.showContent();
                        }
                        // Because dpage advances only here, a failed load-more repeats the same
                        // startRow on the next attempt.
                        dpage++;
                        adapterNotifyDataSetChanged();
                    } else {
                        // A non-200 code closes the spinner and shows the server's message,
                        // leaving both the list and dpage unchanged.
                        if (isReFresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        String return_msg = result.getString("return_msg");
                        showToast(return_msg);
                    }
                } catch (JSONException e) {
                    // A missing or mistyped key lands here and is only printed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {

            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                if (isReFresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                // The retry layout appears only when nothing is displayed, so rows already shown
                // stay on screen after a failed load-more.
                if (mOrderDatas.isEmpty()) {
                    mStateView.showRetry();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void adapterNotifyDataSetChanged() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<NoticeMsgEntity>(mOrderDatas, R.layout.list_item_notice_msg) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, NoticeMsgEntity model, int position) {
                    holder.text(R.id.tv_noticeMsg_name, model.getTitle());
                    // Notice content is treated as HTML and bound as styled text.
                    holder.text(R.id.tv_noticeMsg_content, Html.fromHtml(model.getContent()));
                    holder.text(R.id.tv_noticeMsg_time, StringUtils.delStrTimeLastTow(model.getReleaseTime()));
                    BGABadgeImageView iv_msg_icon = (BGABadgeImageView) holder.findView(R.id.iv_msg_icon);
                    // An isreadtype of 1 marks the notice as read and hides the badge. Any other
                    // value shows a dot badge.
                    if (1 == model.getIsreadtype()) {
                        iv_msg_icon.hiddenBadge();
                    } else {
                        iv_msg_icon.showCirclePointBadge();
                    }
                    Glide.with(MsgNoticeAct_old.this)
                            .load(model.getPicPath())
                            .into(iv_msg_icon);
                }
            };
            rv_consultOrderList.setAdapter(adapter);
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                    // The click position indexes mOrderDatas directly, since the adapter was built
                    // over that same list.
                    NoticeMsgEntity wzxMainListEntity = mOrderDatas.get(position);
                    Intent intent = new Intent(MsgNoticeAct_old.this, WebViewTBSAct.class);
                    intent.putExtra("url", wzxMainListEntity.getUrl());
                    intent.putExtra("titlename", wzxMainListEntity.getTitle());
                    // The web page opens before the read update is sent, and the two proceed
                    // independently.
                    MsgNoticeAct_old.this.startActivity(intent);

                    HttpParams params = new HttpParams();
                    params.put("newsId", wzxMainListEntity.getNws_id());
                    params.put("identifyphoneId", deviceId);
                    params.put("phoneType", 2);//固定值
                    params.put("memberId", getMemberId());//医生id
                    apiUpdateMsgReaded(params, position);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * api接口数据请求——文章阅读状态修改
     */
    private void apiUpdateMsgReaded(HttpParams params, final int position) {
        String url = HttpUrlCode.API_UPDATE_MSG_READED;
        // The entity is captured at click time. The response callback looks it up again with
        // indexOf, so if a refresh has replaced the list in the meantime, index is -1 and no row
        // is redrawn.
        final NoticeMsgEntity readEntity = mOrderDatas.get(position);
        OkGo.<JSONObject>post(url).tag("API_UPDATE_MSG_READED").params(params).execute(new JsonCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject result = response.body();
                try {
                    int return_code = result.getInt("return_code");
                    if (200 == return_code) {
                        // The read flag is changed on the entity itself, so the rebound row hides
                        // its badge.
                        readEntity.setIsreadtype(1);
                        int index = mOrderDatas.indexOf(readEntity);
                        if (index >= 0) {
                            adapter.notifyItemChanged(index);
                        }
                    } else {
                        String return_msg = result.getString("return_msg");
                        // A rejected update is only logged, and the badge stays visible.
                        Log.i(TAG, return_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                // A network or parse failure on the read update shows a generic error toast. The
                // list is not touched.
                showToast(R.string.noNetWorkOrDateError);
            }

            @Override
            public void onFinish() {

            }
        });
    }

}

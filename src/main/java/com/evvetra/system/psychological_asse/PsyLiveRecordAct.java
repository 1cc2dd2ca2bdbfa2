/*
 * Shows a paged list of psychological videos, where each row holds an embedded JzvdStd player, a
 * title and a Glide-loaded poster. onCreate wires the refresh layout and adapter, shows a loading
 * view and requests the first page. Refresh resets the paging counters and reloads, while
 * load-more asks for the next page only while hasNextPage is set. Each successful response is
 * parsed with Gson into mVideoDatas, and its size decides whether another page exists. Playing
 * video is released when its row scrolls off or the activity pauses, and back presses go to the
 * player first.
 */
package com.evvetra.system.psychological_asse;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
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
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsyLiveRecordAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "PsyLiveRecordAct";
    //视频列表
    @BindView(R.id.rv_psyVideoList)
    RecyclerView rvPsyVideoList;

    /**
     * The adapter is built around this very list instance, so rows change by clearing or appending
     * to mVideoDatas and then calling notifyDataSetChanged.
     */
    PsyVideoListAdapter psyVideoListAdapter;
    List<PsyVideoBean> mVideoDatas = new ArrayList<>();
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * startRow is the zero-based row offset sent to the server, and dpage counts full pages
     * already received, so before a load-more startRow becomes dpage times pageSize.
     */
    private int startRow;
    private int pageSize = 10;
    private int count;
    private int dpage = 0;
    private boolean hasNextPage = true;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_live_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRecyclerView();
        // The loading layout stays as the empty view until setRVEmptyState swaps in the
        // empty-state layout after a response that leaves no rows.
        psyVideoListAdapter.setEmptyView(R.layout.page_loading, rvPsyVideoList);
        // The first request goes out with startRow 0, and because the layout is not refreshing,
        // its rows are appended rather than replacing the list.
        pre_getPsyVideoRecordListData();
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        psyVideoListAdapter = new PsyVideoListAdapter(mVideoDatas);
        rvPsyVideoList.setAdapter(psyVideoListAdapter);

        psyVideoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapters, View view, int position) {
            }
        });

        rvPsyVideoList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row leaves the window, its player is looked up. If that player holds the
                // URL of the currently active player, all videos are released, so playback does
                // not continue from an off-screen or recycled row.
                Jzvd jzvd = view.findViewById(R.id.jzp_psyItemPlayer);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // Playback is left running when the active player's screen field equals 1.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the back press itself, and in that
        // case the activity must not close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * 重置数据
     */
    private void resetpage() {
        dpage = 0;
        startRow = 0;
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        resetpage();
        pre_getPsyVideoRecordListData();
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {

        // This is the offset for the next page: after two full pages dpage is 2, so with pageSize
        // 10 startRow becomes 20.
        startRow = dpage * pageSize;
        if (!hasNextPage) {
            showToast("已加载完毕");
            // This sets the no-more-data state on the layout, and resetpage clears it again on the
            // next refresh.
            refreshLayout.finishLoadmoreWithNoMoreData();
            return;
        }

        pre_getPsyVideoRecordListData();
    }

    private void pre_getPsyVideoRecordListData() {
        HttpParams params = new HttpParams();
        params.put("pageSize", pageSize);
        params.put("startRow", startRow);
        getPsyVideoRecordListData(params);
    }

    private void getPsyVideoRecordListData(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_VIDEO_RECORD_LIST)
                .tag("API_GET_PSY_VIDEO_RECORD_LIST")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject object = response.body();
                        try {
                            if (200 == object.getInt("return_code")) {
                                JSONArray jsonArray = object.getJSONArray("list");

                                // Only a pull-to-refresh replaces the list; the initial load and
                                // load-more append to it.
                                if (refreshLayout.isRefreshing()) {
                                    mVideoDatas.clear();
                                }
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is read as a JSON string and mapped onto
                                    // PsyVideoBean by field name.
                                    mVideoDatas.add(gson.fromJson(jsonArray.getString(i), PsyVideoBean.class));
                                }
                                psyVideoListAdapter.notifyDataSetChanged();
                                // A full page suggests more may follow. For example, 10 rows with
                                // pageSize 10 advances dpage and keeps hasNextPage true, while 7
                                // rows sets it false, so the next load-more stops at the toast.
                                if (jsonArray.length() >= pageSize) {
                                    dpage++;
                                    hasNextPage = true;
                                } else {
                                    hasNextPage = false;
                                }
                            } else {
                                // Any return_code other than 200 is only logged, and the list and
                                // paging state stay unchanged.
                                MLog.e(TAG, object.getString("return_msg"));
                            }
                            setRVEmptyState();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This runs after both success and error. A non-refreshing state,
                        // including the first load, ends the load-more indicator.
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
                        // On failure, the empty-state view replaces the loading view only if no
                        // rows are held yet.
                        setRVEmptyState();
                    }
                });
    }

    private void setRVEmptyState() {
        if (mVideoDatas.isEmpty()) {
            psyVideoListAdapter.setEmptyView(R.layout.layout_state_view_empty, rvPsyVideoList);
        }
    }


    class PsyVideoBean {
        private String id;
        private String video_title;
        private int type;
        private String video_url;
        private String video_img_url;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVideo_title() {
            return video_title;
        }

        public void setVideo_title(String video_title) {
            this.video_title = video_title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getVideo_img_url() {
            return video_img_url;
        }

        public void setVideo_img_url(String video_img_url) {
            this.video_img_url = video_img_url;
        }
    }

    class PsyVideoListAdapter extends BaseQuickAdapter<PsyVideoBean, BaseViewHolder> {

        public PsyVideoListAdapter(List<PsyVideoBean> data) {
            super(R.layout.list_item_psy_video_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PsyVideoBean item) {
            JzvdStd jzvp = (JzvdStd) helper.getView(R.id.jzp_psyItemPlayer);
            // Gives the row's player its video URL with an empty title and screen value 0. Because
            // rows are recycled, each bind resets the player's source.
            jzvp.setUp(item.getVideo_url(), "", 0);
            helper.setText(R.id.tv_Videotitle, item.getVideo_title());
            Glide.with(mContext).load(item.getVideo_img_url()).into(jzvp.posterImageView);
        }
    }
}

/*
 * Shows a paged news list fetched by POST, with pull-to-refresh and load-more. onViewCreated binds
 * the adapter to mValues and calls autoRefresh, which runs onRefresh, resetpage and then
 * getListData. onLoadmore works out the page count from the last totalcount and either requests
 * the next page or marks the list as finished. The shared fields dpage, startRow, count and
 * isReFresh carry the paging state between these callbacks and the response callback. A tapped
 * item's raw JSON is passed to NewsDetailActivity.
 */
package com.evvetra.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.adapter.NewsRecyclerViewAdapter;
import com.evvetra.system.app.activity.NewsDetailActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.NewsEntity;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.statusbar.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 咨询信息
 */
public class NewsNewFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, AdapterView.OnItemClickListener {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NewsRecyclerViewAdapter mAdapter;
    private List<NewsEntity> mValues = new ArrayList<>();
    /**
     * 上拉加载
     */
    private int dpage = 0;
    /**
     * Holds the last totalcount from the server, so it is 0 until the first response succeeds.
     */
    private int count;
    private int page;
    /**
     * Row offset sent to the server, always dpage * page_size when a load-more is issued.
     */
    private int startRow;
    private int page_size = 10;

    /**
     * Tells the response callback whether to clear the list and finish the refresh spinner, or
     * append and finish the load-more spinner.
     */
    private boolean isReFresh = true;
    LinearLayout ll_bar;

    public static NewsNewFragment newInstance() {
        NewsNewFragment fragment = new NewsNewFragment();
        return fragment;
    }

    public NewsNewFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initState();
    }

    /**
     * Sizes ll_bar to the status bar height; ll_bar is set in onViewCreated, which runs before
     * onActivityCreated, so it is not null here.
     */
    private void initState() {
        ll_bar.setVisibility(View.VISIBLE);
        int statuHeight = StatusBarUtil2.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_bar.getLayoutParams(); //取控件ll_bar当前的布局参数
        linearParams.height = statuHeight; //控件的高设成状态栏高度
        ll_bar.setLayoutParams(linearParams); //使设置好的布局参数应用到控件ll_bar
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**给该Fragment设置布局*/
        View view = inflater.inflate(R.layout.content_news_new_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_bar = (LinearLayout) view.findViewById(R.id.ll_bar);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        mAdapter = new NewsRecyclerViewAdapter(mValues, getContext());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // Triggers onRefresh, so the first load takes the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        resetpage();
        getListData();
    }


    /**
     * resetNoMoreData re-enables load-more after a previous finishLoadmoreWithNoMoreData.
     */
    private void resetpage() {
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onLoadmore(@NonNull RefreshLayout layout) {
        isReFresh = false;
        // page is the page count rounded up, e.g. count 25 with page_size 10 gives 2 + 1 = 3.
        // Loading stops once dpage reaches it.
        page = count / page_size + (count % page_size > 0 ? 1 : 0);
        // For example, dpage 2 gives startRow 20. A failed request leaves dpage unchanged, so the
        // next attempt asks for the same offset.
        startRow = dpage * page_size;
        // With count still 0, page is 0, so load-more stops at once.
        if (dpage >= page) {
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
        } else
            getListData();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        // position indexes mValues, the same list the adapter displays.
        intent.putExtra("arrjson", mValues.get(position).getJsondata());
        startActivity(intent);
    }

    private void getListData() {
        HttpParams params = new HttpParams();
        getConsultDatas(params);
    }

    /**
     * The request is tagged with this fragment. Its result is handled through the shared paging
     * fields rather than returned.
     */
    private void getConsultDatas(HttpParams params) {
        params.put("startRow", startRow);
        params.put("pageSize", page_size);
        params.put("newsType", "6");
        OkGo.<JSONObject>post(HttpUrlCode.api_news_url_new).tag(this).params(params).execute(new JsonCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject arrJson = response.body();
                Gson gson = new Gson();
                // The list is cleared only when the response arrives, so old items stay visible
                // during a refresh.
                if (isReFresh) {
                    mValues.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                try {
                    // count is updated before the list is parsed. If "list" is missing, count
                    // still changes but dpage does not.
                    count = arrJson.getInt("totalcount");
                    JSONArray listdata = arrJson.getJSONArray("list");

                    for (int i = 0; i < listdata.length(); i++) {
                        String strJson = listdata.getString(i);
                        NewsEntity entry = gson.fromJson(strJson, NewsEntity.class);
                        // The unparsed JSON is kept on the entry so the detail screen can rebuild
                        // it.
                        entry.setJsondata(strJson);
                        mValues.add(entry);
                    }
                    dpage++;
                    mAdapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    showToast(R.string.noNetWorkOrDateError);
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                // Only the spinner is finished; the paging fields are left as they were, so a
                // retry repeats the same request.
                super.onError(response);
                if (isReFresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                showToast(R.string.noNetWorkOrDateError);
            }

            // No loading indicator is shown here; the refresh layout's own spinners serve that
            // role.
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

/*
 * Shows one category's item list, loaded from the server ten rows at a time, with pull-to-refresh,
 * load-more, and loading, empty and retry pages. The first request runs when the fragment first
 * becomes visible; refresh resets the paging counters and replaces the list, while load-more
 * computes the next start row and appends. Every path goes through
 * readGetHomeHealthyClassifyDetail into one POST whose callback parses rows into mOrderDatas, the
 * same list the adapter and the click handler read. isReFresh, set before each request, decides
 * whether the callback clears or appends and which animation it stops.
 */
package com.evvetra.system.home_healthy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.factory.BaseFragment;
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
 * 健康分类作品列表 (不要在onCreate里加载数据)
 */
public class FragmentHomeHealthyChannelList extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Category number sent as muluNo with every request; it stays null if the arguments lack a
     * "muluNo" key.
     */
    private String muluNo;
    private String muluName;
    /**
     * Created once by adapterNotifyDataSetChanged and bound to the mOrderDatas list itself, so
     * that list must be changed in place, never replaced.
     */
    private BaseRecyclerAdapter<ChannelItem> adapter;
    RecyclerView rv_consultOrderList;
    private ClassicsHeader mClassicsHeader;
    SmartRefreshLayout refreshLayout;
    /*加载的上拉加载的次数*/
    private int page, dpage = 0, count;
    //开始行
    private int startRow = 0;
    /**
     * True for the first load and for refreshes, false during load-more; the callback reads it to
     * decide whether to clear the list and which animation to finish.
     */
    private boolean isReFresh = true;
    protected StateView mStateView;   //缺省页
    private List<ChannelItem> mOrderDatas = new ArrayList<>();


    public FragmentHomeHealthyChannelList() {
        // Required empty public constructor
    }

    public static FragmentHomeHealthyChannelList newInstance(String param1) {
        FragmentHomeHealthyChannelList fragment = new FragmentHomeHealthyChannelList();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            muluNo = getArguments().getString("muluNo");
            muluName = getArguments().getString(("muluName"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_home_healthy_channel_list, container, false);
        //注入缺省页
        mStateView = StateView.inject(view);
        // The three layouts set here are what showLoading, showRetry and showEmpty display later.
        if (mStateView != null) {
            //载入Loading Retry Empty... 这几种页面
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.layout_state_view_empty);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initView(View view) {
        rv_consultOrderList = (RecyclerView) view.findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        rv_consultOrderList.setLayoutManager(new LinearLayoutManager(mContext));
        //设置默认分隔线
        DividerItemDecoration divider = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        rv_consultOrderList.addItemDecoration(divider);

        refreshLayout.setEnableLoadmore(true);//启用上拉加载功能
        // The cast assumes the layout's refresh header is a ClassicsHeader; the format controls
        // the last-updated text it shows.
        mClassicsHeader =(ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        //填充数据
        adapterNotifyDataSetChanged();
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The loading page covers the list until the callback shows content, empty or retry;
        // startRow is still 0 here, so this fetches the first ten rows.
        mStateView.showLoading();
        readGetHomeHealthyClassifyDetail();
    }

    /**
     * 重置分页相关信息
     */
    private void resetpage() {
        isReFresh = true;
        dpage = 0;
        startRow = 0;
        // Clears the no-more-data state set by finishLoadmoreWithNoMoreData, so load-more can fire
        // again after a refresh.
        refreshLayout.resetNoMoreData();//恢复没有更多数据的原始状态
    }

    /**
     * 下拉刷新
     * @param layout
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        //执行下拉刷新逻辑
        resetpage();
        readGetHomeHealthyClassifyDetail();
    }

    /**
     * 上拉加载
     * @param layout
     */
    @Override
    public void onLoadmore(RefreshLayout layout) {
        //执行上拉加载逻辑
        isReFresh = false;
        // Rounds the server total up to whole pages of 10: count 25 gives 2 + 1 = 3 pages, while
        // count 20 gives exactly 2.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);//加载的次数
        // Start row of the next page: after two successful loads dpage is 2, so the request asks
        // for rows from 20.
        startRow = dpage * 10;
        // Stops once dpage reaches page. After that, load-more stays off until resetpage.
        if (dpage >= page) {
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
        } else {
            readGetHomeHealthyClassifyDetail();
        }
    }

    /**
     * 读取分类详情列表
     */
    private void readGetHomeHealthyClassifyDetail(){
        HttpParams params = new HttpParams();
        params.put("muluNo", muluNo, new boolean[0]);
        // This page size must match the divisor 10 in onLoadmore, or the page count and start rows
        // drift from what the server returns.
        params.put("pageSize", 10, new boolean[0]);
        params.put("startRow", startRow, new boolean[0]);
        getHomeHealthyClassifyDetail(params);
    }

    /**
     * 分类详情列表查询
     */
    private void getHomeHealthyClassifyDetail(HttpParams httpParams) {
        //查询信息流详情
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_HOME_HEALTHY_CLASSIFY_TWO_DETAIL)
                .tag("API_GET_HOME_HEALTHY_CLASSIFY_TWO_DETAIL")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject json = response.body();
                        try {
                            // Only return_code 200 changes the list; any other code shows
                            // return_msg and leaves the list and dpage untouched.
                            if (200 == json.getInt("return_code")) {
                                if (isReFresh) {
                                    // Clearing happens only after a successful reply, so a failed
                                    // refresh keeps the old rows on screen.
                                    mOrderDatas.clear();
                                }
                                Gson gson = new Gson();
                                JSONArray array = json.getJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is taken as a JSON string and mapped by
                                    // Gson onto ChannelItem's fields.
                                    mOrderDatas.add(gson.fromJson(array.getString(i), ChannelItem.class));
                                }
                                // dpage counts successful loads only, so a failed load-more asks
                                // for the same startRow again.
                                dpage += 1;//加载页数
                                // optInt gives 0 when count is missing, which makes the next
                                // load-more compute zero pages and report everything loaded.
                                count = json.optInt("count");
                                // The empty page appears only when the whole list is empty; an
                                // empty load-more reply after earlier rows still shows content.
                                if (mOrderDatas.isEmpty()) {
                                    mStateView.showEmpty();//显示空数据
                                } else {
                                    mStateView.showContent();//显示内容
                                 }
                                adapterNotifyDataSetChanged();
                            } else {
                                showToast(json.getString("return_msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);//提示无有效网络或者返回错误
                        // The retry page replaces only an empty list; if rows are already shown,
                        // the toast alone reports the failure.
                        if (mOrderDatas.isEmpty()) {
                            mStateView.showRetry();
                        }
                    }
                    @Override
                    public void onFinish() {
                        //请求结束后停止刷新或加载动画
                        if (refreshLayout != null) {
                            // onFinish runs after both success and error, so the matching spinner
                            // stops either way.
                            if (isReFresh) {
                                refreshLayout.finishRefresh();//刷新实现
                            } else {
                                refreshLayout.finishLoadmore();//上拉实现
                            }
                        }
                    }
                });
    }


    /**
     * 装配适配器
     */
    private void adapterNotifyDataSetChanged() {
        // The first call, from initView, builds the adapter over the still-empty list; later calls
        // from the callback only notify it.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<ChannelItem>(mOrderDatas, R.layout.list_item_home_todaynews) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, ChannelItem item, int position) {
                    holder.text(R.id.tv_item_home_todaynews_title, item.getZuopinName());
                    holder.text(R.id.tv_item_home_todaynews_subtitle, item.getSubTitle());
                    TextView tv_item_home_todaynews_type = (TextView) holder.findView(R.id.tv_item_home_todaynews_type);
                    tv_item_home_todaynews_type.setVisibility(View.GONE);
                    ImageView imageView = (ImageView) holder.findView(R.id.iv_item_home_todaynews_img);
                    Glide.with(FragmentHomeHealthyChannelList.this).load(item.getZuopinPic()).into(imageView);
                }
            };
            rv_consultOrderList.setAdapter(adapter);
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), WebViewTBSAct.class);
                    // Position indexes mOrderDatas directly, the same list the adapter shows; path
                    // opens as the page url and subtitle becomes its title.
                    intent.putExtra("url", mOrderDatas.get(position).getPath());
                    intent.putExtra("titlename", mOrderDatas.get(position).getSubTitle());
                    startActivity(intent);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

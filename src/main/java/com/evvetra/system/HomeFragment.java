/*
 * Home tab that shows one page of "today's reading" items in a list and opens each item as a web
 * page or a video. onViewCreated builds the adapter over the todayNews list and starts the
 * request. onSuccess refills that same list and notifies the adapter, and the click listener reads
 * the same list by position, so the list, the adapter and clicks stay in step. The request is
 * tagged with the fragment and cancelled in onDestroyView, so its callback does not reach the
 * adapter after the view is gone. BannerItem is a plain data holder that this file only declares.
 */
package com.evvetra.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.adapter.HomeFragmentRecyclerAdapter;
import com.evvetra.system.app.activity.BannerClickActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.entity.TodayNewsEntity;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.player.VideoPlayerActivity;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 今日阅读列表 (api_querydayknowList_url)。BannerItem 是各页面广告图的数据。
 */
public class HomeFragment extends BaseFragment {
    /**
     * Shared by reference with the adapter. It is cleared and refilled in place rather than
     * replaced, which the adapter and the click listener both rely on.
     */
    private final List<TodayNewsEntity> todayNews = new ArrayList<>();
    private HomeFragmentRecyclerAdapter adapter;

    /** 广告图: linkType 1 网页, 2 视频, 3 商品 (monitorListBean) */
    public static class BannerItem {
        public String PIC_URL;
        public String PIC_NAME;
        public String PIC_ADDRESS;
        public int linkType;
        public int jumpType;
        public MonitorListBean monitorListBean;

        public BannerItem(String PIC_URL, String PIC_NAME, String PIC_ADDRESS, int linkType, int jumpType) {
            this.PIC_URL = PIC_URL;
            this.PIC_NAME = PIC_NAME;
            this.PIC_ADDRESS = PIC_ADDRESS;
            this.linkType = linkType;
            this.jumpType = jumpType;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_home_todaynews);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeFragmentRecyclerAdapter(R.layout.item_home_todaynews, todayNews);
        // The position indexes todayNews directly, which holds because the adapter was given this
        // same list.
        adapter.setOnItemClickListener((BaseQuickAdapter a, View v, int position) -> openNews(todayNews.get(position)));
        recyclerView.setAdapter(adapter);
        loadTodayNews();
    }

    /** 文章 (zuopinClickType 1) 打开网页, 其余播放视频 */
    private void openNews(TodayNewsEntity news) {
        // "1".equals is null-safe, so an item with no click type falls through to the video
        // player.
        if ("1".equals(news.getZuopinClickType())) {
            Intent intent = new Intent(getActivity(), BannerClickActivity.class);
            intent.putExtra("url", news.getPath());
            intent.putExtra("titlename", news.getZuopinName());
            startActivity(intent);
        } else {
            VideoPlayerActivity.ActionStart(getActivity(), news.getPath(), news.getZuopinName());
        }
    }

    private void loadTodayNews() {
        HttpParams params = new HttpParams();
        // Only the first page is requested: startRow 0 with pageSize 10 gives at most ten items,
        // and no further pages are loaded.
        params.put("pageSize", 10);
        params.put("startRow", 0);
        OkGo.<JSONObject>post(HttpUrlCode.api_querydayknowList_url).tag(this).params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                try {
                    // If "list" is missing, the JSONException skips the clear below, so the items
                    // already shown stay on screen.
                    JSONArray list = response.body().getJSONArray("list");
                    Gson gson = new Gson();
                    todayNews.clear();
                    for (int i = 0; i < list.length(); i++) {
                        // getString on an array element returns that object's JSON text, which
                        // Gson parses into one TodayNewsEntity per element.
                        todayNews.add(gson.fromJson(list.getString(i), TodayNewsEntity.class));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels the request tagged in loadTodayNews before the view is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }
}

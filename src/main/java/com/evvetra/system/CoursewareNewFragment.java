/*
 * Builds a home tab with a banner, a category grid, a two-cell daily reading grid and a paged list
 * of selected items, each filled by its own OkGo POST whose JSON "list" is parsed into an
 * adapter's backing list. onViewCreated finds the views, creates the adapters and sends the first
 * four requests. Pull-to-refresh resets paging and sends the three list requests again, and each
 * of their onFinish callbacks bumps the shared freshFlag so the refresh animation ends once three
 * have finished. Load-more pages the selected list ten rows at a time, using the total count from
 * the last response. Taps route to web, video, product or category screens by the server's type
 * codes, and the mini-program tile may fetch the member's details first to build a query string.
 */
package com.evvetra.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.evvetra.system.app.activity.BannerClickActivity;
import com.evvetra.system.app.activity.CourseTypeMenuActivity;
import com.evvetra.system.app.activity.MoreZuopinClassActivity;
import com.evvetra.system.app.activity.MoreZuopinMvClassActivity;
import com.evvetra.system.app.activity.NewsDetailActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.player.VideoPlayerActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.WXMiniPrgTools;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.statusbar.StatusBarUtil2;
import com.evvetra.system.webview.WebViewShowHtmlTextAct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, load-more and click listener; initRecyclerView and onViewCreated
 * register this instance on the refresh layout, the three image tiles and the mini-program row.
 */
public class CoursewareNewFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener {

    /**
     * This list is static, so it outlives this fragment and is shared by every instance. It is
     * cleared and refilled on each successful banner response. Each instance's banner shows its own
     * copy in bannerItems.
     */
    public static List<HomeFragment.BannerItem> BANNER_ITEMS=new ArrayList<>();
    /**
     * Replaced by a fresh list on each banner success rather than changed in place, so the images
     * given to setImages and the indices the click handler reads stay the same snapshot; while it
     * is empty, banner taps do nothing.
     */
    private List<HomeFragment.BannerItem> bannerItems=new ArrayList<>();

    /**
     * Total number of selected items reported by the last parsed selected-list response, read by
     * onLoadmore to work out the page count.
     */
    private int count;
    /**
     * Number of ten-row pages in count, recomputed on each load-more.
     */
    private int page;
    /**
     * Number of selected pages parsed so far; incremented only after a page parses, and set back
     * to 0 by resetpage.
     */
    private int dpage=0;
    /**
     * Row offset sent with the next selected-list request: 0 after a reset, dpage*10 on load-more.
     */
    private int startRow = 0;

    private BaseRecyclerAdapter<KnowledgeItemEntity> knowledgeAdapter;
    private BaseRecyclerAdapter<DailyItemEntity> dailyAdapter;
    private BaseRecyclerAdapter<KnowledgeSelectedEntity> KnowledgeSelectedAdapter;
    private Banner coursewareBanner;
    private RecyclerView rv_knowledgeClass;
    private RecyclerView rv_dailyKnowledge;
    private RecyclerView rv_knowledge_selected;
    private SmartRefreshLayout refreshLayout;
    /**
     * True makes the next selected response replace the list and count toward freshFlag; false
     * makes it append and end the load-more animation instead.
     */
    private boolean isReFresh=true;
    /**
     * Counts finished list requests in the current round; the category and daily requests always
     * count, the selected request counts only while isReFresh is true, and reaching 3 ends the
     * refresh animation.
     */
    private int freshFlag=0;
    /**
     * Preference key holding the "don't ask again" choice of the mini-program dialog.
     */
    private static final String SP_KEY_IS_SHOW_MINI_PRG_JUMP_DIALOG="isShowMiniPrgDialog";

    private RelativeLayout ll_startPregnantSc;

    private ImageView img_click_mothercare,img_click_baojian,img_click_jiankangzhishi;

    /**
     * These three lists are handed to the adapters once and then only cleared and refilled in
     * place, so the adapters keep seeing the same objects and only need notifyDataSetChanged.
     */
    private ArrayList<KnowledgeItemEntity> mKnowledgeClassDatas = new ArrayList<>();
    private ArrayList<DailyItemEntity> mDailyDatas = new ArrayList<>();
    private ArrayList<KnowledgeSelectedEntity> mKnowledgeSelectedDatas = new ArrayList<>();

    LinearLayout ll_bar;
    private static final String TAG = "CoursewareNewFragment";

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static CoursewareNewFragment newInstance() {
        CoursewareNewFragment fragment = new CoursewareNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CoursewareNewFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 状态栏
     */
    private void initStateBar(){
        // Sizes the placeholder bar to the status bar height so content starts below it; the cast
        // requires ll_bar's parent to be a LinearLayout, otherwise a ClassCastException is thrown.
        ll_bar.setVisibility(View.VISIBLE);
        int mStatusHeight = StatusBarUtil2.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bar.getLayoutParams();
        params.height = mStatusHeight;
        ll_bar.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courseware_new, container, false);
        // Only ll_bar is looked up here; the remaining views are found in onViewCreated.
        ll_bar = view.findViewById(R.id.ll_bar);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner is assigned in onViewCreated, which runs before onStart, so auto-play can
        // start here and stops again in onStop.
        coursewareBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        coursewareBanner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        // Each tag matches one tag() call below, so any request still running is cancelled with
        // the view; a request sent under a different tag would not be cancelled here.
        OkGo.getInstance().cancelTag("api_class_nine_url");
        OkGo.getInstance().cancelTag("api_querydayknowList_url");
        OkGo.getInstance().cancelTag("api_querygoodknowList_url");
        OkGo.getInstance().cancelTag("api_classInfoAppindex_url_1");
        OkGo.getInstance().cancelTag("api_login_user_get");
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first because ll_bar was already found in onCreateView; the other views are found
        // next, before initRecyclerView attaches listeners and adapters to them.
        initStateBar();
        coursewareBanner=view.findViewById(R.id.coursewareBanner);
        rv_knowledgeClass =view. findViewById(R.id.rv_knowledgeClass);
        rv_dailyKnowledge=view.findViewById(R.id.rv_dailyKnowledge);
        rv_knowledge_selected=view.findViewById(R.id.rv_knowledge_selected);
        img_click_mothercare =view. findViewById(R.id.img_click_mothercare);
        img_click_baojian=view.findViewById(R.id.img_click_baojian);
        img_click_jiankangzhishi =view. findViewById(R.id.img_click_jiankangzhishi);
        ll_startPregnantSc=view.findViewById(R.id.ll_startPregnantSc);
        refreshLayout =view. findViewById(R.id.refreshLayout);
        img_click_mothercare.setOnClickListener(this);
        img_click_baojian.setOnClickListener(this);
        img_click_jiankangzhishi.setOnClickListener(this);
        ll_startPregnantSc.setOnClickListener(this);
        initRecyclerView();
        // Sends the first round of the three list requests with freshFlag at 0, so their three
        // finishes bring it to 3 and call finishRefresh even though no pull was made.
        firstLoad();
        initBanner();
    }

    //首次加载拉取数据
    private void firstLoad() {
        //知识分类
        pre_gridinitDate();
        //每日一读
        pre_linkgridinitDate();
        //精选
        pre_initDate();
    }

    //初始化banner
    private void initBanner() {
        // The loader receives each BannerItem itself as its path, because setImages is given
        // bannerItems.
        coursewareBanner.setImageLoader(new GlideImageLoader());
        coursewareBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if(!bannerItems.isEmpty())
                {
                    // position indexes bannerItems, the same list passed to setImages.
                    HomeFragment.BannerItem bannerItem = bannerItems.get(position);
                    // linkType 1 opens PIC_URL in a web view, 2 plays PIC_URL as video and 3 opens
                    // the parsed product; any other code does nothing on tap.
                    switch (bannerItem.linkType)
                    {
                        case 1:
                            //浏览器
                            Intent intent=new Intent(getActivity(),WebViewTBSAct.class);
                            intent.putExtra("url",bannerItem.PIC_URL);
                            intent.putExtra("titlename",bannerItem.PIC_NAME);
                            startActivity(intent);
                            break;
                        case 2:
                            //视频
                            VideoPlayerActivity.ActionStart(getActivity(), bannerItem.PIC_URL, bannerItem.PIC_NAME);
                            break;
                        case 3:
                            //商品
                            Intent productIntent = new Intent(getActivity(), ProductTypeDetail.class);
                            // monitorListBean is filled only for linkType 3 items in
                            // getProductProbeListBannerList, which is the only case that reads it
                            // here.
                            productIntent.putExtra("productData",bannerItem.monitorListBean);
                            startActivity(productIntent);
                            break;
                    }
                }
            }
        });
        //banner
        HttpParams params=new HttpParams();
        // Sends pictype "2" with the banner request; the response is handled in
        // getProductProbeListBannerList.
        params.put("pictype","2");
        getProductProbeListBannerList(params);
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // Five columns: up to nine categories plus the appended "更多" cell gives at most ten cells,
        // which is two full rows.
        GridLayoutManager gridLayoutManager =new GridLayoutManager(getActivity(), 5);
        rv_knowledgeClass.setLayoutManager(gridLayoutManager);
        knowledgeAdapter = new BaseRecyclerAdapter<KnowledgeItemEntity>(mKnowledgeClassDatas, R.layout.grid_item_view) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, KnowledgeItemEntity model, int position) {
                holder.text(R.id.tv_item, model.muluName);
                ImageView iv_item = (ImageView)holder.findView(R.id.iv_item);
                // The last position is the "更多" slot added in gridinitDate. It shows a local drawable
                // instead of muluPic.
                if(position==mKnowledgeClassDatas.size()-1)
                    Glide.with(CoursewareNewFragment.this).load(R.drawable.more_course).into(iv_item);
                else
                    Glide.with(CoursewareNewFragment.this).load(model.muluPic).into(iv_item);
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The last position opens the full category menu; every other cell opens its own category
                // by muluNo.
                if(position==mKnowledgeClassDatas.size()-1)
                {
                    Intent intent  = new Intent(getActivity(), CourseTypeMenuActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent  = new Intent(getActivity(), MoreZuopinClassActivity.class);
                    intent.putExtra("muluNo", mKnowledgeClassDatas.get(position).muluNo);
                    intent.putExtra("muluName", mKnowledgeClassDatas.get(position).muluName);
                    startActivity(intent);
                }
            }
        });
        rv_knowledgeClass.setAdapter(knowledgeAdapter);
        // Two columns, matching the pageSize of 2 in pre_linkgridinitDate, so the daily items fill
        // a single row.
        GridLayoutManager gridLayoutManager2 =new GridLayoutManager(getActivity(), 2);
        rv_dailyKnowledge.setLayoutManager(gridLayoutManager2);
        dailyAdapter=new BaseRecyclerAdapter<DailyItemEntity>(mDailyDatas, R.layout.grid_item_link_view) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, DailyItemEntity model, int position) {
                holder.text(R.id.tv_item_linkname, model.zuopinName);
                ImageView tv_item_linkimg = (ImageView)holder.findView(R.id.tv_item_linkimg);
                // Made visible first because holders are recycled and an earlier bind may have
                // hidden the badge; hotFlag 1 shows the hot badge, 2 the recommend badge, anything
                // else hides it.
                tv_item_linkimg.setVisibility(View.VISIBLE);
                if(1==model.hotFlag)
                    tv_item_linkimg.setImageResource(R.drawable.link_hot);
                else if(2==model.hotFlag)
                    tv_item_linkimg.setImageResource(R.drawable.link_recommend);
                else
                    tv_item_linkimg.setVisibility(View.GONE);
            }
        }.setOnItemClickListener((view, adapterView,position, id)->{
            // zuopinClickType 1 opens the path in BannerClickActivity, or shows textbox as HTML
            // when path is empty; any other type sends path to VideoPlayerActivity.
            DailyItemEntity dailyItemEntity = mDailyDatas.get(position);
            Intent intent=null;
            if(1==dailyItemEntity.zuopinClickType)
            {
                intent=new Intent(getActivity(),BannerClickActivity.class);
                MLog.i(TAG,"path="+dailyItemEntity.path);
                // The early return skips the shared startActivity at the end, because
                // WebViewShowHtmlTextAct starts its own screen.
                if(TextUtils.isEmpty(dailyItemEntity.path))
                {
                    WebViewShowHtmlTextAct.actionStart(mContext,dailyItemEntity.textbox,dailyItemEntity.zuopinName);
                    return;
                }
                else
                {
                    intent=new Intent(getActivity(),BannerClickActivity.class);
                    intent.putExtra("url",dailyItemEntity.path);
                    intent.putExtra("titlename",dailyItemEntity.zuopinName);
                }
            }
            else
            {
                intent=new Intent(getActivity(),VideoPlayerActivity.class);
                intent.putExtra("url",mDailyDatas.get(position).path);
                intent.putExtra("titlename",mDailyDatas.get(position).zuopinName);
            }
            startActivity(intent);
        });
        rv_dailyKnowledge.setAdapter(dailyAdapter);
        rv_knowledge_selected.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Vertical divider between rows of the selected list, drawn with the home divider
        // drawable.
        DividerItemDecoration divider=new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.recycleview_divider_line_home);
        rv_knowledge_selected.addItemDecoration(divider);
        KnowledgeSelectedAdapter =new BaseRecyclerAdapter<KnowledgeSelectedEntity>(mKnowledgeSelectedDatas,R.layout.list_item_courseware_class) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, KnowledgeSelectedEntity model, int position) {
                ImageView imageView=(ImageView)holder.findView(R.id.list_item_home_courseware_photo);
                ImageView play_flag=(ImageView)holder.findView(R.id.play_flag);
                holder.text(R.id.list_item_home_courseware_title,model.zuopinName);
                holder.text(R.id.list_item_home_courseware_desc,model.remark);
                holder.text(R.id.list_item_home_courseware_mulu,model.muluName);
                // Every branch below sets both the type text and the play icon, so a recycled row
                // never keeps an earlier item's values.
                TextView list_item_home_courseware_zuopintype = (TextView)holder.findView(R.id.list_item_home_courseware_zuopintype);
                TextView tv_hot = (TextView)holder.findView(R.id.list_item_home_courseware_hot);
                //作品图片
                Glide.with(CoursewareNewFragment.this).load(model.zuopinPic).into(imageView);
                //作品类型1-文章 2-视频 其他-其他
                if(1==model.zuopinClickType)
                {
                    list_item_home_courseware_zuopintype.setText("文章");
                    play_flag.setVisibility(View.GONE);
                }
                else if(2==model.zuopinClickType)
                {
                    list_item_home_courseware_zuopintype.setText("视频");
                    play_flag.setVisibility(View.VISIBLE);
                }
                else
                {
                    list_item_home_courseware_zuopintype.setText("其他");
                    play_flag.setVisibility(View.GONE);
                }
                //是否热点1-热门 2-推荐 其他-一般
                if(1==model.hotFlag)
                    tv_hot.setText("热门");
                else if(2==model.hotFlag)
                    tv_hot.setText("推荐");
                else
                    tv_hot.setText("一般");
                MLog.d("CoursewareNewFragment","position="+position);
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only zuopinClickType 1 is treated as an article here; every other value,
                // including ones shown as "其他", opens the video player.
                KnowledgeSelectedEntity knowledgeSelectedEntity=mKnowledgeSelectedDatas.get(position);
                //作品类型1-文章 其他-视频
                if(1==knowledgeSelectedEntity.zuopinClickType)
                {
                    MLog.i(TAG,"path="+knowledgeSelectedEntity.path);
                    // An article with no path shows its textbox content in NewsDetailActivity
                    // instead of loading a URL.
                    if(TextUtils.isEmpty(knowledgeSelectedEntity.path))
                    {
                        Intent intent=new Intent(getActivity(),NewsDetailActivity.class);
                        intent.putExtra("title",knowledgeSelectedEntity.zuopinName);
                        intent.putExtra("content",knowledgeSelectedEntity.textbox);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent=new Intent(getActivity(),BannerClickActivity.class);
                        intent.putExtra("url",knowledgeSelectedEntity.path);
                        intent.putExtra("titlename",knowledgeSelectedEntity.zuopinName);
                        startActivity(intent);
                    }
                }
                else
                {
                    VideoPlayerActivity.ActionStart(getActivity(), knowledgeSelectedEntity.path, knowledgeSelectedEntity.zuopinName);
                }
            }
        });
        rv_knowledge_selected.setAdapter(KnowledgeSelectedAdapter);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // resetpage runs first so the selected request goes out with startRow 0 and replaces the
        // list instead of appending to it.
        resetpage();
        pre_gridinitDate();
        pre_linkgridinitDate();
        pre_initDate();
    }

    @Override
    public void onLoadmore(@NonNull RefreshLayout layout) {
        // Set before the request so the response appends rows and onFinish ends the load-more
        // animation rather than counting toward freshFlag.
        isReFresh=false;
        // Rounds up: count 20 gives page 2 and count 21 gives 3; count 0 gives page 0, so
        // load-more stops at once.
        page = count / 10 + (count % 10 > 0 ? 1 : 0);
        // Worked out before the check; with dpage 2 the next request asks for rows from 20.
        startRow = dpage*10;
        // Loading stops once dpage reaches page. With count 23 (page 3), requests go out at
        // dpage 1 and 2, which is startRow 10 and 20, and the stop comes at dpage 3.
        if(dpage >= page)//已经加载完最后一页时
        {
            showToast("已加载完毕");
            // Turns off further load-more events until resetpage calls resetNoMoreData on the next
            // refresh.
            refreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
        }
        else
        {
            //正常加载更多
            pre_initDate();
        }
    }

    //重置分页查询条件
    private void resetpage() {
        // Restores the state for a fresh first page: replace mode, a new three-request finish
        // count, page zero and row zero.
        isReFresh=true;
        freshFlag=0;
        dpage=0;//第一页开始
        startRow=0;
        refreshLayout.resetNoMoreData();
    }

    private void pre_gridinitDate() {
        HttpParams params = new HttpParams();
        // Asks for ten categories, but gridinitDate keeps at most nine so the "更多" cell fits as
        // the tenth.
        params.put("pageSize", 10);
        params.put("startRow", 0);
        gridinitDate(params);
    }

    private void gridinitDate(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.api_class_nine_url).tag("api_class_nine_url").params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonResponse = response.body();
                try {
                    // Read before clearing, so a response without "list" throws here and leaves
                    // the old categories and their "更多" cell in place.
                    JSONArray jsonArray = jsonResponse.getJSONArray("list");
                    mKnowledgeClassDatas.clear();
                    // Stops at nine items; with twelve in the response only the first nine are
                    // kept.
                    for (int i = 0; i < jsonArray.length() && i<9; i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        KnowledgeItemEntity item = new KnowledgeItemEntity();
                        item.muluName = itemObject.getString("muluName");
                        item.muluPic = itemObject.getString("muluPic");
                        item.muluNo = itemObject.getString("muluNo");
                        mKnowledgeClassDatas.add(item);
                    }
                    //添加特殊最后一个
                    KnowledgeItemEntity item = new KnowledgeItemEntity();
                    item.muluName="更多";
                    // The adapter never loads this string; it loads the more_course drawable by
                    // position.
                    item.muluPic="drawable://" + R.drawable.more_course;
                    item.muluNo="s1001";
                    mKnowledgeClassDatas.add(item);
                    knowledgeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                // Skips the toast when the fragment is no longer attached to an activity.
                if(getActivity() != null)
                    Toast.makeText(getActivity(), R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // One of the three finishes counted for a refresh round; the third one to arrive,
                // in any order, closes the refresh.
                freshFlag++;
                if(freshFlag >= 3)
                    refreshLayout.finishRefresh();
            }
        });
    }

    private void pre_linkgridinitDate() {
        HttpParams params = new HttpParams();
        // Requests two items of typeNo "3" starting at row 0 for the daily grid.
        params.put("pageSize", 2);
        params.put("startRow", 0);
        params.put("typeNo", "3");
        linkgridinitDate(params);
    }

    //首页每日一读
    private void linkgridinitDate(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.api_querydayknowList_url).tag("api_querydayknowList_url").params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonResponse = response.body();
                try {
                    JSONArray jsonArray = jsonResponse.getJSONArray("list");
                    mDailyDatas.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        DailyItemEntity item = new DailyItemEntity();
                        item.zuopinName=itemObject.getString("zuopinName");
                        // optString yields an empty string when textbox is absent, while the
                        // getString and getInt reads around it throw JSONException and end
                        // parsing.
                        item.textbox = itemObject.optString("textbox");
                        item.path = itemObject.getString("path");
                        item.zuopinClickType = itemObject.getInt("zuopinClickType");
                        item.hotFlag = itemObject.getInt("hotFlag");
                        item.jsonData=itemObject.toString();
                        mDailyDatas.add(item);
                    }
                    dailyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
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
                freshFlag++;
                if(freshFlag >= 3)
                    refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 精选
     */
    private void pre_initDate() {
        HttpParams params = new HttpParams();
        params.put("pageSize", 10);
        // Uses the shared startRow field: 0 after resetpage, or dpage*10 as set by onLoadmore.
        params.put("startRow", startRow);
        initDate(params);
    }

    private void initDate(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.api_querygoodknowList_url)
                .tag("api_querygoodknowList_url")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonResponse = response.body();
                        try {
                            // Only a refresh clears the list; load-more pages are appended after
                            // the existing rows.
                            if(isReFresh)
                                mKnowledgeSelectedDatas.clear();
                            JSONArray jsonArray = jsonResponse.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                KnowledgeSelectedEntity item = new KnowledgeSelectedEntity();
                                item.zuopinName = itemObject.getString("zuopinName");
                                item.textbox = itemObject.optString("textbox");
                                item.remark = itemObject.getString("remark");
                                item.path = itemObject.getString("path");
                                item.zuopinPic = itemObject.getString("zuopinPic");
                                item.muluName = itemObject.getString("muluName");
                                item.zuopinClickType = itemObject.getInt("zuopinClickType");
                                item.hotFlag = itemObject.getInt("hotFlag");
                                mKnowledgeSelectedDatas.add(item);
                            }
                            // count arrives as a string and is parsed to an int for the page
                            // calculation in onLoadmore.
                            count=Integer.parseInt(jsonResponse.getString("count"));
                            // Advanced only after the rows and count parse, so a page that fails
                            // is asked for again at the same startRow on the next load-more.
                            dpage++;
                            KnowledgeSelectedAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        Toast.makeText(getContext(), R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // A refresh-round finish counts toward freshFlag; a load-more finish only
                        // closes the load-more footer.
                        if(isReFresh)
                        {
                            freshFlag++;
                            if(freshFlag >= 3)
                                refreshLayout.finishRefresh();
                        }
                        else
                        {
                            //结束加载更多
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * banner
     */
    private void getProductProbeListBannerList(HttpParams params)
    {
        // Sent once from initBanner; refresh does not send it again.
        OkGo.<JSONObject>post(HttpUrlCode.api_getinfoappindex_url)
                .tag("api_classInfoAppindex_url_1")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {

                            // Any return_code other than 200 only logs return_msg, leaving the
                            // shared list and the current banner images as they were.
                            if(200==jsonObject.getInt("return_code"))
                            {
                                // Cleared before refilling, so the shared list holds only the
                                // latest response's items.
                                BANNER_ITEMS.clear();

                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0;i<jsonArray.length();i++)
                                {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    HomeFragment.BannerItem bannerItem=new HomeFragment.BannerItem(item.getString("PIC_URL"),item.getString("PIC_NAME"),
                                            item.getString("PIC_ADDRESS"),item.getInt("linkType"),item.getInt("jumpType"));
                                    // Only product banners carry productDic; if it is missing,
                                    // getJSONObject throws and the parse stops before bannerItems
                                    // is replaced.
                                    if(3==bannerItem.linkType)
                                    {
                                        JSONObject productJsonObject = item.getJSONObject("productDic");
                                        bannerItem.monitorListBean=new MonitorListBean();
                                        bannerItem.monitorListBean.setFactoryType(productJsonObject.getString("factoryNO"));
                                        bannerItem.monitorListBean.setImageUrl(productJsonObject.getString("picturePath"));
                                        bannerItem.monitorListBean.setImageLinkUrl(productJsonObject.getString("detailPath"));
                                        bannerItem.monitorListBean.setRepertory(productJsonObject.getInt("repertory"));
                                        bannerItem.monitorListBean.setImageTitle(productJsonObject.getString("name"));
                                    }
                                    BANNER_ITEMS.add(bannerItem);
                                }

                                // A copy is taken so the banner and its click handler share a list
                                // that later changes to BANNER_ITEMS do not touch.
                                bannerItems=new ArrayList<>(BANNER_ITEMS);
                                coursewareBanner.setImages(bannerItems);
                                // start() must follow setImages so the banner redraws with the new
                                // items.
                                coursewareBanner.start();
                            }
                            else
                            {
                                MLog.e(TAG,jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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

    @Override
    public void onClick(View view) {
        // Each tile opens MoreZuopinMvClassActivity with its own typeNo and title; the
        // mini-program row goes through the confirm dialog instead.
        switch (view.getId()){
            case R.id.ll_startPregnantSc:

                showJumpMiniPrgDialog();

                break;
            case R.id.img_click_mothercare:
                Intent intent=new Intent(getActivity(),MoreZuopinMvClassActivity.class);
                // typeNo 6, 7 and 8 select the three content sets opened by these tiles.
                intent.putExtra("typeNo", "6");
                intent.putExtra("muluName", "孕妈关爱");
                startActivity(intent);
                break;
            case R.id.img_click_baojian:
                Intent intent1=new Intent(getActivity(),MoreZuopinMvClassActivity.class);
                intent1.putExtra("typeNo", "7");
                intent1.putExtra("muluName", "母婴保健");
                startActivity(intent1);
                break;
            case R.id.img_click_jiankangzhishi:
                Intent intent2=new Intent(getActivity(),MoreZuopinMvClassActivity.class);
                intent2.putExtra("typeNo", "8");
                intent2.putExtra("muluName", "健康常识");
                startActivity(intent2);
                break;
        }
    }

    /**
     * 数据知识分类
     */
    class KnowledgeItemEntity {
        /**
         * One category cell; muluNo and muluName are passed to MoreZuopinClassActivity when the
         * cell is tapped.
         */
        String muluName;
        String muluPic;
        String muluNo;
    }

    /**
     * 每日一读
     */
    class DailyItemEntity{
        String zuopinName;
        String textbox;
        String path;
        /**
         * 1 means an article or link on tap; any other value is played as video.
         */
        int zuopinClickType;
        int hotFlag;
        String jsonData;
    }

    /**
     * 精选实体
     */
    class KnowledgeSelectedEntity {
        String zuopinName;
        String textbox;
        String remark;
        String path;
        String zuopinPic;
        String muluName;
        /**
         * Displayed as 1 article, 2 video, otherwise other; tapping treats every value except 1 as
         * video.
         */
        int zuopinClickType;
        int hotFlag;
    }

    /**
     * Shows a confirm dialog unless the user has chosen to skip it, then continues to
     * Pre_JumpGetUserInfo either way.
     */
    public void showJumpMiniPrgDialog()
    {
        // Defaults to false, so the dialog appears until the user confirms with the checkbox
        // ticked.
        boolean isShowMiniPrgDialog = SPUtils.getInstance(mContext).getBoolean(SP_KEY_IS_SHOW_MINI_PRG_JUMP_DIALOG, false);
        if(!isShowMiniPrgDialog)
        {
            new MaterialDialog.Builder(mContext).iconRes(R.drawable.ic_12320yunfuxuexiao)
                    .limitIconToDefaultSize()
                    .title("前往全生命周期管理")
                    .content("即将跳转到微信小程序！")
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.Cancel)
                    .onPositive((dialog, which) -> {

                        //点击确定之后，跳转前获取用户信息

                        //开始查询小程序入口需要传入的用户信息
                        SPUtils.getInstance(mContext).put(SP_KEY_IS_SHOW_MINI_PRG_JUMP_DIALOG, dialog.isPromptCheckBoxChecked());

                        Pre_JumpGetUserInfo();
                    })
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                    .show();
        }
        else
        {
            Pre_JumpGetUserInfo();
        }

    }

    /**
     * Picks between jumping to the mini program with no parameters and fetching the member's
     * details first.
     */
    private void Pre_JumpGetUserInfo() {

        // An empty stored MEMBER_ID means no one is logged in, so the jump is made with null
        // parameters and no request is sent.
        String loginMemberID = SPUtils.getInstance(mContext).getString("MEMBER_ID", "");
        if(TextUtils.isEmpty(loginMemberID))
        {
            //未登录，直接跳转到微信小程序
            WXMiniPrgTools.jumpToMiniPrg(mContext,null);
        }
        else
        {
            //已经登录，查询用户信息需要传入的参数
            HttpParams params=new HttpParams();
            params.put("memberId",loginMemberID);
            startinitDate(params);
        }
    }

    /**
     * Fetches the member record and jumps to the mini program with its fields as parameters;
     * showProgess covers the request from onStart until onFinish.
     */
    private void startinitDate(HttpParams params) {

        OkGo.<JSONObject>post(HttpUrlCode.api_login_user_get)
                .tag("api_login_user_get")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // A non-200 return_code neither jumps nor shows a message.
                            if (200==jsonObject.getInt("return_code"))
                            {
                                JSONArray listArray = jsonObject.getJSONArray("list");
                                // An empty result list still jumps, but with null parameters.
                                if(listArray.length()>0)
                                {
                                    JSONObject jsonObject1 = listArray.getJSONObject(0);
                                    String GRVAIDA_AGE = jsonObject1.getString("GRVAIDA_AGE");
                                    String GRVAIDA_NAME = jsonObject1.getString("GRVAIDA_NAME");
                                    String GRVAIDA_PHONE = jsonObject1.getString("GRVAIDA_PHONE");
                                    String GESTATION_DATE = jsonObject1.getString("GESTATION_DATE");
                                    // Each field is appended only when StringUtils.isEmptyNULL
                                    // rejects it as empty; with phone "123" and age "28" and
                                    // nothing else, the result is "tel=123&age=28".
                                    StringBuilder builder=new StringBuilder();
                                    if(!StringUtils.isEmptyNULL(GRVAIDA_PHONE))
                                    {
                                        builder.append("tel="+GRVAIDA_PHONE);
                                    }
                                    if(!StringUtils.isEmptyNULL(GRVAIDA_AGE))
                                    {
                                        builder.append("&age="+GRVAIDA_AGE);
                                    }
                                    if(!StringUtils.isEmptyNULL(GRVAIDA_NAME))
                                    {
                                        builder.append("&name="+GRVAIDA_NAME);
                                    }
                                    if(!StringUtils.isEmptyNULL(GESTATION_DATE))
                                    {
                                        // The gestation date goes through
                                        // StringUtils.getCalendarbornmanual before it is appended
                                        // as parturition_date.
                                        builder.append("&parturition_date="+StringUtils.getCalendarbornmanual(GESTATION_DATE));
                                    }
                                    WXMiniPrgTools.jumpToMiniPrg(mContext,builder.toString());
                                }
                                else
                                {
                                    WXMiniPrgTools.jumpToMiniPrg(mContext,null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * Loads each banner item's PIC_ADDRESS as its image, while PIC_URL stays the tap target; the
     * path is cast to BannerItem because bannerItems is what setImages receives, and loading is
     * skipped once the fragment has no activity.
     */
    public class GlideImageLoader extends ImageLoader
    {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView)
        {
            if(null!= CoursewareNewFragment.this.getActivity())
                Glide.with(CoursewareNewFragment.this).load(((HomeFragment.BannerItem)path).PIC_ADDRESS).into(imageView);
        }
    }
}

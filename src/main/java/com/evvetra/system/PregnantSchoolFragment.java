/*
 * Builds a course screen from four server lists: a picture banner, a five-column category grid, a
 * two-column daily list and a paged list of selected items. onViewCreated looks up the views,
 * binds each adapter to its backing ArrayList, starts the banner request and calls autoRefresh,
 * which runs onRefresh. onRefresh fires three requests at once, and their onFinish callbacks share
 * the freshFlag counter so the refresh spinner stops only after all three end. Load-more pages
 * only the selected list, using count, dpage and startRow. The start card opens a dialog and then
 * a WeChat mini program, optionally with query parameters built from a profile lookup.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are found in two places: ll_bar in onCreateView and the rest in onViewCreated.
 * onActivityCreated and onStart both run after these and read those fields, so moving a lookup
 * later would leave them null.
 */
public class PregnantSchoolFragment extends BaseFragment implements OnRefreshListener,OnLoadmoreListener, View.OnClickListener {
    /**
     * Used only as the log tag when the banner request returns a non-200 code.
     */
    private static final String TAG = "CoursewareNewFragment";
    private Banner coursewareBanner;
    private RecyclerView rv_knowledgeClass,rv_dailyKnowledge,rv_knowledge_selected;
    private ImageView img_click_mothercare,img_click_baojian,img_click_jiankangzhishi;
    private RelativeLayout ll_startPregnantSc;
    private SmartRefreshLayout refreshLayout;
    /**
     * Paging state for the selected list. count is the server total, page is the number of 10-row
     * pages derived from it, dpage is the number of pages loaded so far, and startRow is the
     * offset sent with the next request.
     */
    private int page,dpage=0,count,startRow=0;
    /**
     * True during a pull-to-refresh and false during load-more. initDate reads it to decide
     * whether to clear the list first and which finish call to make on the refresh layout.
     */
    private boolean isReFresh  = true;
    /**
     * Counts finished refresh requests. It is reset to 0 in resetpage, and the refresh layout is
     * closed once it reaches 3, one for each request fired by onRefresh.
     */
    private int freshFlag = 0;
    private ImageView btnBack;
    LinearLayout ll_bar;
    /**
     * Preference key that holds the dialog's "don't ask again" checkbox state. While it is false,
     * which is also the default, the jump dialog is shown.
     */
    private static final String SP_KEY_IS_SHOW_MINI_PRG_JUMP_DIALOG = "isShowMiniPrgDialog";

    /**
     * Static, so every instance of this fragment and anything else that reads it share one list.
     * The banner loader receives these objects as its image paths, and the click listener indexes
     * this list by the banner position.
     */
    public static List<HomeFragment.BannerItem> BANNER_ITEMS = new ArrayList<>();

    /**
     * Attaches an empty argument bundle. Nothing in this class reads arguments back.
     */
    public static PregnantSchoolFragment newInstance() {
        Bundle args = new Bundle();
        PregnantSchoolFragment fragment = new PregnantSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs after onCreateView, so ll_bar is already found when initStateBar sizes it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initStateBar();
    }

    private void initStateBar(){
        // Makes the placeholder bar exactly as tall as the status bar so the content below starts
        // under it. This cast assumes ll_bar sits inside a LinearLayout parent.
        ll_bar.setVisibility(View.VISIBLE);
        int statusBarHeight = StatusBarUtil2.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ll_bar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        ll_bar.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_pregnant_school_fragment, container, false);
        ll_bar = (LinearLayout)view.findViewById(R.id.ll_bar);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay follows the visible lifecycle: it starts in onStart and stops in onStop.
        // coursewareBanner is assigned in onViewCreated, which runs before onStart.
        coursewareBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        coursewareBanner.stopAutoPlay();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coursewareBanner = (Banner) view.findViewById(R.id.coursewareBanner);
        rv_knowledgeClass = (RecyclerView)view.findViewById(R.id.rv_knowledgeClass);
        rv_dailyKnowledge = (RecyclerView)view.findViewById(R.id.rv_dailyKnowledge);
        rv_knowledge_selected = (RecyclerView)view.findViewById(R.id.rv_knowledge_selected);
        img_click_mothercare = (ImageView)view.findViewById(R.id.img_click_mothercare);
        img_click_baojian= (ImageView)view.findViewById(R.id.img_click_baojian);
        img_click_jiankangzhishi = (ImageView)view.findViewById(R.id.img_click_jiankangzhishi);
        ll_startPregnantSc = (RelativeLayout)view.findViewById(R.id.ll_startPregnantSc);
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        btnBack = (ImageView)view.findViewById(R.id.btnBack);
        // The back button, the three image tiles and the start card all share the onClick switch
        // below.
        btnBack.setOnClickListener(this);
        img_click_mothercare.setOnClickListener(this);
        img_click_baojian.setOnClickListener(this);
        img_click_jiankangzhishi.setOnClickListener(this);
        ll_startPregnantSc.setOnClickListener(this);

        // The adapters and refresh listeners must be set before autoRefresh, because onRefresh,
        // which autoRefresh triggers, calls the request methods that notify those adapters.
        initRecyclerView();
        refreshLayout.autoRefresh();
        // The banner is requested once per view creation and is not refreshed by pull-to-refresh.
        initBanner();
    }

    private  void initBanner(){
        coursewareBanner.setImageLoader(new GlideImageLoader());
        coursewareBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Guards against a click before the banner list has loaded. Otherwise the position
                // is used directly as an index into BANNER_ITEMS, which is the same list given to
                // setImages.
                if(!BANNER_ITEMS.isEmpty()){
                    HomeFragment.BannerItem bannerItem = BANNER_ITEMS.get(position);
                    // linkType 1 opens PIC_URL in the web view, 2 plays PIC_URL as a video, and 3
                    // opens a product page with the MonitorListBean built while parsing. Any other
                    // value does nothing.
                    switch (bannerItem.linkType){
                        case 1:
                            Intent intent = new Intent(getActivity(), WebViewTBSAct.class);
                            intent.putExtra("url", bannerItem.PIC_URL);
                            intent.putExtra("titlename",bannerItem.PIC_NAME);
                            startActivity(intent);
                            break;
                        case 2:
                            VideoPlayerActivity.ActionStart(getActivity(),bannerItem.PIC_URL,bannerItem.PIC_NAME);
                            break;
                        case 3:
                            Intent intentpd = new Intent(getActivity(), ProductTypeDetail.class);
                            intentpd.putExtra("productData", bannerItem.monitorListBean);
                            startActivity(intentpd);
                            break;
                    }
                }
            }
        });
        HttpParams params = new HttpParams();
        params.put("pictype","2");
        getProductProbeListBannerList(params);
    }



    private void initRecyclerView(){
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        // Five columns, so the up to ten cells (nine server entries plus the trailing one) fill at
        // most two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        rv_knowledgeClass.setLayoutManager(layoutManager);
        knowledgeAdapter = new BaseRecyclerAdapter<KnowledgeItemEntity>(mKnowledgeClassDatas,R.layout.grid_item_view) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder,  KnowledgeItemEntity data, int position) {
                holder.text(R.id.tv_item,data.muluName);

                ImageView iv = holder.findView(R.id.iv_item);
                // The last cell is where the appended "更多" entry sits, whatever the number of
                // server items kept.
                if(position==mKnowledgeClassDatas.size()-1){
                    Glide.with(PregnantSchoolFragment.this).load(R.drawable.more_course).into(iv);
                }else{
                    Glide.with(PregnantSchoolFragment.this).load(data.muluPic).into(iv);
                }

            }
        };

        knowledgeAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last index opens the full course menu. Every other index passes its own
                // muluNo and muluName.
                if(position==mKnowledgeClassDatas.size()-1){
                    Intent intent = new Intent(getActivity(), CourseTypeMenuActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(),MoreZuopinClassActivity.class);
                    intent.putExtra("muluNo",mKnowledgeClassDatas.get(position).muluNo);
                    intent.putExtra("muluName",mKnowledgeClassDatas.get(position).muluName);
                    startActivity(intent);
                }

            }
        });
        rv_knowledgeClass.setAdapter(knowledgeAdapter);

        GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 2);
        rv_dailyKnowledge.setLayoutManager(layoutManager1);
        // Each daily item has a text label plus an optional badge image chosen by hotFlag. The
        // view is set to GONE for other values so a recycled view does not keep an earlier badge.
        dailyAdapter = new BaseRecyclerAdapter<DailyItemEntity>(mDailyDatas,R.layout.grid_item_link_view) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder,  DailyItemEntity data, int position) {
                holder.text(R.id.tv_item_linkname,data.zuopinName);
                ImageView imageView = holder.findView(R.id.tv_item_linkimg);

                if(1==data.hotFlag){
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.link_hot);
                }else if(2==data.hotFlag){
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.link_recommend);
                }else{
                    imageView.setVisibility(View.GONE);
                }
            }
        };

        dailyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // zuopinClickType 1 opens BannerClickActivity. Every other value opens
                // VideoPlayerActivity, and both receive the same url and titlename extras.
                if(1==mDailyDatas.get(position).zuopinClickType){
                   intent = new Intent(getActivity(),BannerClickActivity.class);
                }else{
                   intent = new Intent(getActivity(),VideoPlayerActivity.class);
                }
                intent.putExtra("url",mDailyDatas.get(position).path);
                intent.putExtra("titlename",mDailyDatas.get(position).zuopinName);
                startActivity(intent);
            }
        });
        rv_dailyKnowledge.setAdapter(dailyAdapter);

        rv_knowledge_selected.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加间隔线
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        decoration.setDivider(R.drawable.recycleview_divider_line_home);
        rv_knowledge_selected.addItemDecoration(decoration);
        KnowledgeSelectedAdapter = new BaseRecyclerAdapter<KnowledgeSelectedEntity>(mKnowledgeSelectedDatas,R.layout.list_item_courseware_class) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder,  KnowledgeSelectedEntity data, int position) {
                ImageView ivPhoto = holder.findView(R.id.list_item_home_courseware_photo);
                ImageView playFlag = holder.findView(R.id.play_flag);
                holder.text(R.id.list_item_home_courseware_title,data.zuopinName);
                holder.text(R.id.list_item_home_courseware_desc,data.remark);
                holder.text(R.id.list_item_home_courseware_mulu,data.muluName);
                TextView vText = holder.findView(R.id.list_item_home_courseware_zuopintype);
                TextView hText = holder.findView(R.id.list_item_home_courseware_hot);

                Glide.with(PregnantSchoolFragment.this).load(data.zuopinPic).into(ivPhoto);
                // zuopinClickType 1 shows "文章" with no play icon, 2 shows "视频" with the play icon,
                // and anything else shows "其他". Each branch sets the icon visibility so a recycled
                // row is reset.
                if(1==data.zuopinClickType){
                   vText.setText("文章");
                   playFlag.setVisibility(View.GONE);
                }else if(2==data.zuopinClickType){
                    vText.setText("视频");
                    playFlag.setVisibility(View.VISIBLE);
                }else{
                    vText.setText("其他");
                    playFlag.setVisibility(View.GONE);
                }

                // hotFlag 1 maps to "热门" and 2 to "推荐"; every other value, including 0, falls back
                // to "一般".
                if(1==data.hotFlag){
                    hText.setText("热门");
                }else if(2==data.hotFlag){
                    hText.setText("推荐");
                }else{
                    hText.setText("一般");
                }
            }
        };

        KnowledgeSelectedAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 opens the article screen with url and titlename extras. All other types
                // go to the video player through its static starter instead.
                if(1==mKnowledgeSelectedDatas.get(position).zuopinClickType){
                    Intent intent = new Intent(getActivity(), BannerClickActivity.class);
                    intent.putExtra("url",mKnowledgeSelectedDatas.get(position).path);
                    intent.putExtra("titlename",mKnowledgeSelectedDatas.get(position).zuopinName);
                    startActivity(intent);
                } else{

                    VideoPlayerActivity.ActionStart(getActivity(),mKnowledgeSelectedDatas.get(position).path, mKnowledgeSelectedDatas.get(position).zuopinName);
                }
            }
        });
        rv_knowledge_selected.setAdapter(KnowledgeSelectedAdapter);
    }


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

    }

    //刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // resetpage must run first so that freshFlag is 0 before the three requests start
        // counting, and so that startRow is 0 for pre_initDate.
        resetpage();
        pre_gridinitDate();
        pre_linkgridinitDate();
        pre_initDate();
    }
    //加载
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Marks this as load-more so initDate appends rather than clears and calls finishLoadmore
        // instead of counting toward freshFlag.
        isReFresh = false;
        // Rounds count up to whole pages of ten. For count 23: 23/10 is 2, the remainder 3 adds 1,
        // so page is 3. The offset is dpage times ten, so after the first refresh (dpage 1) the
        // request asks from row 10.
        page = count/10 + (count%10>0?1:0);
        startRow = dpage*10;

        // With count 23 this triggers when dpage reaches 3, after rows 0, 10 and 20 have been
        // fetched. If count is 0, page is 0 and any load-more stops here.
        if(dpage>=page){
            showToast("已加载完毕");
            refreshLayout.finishLoadmoreWithNoMoreData();
        }else{
            pre_initDate();
        }
    }

    //初始化
    private void resetpage(){
        isReFresh = true;
        freshFlag = 0;
        dpage = 0;
        startRow = 0;
        // Undoes an earlier finishLoadmoreWithNoMoreData, so load-more works again after a
        // refresh.
        refreshLayout.resetNoMoreData();
    }


    //图标项目一级目录请求
    private ArrayList<KnowledgeItemEntity> mKnowledgeClassDatas = new ArrayList<>();
    private BaseRecyclerAdapter<KnowledgeItemEntity> knowledgeAdapter;
    /**
     * Holds one grid cell. For the trailing entry, muluPic and muluNo are filled in but not read
     * by the adapter or click code.
     */
    class KnowledgeItemEntity{
        String muluName;
        String muluPic;
        String muluNo;
    }

    /**
     * Asks for 10 rows from offset 0, but the parser keeps at most nine of them.
     */
    private void pre_gridinitDate(){
        HttpParams params = new HttpParams();
        params.put("pageSize",10);
        params.put("startRow",0);
        gridinitDate(params);
    }

    private void gridinitDate(HttpParams params1) {
        OkGo.<JSONObject>post(HttpUrlCode.api_class_nine_url)
                .tag("api_class_nine_url")
                .params(params1)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {

                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            mKnowledgeClassDatas.clear();
                            // Keeps at most nine server entries. With 12 returned, 9 are kept and
                            // the appended entry makes 10 cells. With 0 returned, the grid shows
                            // only the appended cell.
                            for (int i = 0; i < jsonArray.length()&&i<9; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                KnowledgeItemEntity entity = new KnowledgeItemEntity();
                                entity.muluName = object.getString("muluName");
                                entity.muluPic = object.getString("muluPic");
                                entity.muluNo = object.getString("muluNo");
                                mKnowledgeClassDatas.add(entity);
                            }

                            // This entry is always appended, even when the list is empty. The
                            // adapter draws the last index with a local drawable and routes its click to
                            // the course menu instead of using these fields.
                            KnowledgeItemEntity entity = new KnowledgeItemEntity();
                            entity.muluName = "更多";
                            entity.muluPic = "drawable://" + R.drawable.more_course;
                            entity.muluNo = "s1001";
                            mKnowledgeClassDatas.add(entity);

                            // A JSONException from a missing key skips this notify. Entries
                            // already added after clear() then stay in the list without a redraw.
                            knowledgeAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // The response can arrive after the fragment has left its activity. The
                        // toast is shown only while an activity is attached.
                        if(getActivity()!=null){
                            Toast.makeText(getActivity(), R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so a failed request still counts toward the
                        // three needed to stop the refresh spinner.
                        freshFlag++;
                        if(freshFlag>=3){
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    //每日知识获取

    private ArrayList<DailyItemEntity> mDailyDatas = new ArrayList<>();
    private BaseRecyclerAdapter<DailyItemEntity> dailyAdapter;
    class DailyItemEntity{
        String zuopinName;
        String path;
        int zuopinClickType;
        int hotFlag;
    }

    /**
     * Asks for two rows of typeNo "3", which matches the two-column grid.
     */
    private void pre_linkgridinitDate(){
        HttpParams params = new HttpParams();
        params.put("pageSize",2);
        params.put("startRow",0);
        params.put("typeNo","3");
        linkgridinitDate(params);
    }

    private void linkgridinitDate(HttpParams params1) {
        OkGo.<JSONObject>post(HttpUrlCode.api_querydayknowList_url)
                .tag("api_querydayknowList_url")
                .params(params1)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {

                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            mDailyDatas.clear();
                            // Unlike the category grid, no cap is applied here. Every returned row
                            // is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                DailyItemEntity entity = new DailyItemEntity();
                                entity.zuopinName = object.getString("zuopinName");
                                entity.path = object.getString("path");
                                entity.zuopinClickType = object.getInt("zuopinClickType");
                                entity.hotFlag = object.getInt("hotFlag");
                                mDailyDatas.add(entity);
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
                        // Counted toward the same shared freshFlag as the other two refresh
                        // requests.
                        freshFlag++;
                        if(freshFlag>=3){
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }


    //精选知识 列表
    private ArrayList<KnowledgeSelectedEntity> mKnowledgeSelectedDatas = new ArrayList<>();
    private BaseRecyclerAdapter<KnowledgeSelectedEntity> KnowledgeSelectedAdapter;
    class KnowledgeSelectedEntity{
        String zuopinName;
        String remark;
        String path;
        String zuopinPic;
        String muluName;
        int zuopinClickType;
        int hotFlag;
    }

    /**
     * startRow is 0 after resetpage and dpage*10 after onLoadmore, so it must be set before this
     * call.
     */
    private void pre_initDate(){
        HttpParams params = new HttpParams();
        params.put("pageSize",10);
        params.put("startRow",startRow);

        initDate(params);
    }

    private void initDate(HttpParams params1){
        OkGo.<JSONObject>post(HttpUrlCode.api_querygoodknowList_url)
                .tag("api_querygoodknowList_url")
                .params(params1)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {

                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            // A refresh replaces the list, while load-more appends the new page to
                            // the rows already shown.
                            if(isReFresh){
                                mKnowledgeSelectedDatas.clear();
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                KnowledgeSelectedEntity entity = new KnowledgeSelectedEntity();
                                entity.zuopinName = object.getString("zuopinName");
                                entity.remark = object.getString("remark");
                                entity.path = object.getString("path");
                                entity.zuopinPic = object.getString("zuopinPic");
                                entity.muluName = object.getString("muluName");
                                entity.zuopinClickType = object.getInt("zuopinClickType");
                                entity.hotFlag = object.getInt("hotFlag");
                                mKnowledgeSelectedDatas.add(entity);
                            }
                            // count is read after the rows. If any row throws JSONException, count
                            // and dpage keep their earlier values.
                            count = Integer.parseInt(jsonObject.getString("count"));
                            // dpage advances only on a parsed response. After a failed page, the
                            // next load-more computes the same startRow and asks for that page
                            // again.
                            dpage++;
                            KnowledgeSelectedAdapter.notifyListDataSetChanged();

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
                        // The same method serves both gestures, so it closes whichever indicator
                        // the current gesture opened. Only the refresh path counts toward
                        // freshFlag.
                        if(isReFresh) {
                            freshFlag++;
                            if (freshFlag >= 3) {
                                refreshLayout.finishRefresh();
                            }
                        }else{
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    private void getProductProbeListBannerList(HttpParams params1){
        OkGo.<JSONObject>post(HttpUrlCode.api_getinfoappindex_url)
                .tag("api_classInfoAppindex_url_1")
                .params(params1)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // Only return_code 200 replaces BANNER_ITEMS and restarts the banner.
                            // Any other code logs return_msg and leaves the previous items
                            // showing.
                            if(200 == jsonObject.getInt("return_code")){
                                // The shared static list is cleared before parsing. A
                                // JSONException partway through leaves it holding only the items
                                // added so far, while setImages and start are skipped.
                                BANNER_ITEMS.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HomeFragment.BannerItem bannerItem = new HomeFragment.BannerItem(object.getString("PIC_URL"), object.getString("PIC_NAME"), object.getString("PIC_ADDRESS"),object.getInt("linkType"),object.getInt("jumpType"));
                                    // Only linkType 3 carries a nested productDic object, whose
                                    // fields fill the MonitorListBean that the click handler later
                                    // passes to the product page.
                                    if(3==bannerItem.linkType){
                                        JSONObject productORD = object.getJSONObject("productDic");
                                        bannerItem.monitorListBean = new MonitorListBean();
                                        bannerItem.monitorListBean.setFactoryType(productORD.getString("factoryNO"));
                                        bannerItem.monitorListBean.setImageUrl(productORD.getString("picturePath"));
                                        bannerItem.monitorListBean.setImageLinkUrl(productORD.getString("detailPath"));
                                        bannerItem.monitorListBean.setRepertory(productORD.getInt("repertory"));
                                        bannerItem.monitorListBean.setImageTitle(productORD.getString("name"));
                                    }
                                    BANNER_ITEMS.add(bannerItem);
                                }
                                //设置图片集合
                                coursewareBanner.setImages(BANNER_ITEMS);
                                //banner设置方法全部调用完毕时最后调用
                                coursewareBanner.start();
                            }else{
                                MLog.e(TAG,jsonObject.getString("return_msg"));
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

                    @Override
                    public void onFinish() {

                    }
                });
    }


    /**
     * 使用 Glide 加载图片
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide is tied to this fragment, so loading is skipped while no activity is attached.
            // The path argument is a BannerItem, not a URL string, because setImages receives
            // BANNER_ITEMS, and its PIC_ADDRESS is what gets loaded.
            if(getActivity()!=null){
                Glide.with(PregnantSchoolFragment.this).load(((HomeFragment.BannerItem)path).PIC_ADDRESS).into(imageView);
            }
        }

    }




    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                // Closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.img_click_mothercare:
                // All three image tiles open the same list screen. Only the typeNo and muluName
                // extras differ between them.
                Intent intent = new Intent(getActivity(), MoreZuopinMvClassActivity.class);
                intent.putExtra("typeNo","6");
                intent.putExtra("muluName","孕妈关爱");
                startActivity(intent);
                break;
            case R.id.img_click_baojian:
                Intent intent1 = new Intent(getActivity(), MoreZuopinMvClassActivity.class);
                intent1.putExtra("typeNo","7");
                intent1.putExtra("muluName","母婴保健");
                startActivity(intent1);
                break;
            case R.id.img_click_jiankangzhishi:
                Intent intent2 = new Intent(getActivity(), MoreZuopinMvClassActivity.class);
                intent2.putExtra("typeNo","8");
                intent2.putExtra("muluName","健康常识");
                startActivity(intent2);
                break;
            case R.id.ll_startPregnantSc:
                // Whether a dialog appears depends on the stored preference checked in
                // showJumpMiniPrgDialog.
                showJumpMiniPrgDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示跳转到小程序的提示对话框
     */
    public void showJumpMiniPrgDialog(){
        //不再提示就直接跳转小程序
        if(SPUtils.getInstance(mContext).getBoolean(SP_KEY_IS_SHOW_MINI_PRG_JUMP_DIALOG,false)){
            // The checkbox was ticked on an earlier confirm, so the dialog is skipped and the jump
            // starts at once.
            Pre_JumpGetUserInfo();
        }else{
            // The preference is written only in the positive callback. Cancelling or dismissing
            // stores nothing, so the dialog returns next time.
            new MaterialDialog.Builder(mContext)
                    .iconRes(R.drawable.ic_12320yunfuxuexiao)
                    .limitIconToDefaultSize()
                    .title("前往孕妇学校")
                    .content("即将跳转到微信小程序！")
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.Cancel)
                    .onPositive((dialog, which) -> {
                        //记录下是否已经不再提示
                        SPUtils.getInstance(mContext).put(SP_KEY_IS_SHOW_MINI_PRG_JUMP_DIALOG,dialog.isPromptCheckBoxChecked());
                        //根据memberId获取用户信息数据
                        Pre_JumpGetUserInfo();
                    })
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                    .show();
        }
    }

    /**
     * 跳转到微信小程序
     */
    private void Pre_JumpGetUserInfo(){
        // The stored member id decides the path: an empty id jumps straight away with no
        // parameters, while any other value goes through the profile request first.
        String memberId = SPUtils.getInstance(mContext).getString("MEMBER_ID","");
        if(TextUtils.isEmpty(memberId)){
            //如果获取不到memberId直接跳转到小程序
            WXMiniPrgTools.jumpToMiniPrg(mContext,"");
        }else{
            //先获取用户信息再跳转到小程序
            HttpParams params = new HttpParams();
            params.put("memberId",memberId);
            startinitDate(params);
        }
    }

    /**
     * The progress indicator is shown in onStart and hidden in onFinish, so it closes after
     * success, error or a parse failure.
     */
    private void startinitDate(HttpParams params){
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
                            // Only return code 200 leads to a jump. Any other code, or a
                            // JSONException, ends with the progress hidden and no mini program
                            // opened.
                            if(200 == jsonObject.getInt("return_code")){

                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                if(jsonArray.length()>0){
                                    // Only the first profile in the list is used, even if more are
                                    // returned.
                                    JSONObject result = jsonArray.getJSONObject(0);
                                    String GRVAIDA_AGE = result.getString("GRVAIDA_AGE"); //年龄
                                    String GRVAIDA_NAME = result.getString("GRVAIDA_NAME");
                                    String GRVAIDA_PHONE = result.getString("GRVAIDA_PHONE");//电话
                                    String GESTATION_DATE = result.getString("GESTATION_DATE");

                                    // Each part is added only when its value is non-empty. With
                                    // all four present the result reads
                                    // tel=…&age=…&name=…&parturition_date=…. With an empty phone
                                    // and age "30", it starts "&age=30". The gestation date is
                                    // passed through StringUtils.getCalendarbornmanual before
                                    // being appended.
                                    StringBuilder sb = new StringBuilder();
                                    if(!StringUtils.isEmptyNULL(GRVAIDA_PHONE)){
                                        sb.append("tel=").append(GRVAIDA_PHONE);
                                    }
                                    if(!StringUtils.isEmptyNULL(GRVAIDA_AGE)){
                                        sb.append("&age=").append(GRVAIDA_AGE);
                                    }
                                    if(!StringUtils.isEmptyNULL(GRVAIDA_NAME)){
                                        sb.append("&name=").append(GRVAIDA_NAME);
                                    }
                                    if(!StringUtils.isEmptyNULL(GESTATION_DATE)){
                                        sb.append("&parturition_date=").append(
                                                StringUtils.getCalendarbornmanual(GESTATION_DATE)
                                        );
                                    }
                                    // Opens the mini program with the query string built above. An
                                    // empty profile list instead takes the branch below and jumps
                                    // with an empty string.
                                    WXMiniPrgTools.jumpToMiniPrg(mContext,sb.toString());
                                }else{
                                    //没有用户信息时不带参数跳转
                                    WXMiniPrgTools.jumpToMiniPrg(mContext,"");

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

                    @Override
                    public void onFinish() {
                        showProgess(false);
                    }
                });
    }
}

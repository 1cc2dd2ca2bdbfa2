/*
 * Shows a screen of psychological assessment packages, fetched ten at a time from API_PSY_WJ_LIST,
 * with a video player, an optional live banner and a short list of health-science (kepu) articles.
 * Each successful list response updates every part of the screen: package rows, video, header
 * texts, live banner and kepu list. Pull-to-refresh and load-more share the paging state startRow,
 * dpage and count. Tapping a package starts a chain of calls: login check, then a profile check,
 * then order creation, then either a web test, the record page or payment.
 */
package com.evvetra.system.psychological_asse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.loader.ImageLoader;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.epidemic.EpidemicDocList;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.home_healthy.ChannelItem;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.psychological_asse.bean.PsyAsseBean;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.tx_webview.WebViewTBSPsyTestAct;
import com.evvetra.system.tx_webview.WebViewUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsychologicalAsseAct extends HDBaseWhiteActivity implements OnRefreshListener, OnLoadmoreListener {
    private static List<BannerItem> BANNER_ITEMS = new ArrayList<>();
    private static final String TAG = "PsychologicalAsseAct";
    /**
     * Total number of packages reported by the server in the last successful list response;
     * onLoadmore turns it into a page count.
     */
    private int count;
    /**
     * Total page count, recomputed from count on every load-more attempt.
     */
    private int page;

    /**
     * Catalogue number read with optString from the list response, so it is an empty string when
     * the key is absent; toMoreKepu stops while it is null or empty.
     */
    private String parentMuluNo;

    /**
     * Banner picture record with public fields and matching accessors; GlideImageLoader casts the
     * object it is given to this type and loads its PIC_ADDRESS.
     */
    public static class BannerItem {
        public BannerItem() {
        }

        public BannerItem(String PIC_ID, String PIC_URL, String PIC_NAME, String PIC_ADDRESS, int linkType) {
            this.PIC_ID = PIC_ID;
            this.PIC_URL = PIC_URL;
            this.PIC_NAME = PIC_NAME;
            this.PIC_ADDRESS = PIC_ADDRESS;
            this.linkType = linkType;
        }

        public String PIC_ID;
        public String PIC_URL;
        public String PIC_NAME;
        public String PIC_ADDRESS;

        public String getPIC_ID() {
            return PIC_ID;
        }

        public void setPIC_ID(String PIC_ID) {
            this.PIC_ID = PIC_ID;
        }

        public String getPIC_URL() {
            return PIC_URL;
        }

        public void setPIC_URL(String PIC_URL) {
            this.PIC_URL = PIC_URL;
        }

        public String getPIC_NAME() {
            return PIC_NAME;
        }

        public void setPIC_NAME(String PIC_NAME) {
            this.PIC_NAME = PIC_NAME;
        }

        public String getPIC_ADDRESS() {
            return PIC_ADDRESS;
        }

        public void setPIC_ADDRESS(String PIC_ADDRESS) {
            this.PIC_ADDRESS = PIC_ADDRESS;
        }

        public int linkType;

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public MonitorListBean monitorListBean;

        public MonitorListBean getMonitorListBean() {
            return monitorListBean;
        }

        public void setMonitorListBean(MonitorListBean monitorListBean) {
            this.monitorListBean = monitorListBean;
        }
    }
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_psyList)
    RecyclerView rvPsyList;
    @BindView(R.id.rv_kepuList)
    RecyclerView rv_kepuList;

    @BindView(R.id.tv_PsyTitle)
    TextView tv_PsyTitle;
    @BindView(R.id.tv_liveTitle)
    TextView tv_liveTitle;

    @BindView(R.id.iv_liveBanner)
    ImageView iv_liveBanner;
    @BindView(R.id.tv_liveTopTitle)
    TextView tv_liveTopTitle;


    @BindView(R.id.fl_liveBanner)
    FrameLayout fl_liveBanner;
    /**
     * Created in initRecyclerView, so onCreate must call that before anything touches madapter.
     */
    PsyTitleListAdatper madapter;
    /**
     * Backing list handed to the adapter; the item click handler indexes it with adapter
     * positions, so rows and this list must stay in the same order.
     */
    List<PsyAsseBean> mPsyItems = new ArrayList<>();

    @BindView(R.id.jzp_psyLivePlayer)
    JzvdStd jzp_psyLivePlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initRecyclerView must run before setEmptyView because it creates madapter. The loading
        // layout stays until the first response swaps in rows or the empty view. The first fetch
        // goes out with startRow 0.
        super.onCreate(savedInstanceState);
        initRecyclerView();
        initKepuRecyclerView();
        madapter.setEmptyView(R.layout.page_loading, rvPsyList);
        pre_getRecomandOAGDocList();
    }

    /**
     * Null input leaves the player as it was; otherwise it sets the video URL and title in normal
     * (not full) screen mode and loads the poster image through Glide.
     */
    private void initPlayer(PsyLiveRecordAct.PsyVideoBean psyVideoBean) {
        if (psyVideoBean==null)
            return;
        jzp_psyLivePlayer.setUp(psyVideoBean.getVideo_url()
                , psyVideoBean.getVideo_title(), Jzvd.SCREEN_NORMAL);
        Glide.with(this).load(psyVideoBean.getVideo_img_url()).into(jzp_psyLivePlayer.posterImageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_psy_user_info_act, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The user-info entry needs a login; without one it shows a toast and starts login. In
        // both cases the super result is returned.
        if (id == R.id.action_psy_usre_info) {
            if (isLogin()) {
                startActivity(new Intent(this, PsyUserInfoAct.class));
            } else {
                showToast("请先登录");
                startLogin();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Built on the first call to adapterNotifyDataSetChanged; later calls only refresh it.
     */
    private BaseRecyclerAdapter<ChannelItem> kepuListAdapter;
    /**
     * Target of the live title; assigned from showLiveMap PIC_URL only when the response has
     * isShowLive equal to 1.
     */
    private String liveUrl;

    /**
     * Read from showLiveMap: 1 opens liveUrl in the system browser, any other value opens it in
     * WebViewTBSAct.
     */
    private int jumpType = 0;

    /**
     * Cleared and refilled from healthList on every successful list response, so it always mirrors
     * the latest reply rather than building up across pages.
     */
    private List<ChannelItem> mKepuList = new ArrayList<>();


    /**
     * One handler for all clickable header and section views; the view id picks the target.
     */
    @OnClick({R.id.tv_liveTopTitle, R.id.tv_psyMore, R.id.tv_psyresult, R.id.ll_psyConsult, R.id.tv_kepuMore
    ,R.id.tv_psyOrderList,R.id.tv_liveMore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_psyConsult:

                // Consult entry opens EpidemicDocList with docReleType 99 and does not check
                // login.
                Intent epiIntention = new Intent(this, EpidemicDocList.class);
                epiIntention.putExtra("docReleType", 99);
                startActivity(epiIntention);
                break;
            case R.id.tv_liveTopTitle:
                // jumpType from the last list response decides how liveUrl opens.
                if (jumpType==1){
                    WebViewUtils.jumpToSystemBrowser(this,liveUrl);
                }else {
                    WebViewTBSAct.actionStart(this, liveUrl, "");
                }
                break;
            case R.id.tv_psyresult:
                // Results, order list and the full package list all need a login; otherwise each
                // shows a toast and starts login.
                if (isLogin()) {
                    startActivity(new Intent(this, PsyAsseRecordAct.class));
                } else {
                    showToast("请先登录");
                    startLogin();
                }
                break;
            case R.id.tv_psyOrderList:
                if (isLogin()) {
                    startActivity(new Intent(this, PsyOrderListAct.class));
                } else {
                    showToast("请先登录");
                    startLogin();
                }
                break;
            case R.id.tv_psyMore:
                if (isLogin()) {
                    startActivity(new Intent(this, PsyAllAsseListAct.class));
                } else {
                    showToast("请先登录");
                    startLogin();
                }
                break;

            case R.id.tv_kepuMore:
                toMoreKepu();
                break;
            // The live recordings list opens without a login check.
            case R.id.tv_liveMore:
                startActivity(new Intent(this, PsyLiveRecordAct.class));
                break;

        }
    }

    /**
     * Opens KepuListAct for the catalogue in parentMuluNo; when no list response has supplied a
     * catalogue number yet, it only shows a toast.
     */
    private void toMoreKepu() {
        if (TextUtils.isEmpty(parentMuluNo)) {
            showToast("没有科普信息");
            return;
        }
        Intent intent = new Intent(this, KepuListAct.class);
        intent.putExtra("muluName", "健康科普");
        intent.putExtra("muluNo", parentMuluNo);
        startActivity(intent);

    }
    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player used the back press itself, for example to
        // leave full screen, so the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any playing video whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Sets up the kepu list with a vertical divider. The closing adapterNotifyDataSetChanged call
     * finds no adapter yet, so it builds one over the still-empty mKepuList and attaches it.
     */
    private void initKepuRecyclerView() {
        rv_kepuList.setItemAnimator(new DefaultItemAnimator());
        rv_kepuList.setLayoutManager(new LinearLayoutManager(this));
        // 1: vertical orientation
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        divider.setDivider(R.drawable.recycleview_divider_line_home);
        rv_kepuList.addItemDecoration(divider);

        adapterNotifyDataSetChanged();

    }

    /**
     * Registers this activity as both refresh and load-more listener and attaches the package
     * adapter over mPsyItems.
     */
    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        rvPsyList.setItemAnimator(new DefaultItemAnimator());
        rvPsyList.setLayoutManager(new LinearLayoutManager(this));
        madapter = new PsyTitleListAdatper(mPsyItems);
        rvPsyList.setAdapter(madapter);
        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter and is used directly on mPsyItems, which is
                // the same list.
                PsyAsseBean psyTitleBean = mPsyItems.get(position);
                checkPsyUserInfo(psyTitleBean);
            }
        });
    }

    /**
     * Intent extra key under which a package bean is passed to PsyUserInfoAct.
     */
    public static final String PSY_BEAN = "psyBean";

    /**
     * Cancels any pending profile check and order request by tag before starting a new profile
     * check, so repeated taps don't run several chains at once. Without a login it only prompts.
     */
    private void checkPsyUserInfo(PsyAsseBean psyTitleBean) {

        if (isLogin()) {
            OkGo.getInstance().cancelTag("API_GET_PSY_USER_IS_ADDED");
            OkGo.getInstance().cancelTag("API_CREATE_PSY_ORDER");
            HttpParams httpParams = new HttpParams();
            httpParams.put("memberId", getMemberId());
            api_getPsyUserInfo(httpParams,psyTitleBean);
        } else {
            showToast("请先登录");
            startLogin();
        }
    }

    /**
     * Number of pages loaded since the last reset; incremented once per successful list response.
     */
    private int dpage = 0;
    /**
     * Returns paging to the first page and clears the footer's no-more-data state so load-more
     * works again after a refresh.
     */
    private void resetpage() {
        this.dpage = 0;
        this.startRow = 0;
        refreshLayout.resetNoMoreData();
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // resetpage must run first so the request sends startRow 0.
        resetpage();
        pre_getRecomandOAGDocList();
    }

    /**
     * Row offset sent as startRow; set from dpage in onLoadmore and zeroed by resetpage.
     */
    private int startRow=0;
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Total pages is count divided by 10, rounded up: count 25 gives page 3. The divisor has
        // to match the pageSize of 10 sent in pre_getRecomandOAGDocList. Loading stops once at
        // least one page has loaded and dpage has reached page.
        page = count / 10 + ((count % 10) > 0 ? 1 : 0);
        // The offset comes from pages already loaded: after two successful loads dpage is 2, so
        // startRow is 20.
        startRow = dpage * 10;
        if (dpage > 0 && dpage >= page) {
            this.refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            pre_getRecomandOAGDocList();

        }
    }

    /**
     * Builds the list request from the current startRow with a fixed pageSize of 10.
     */
    private void pre_getRecomandOAGDocList() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("startRow", startRow);
        httpParams.put("pageSize", 10);

        getRecomandOAGDocList(httpParams);
    }



    /**
     * Posts the paged list request under tag API_PSY_WJ_LIST. Its callback fills every section of
     * the screen from one response.
     */
    private void getRecomandOAGDocList(HttpParams httpParams) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.API_PSY_WJ_LIST)
                .tag("API_PSY_WJ_LIST");
        request.params(httpParams).execute(new JsonCallback() {

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jso = response.body();
                // A reply that arrives after the activity is destroyed is dropped before any view
                // is touched.
                if (isDestroyed())
                    return;
                // Any get* call on a missing key throws JSONException and skips the rest of this
                // block. That includes the header texts and the kepu list.
                try {
                    if (200 == jso.getInt("return_code")) {
                        //success
                        JSONArray list = jso.getJSONArray("list");

                        // During pull-to-refresh the old rows are dropped so page one replaces
                        // them; on the first load from onCreate and on load-more the layout is not
                        // refreshing, so rows are appended.
                        if (refreshLayout.isRefreshing()) {
                            mPsyItems.clear();
                        }
                        count = jso.getInt("count");
                        Gson gson = new Gson();
                        for (int i = 0; i < list.length(); i++) {
                            PsyAsseBean item = gson.fromJson(list.getString(i), PsyAsseBean.class);
                            mPsyItems.add(item);
                        }
                        // Counted only after the rows are added; onLoadmore multiplies it by 10
                        // for the next offset.
                        dpage++;
                        madapter.notifyDataSetChanged();
                        // videoMap is parsed on every successful response, load-more pages
                        // included, so the player is set up again each time.
                        PsyLiveRecordAct.PsyVideoBean psyVideoBean = gson.fromJson(jso.getString("videoMap"), PsyLiveRecordAct.PsyVideoBean.class);
                        initPlayer(psyVideoBean);
                        // May throw on a missing header key, in which case the kepu list below is
                        // not updated.
                        setPsyViewInfo(jso);
                        JSONArray healthList = jso.getJSONArray("healthList");
                        // Cleared before refilling, so the kepu list shows only this response's
                        // healthList.
                        mKepuList.clear();
                        for (int i = 0; i < healthList.length(); i++) {
                            ChannelItem item = gson.fromJson(healthList.getString(i), ChannelItem.class);
                            mKepuList.add(item);
                        }
                        // optString, unlike the get calls above, never throws and yields an empty
                        // string when the key is missing.
                        parentMuluNo = jso.optString("parentMuluNo");
                        adapterNotifyDataSetChanged();
                    } else {
                        showToast(jso.getString("return_msg"));
                    }
                    // Runs after both a 200 and a non-200 reply: if no rows exist by then, the
                    // loading placeholder is replaced by the empty layout.
                    if (mPsyItems.isEmpty())
                        madapter.setEmptyView(R.layout.layout_state_view_empty, rvPsyList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
                if (isDestroyed())
                    return;
                if (mPsyItems.isEmpty())
                    madapter.setEmptyView(R.layout.layout_state_view_empty, rvPsyList);
            }

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {

            }

            @Override
            public void onFinish() {
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                }
            }
        });

    }

    /**
     * Fills the two section titles and the toolbar title from the response. showLiveMap is read
     * before isShowLive is checked, so a reply without it throws even when no live banner is
     * wanted. The banner is made visible only for isShowLive equal to 1; otherwise its visibility
     * is left unchanged. navTitle is set last, so any earlier missing key also leaves the toolbar
     * title unchanged.
     */
    private void setPsyViewInfo(JSONObject jso) throws JSONException {

        tv_PsyTitle.setText(jso.getString("title2"));
        tv_liveTitle.setText(jso.getString("title1"));
        JSONObject showLiveMap = jso.getJSONObject("showLiveMap");
        int isShowLive = jso.getInt("isShowLive");
        if (isShowLive == 1) {
            fl_liveBanner.setVisibility(View.VISIBLE);
            liveUrl = showLiveMap.getString("PIC_URL");
            String PIC_ADDRESS = showLiveMap.getString("PIC_ADDRESS");
             jumpType = showLiveMap.getInt("jumpType");
            Glide.with(this).load(PIC_ADDRESS).into(iv_liveBanner);
            tv_liveTopTitle.setText(showLiveMap.getString("PIC_NAME"));
            // setTextViewMarquee only requests focus on the live title; it runs 300 ms later on
            // the list view's message queue rather than right away.
            rvPsyList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTextViewMarquee();
                }
            }, 300);
        }
        setToolbarTitle(jso.getString("navTitle"));
    }

    /**
     * The first call builds the kepu adapter, binding title, subtitle and image per row, and
     * attaches a click listener. Every later call only calls notifyDataSetChanged on it.
     */
    private void adapterNotifyDataSetChanged() {
        if (kepuListAdapter == null) {
            kepuListAdapter = new BaseRecyclerAdapter<ChannelItem>(mKepuList, R.layout.list_item_psy_kepu) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, ChannelItem item, int position) {
                    holder.text(R.id.tv_item_home_todaynews_title, item.getZuopinName());
                    holder.text(R.id.tv_item_home_todaynews_subtitle, item.getSubTitle());
                    ImageView imageView = (ImageView) holder.findView(R.id.iv_item_home_todaynews_img);
                    Glide.with(PsychologicalAsseAct.this).load(item.getZuopinPic()).into(imageView);

                }
            };

            rv_kepuList.setAdapter(kepuListAdapter);
            // A kepu row opens its path in WebViewTBSAct, with the row's subtitle as the page
            // title.
            kepuListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PsychologicalAsseAct.this, WebViewTBSAct.class);
                    intent.putExtra("url", mKepuList.get(position).getPath());
                    intent.putExtra("titlename", mKepuList.get(position).getSubTitle());
                    startActivity(intent);
                }
            });
        } else
            kepuListAdapter.notifyDataSetChanged();

    }

    private void setTextViewMarquee() {
        tv_liveTopTitle.requestFocus();
    }

    /**
     * Asks the server whether the member has filled in a psychological profile, showing a progress
     * indicator tagged with the request name. Status 0 sends the user to PsyUserInfoAct with the
     * chosen package under PSY_BEAN. Any other status goes on to order creation. A non-200 reply
     * shows return_msg.
     */
    private void api_getPsyUserInfo(HttpParams httpParams, PsyAsseBean psyTitleBean) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_USER_IS_ADDED)
                .tag("API_GET_PSY_USER_IS_ADDED")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed())
                            return;
                        JSONObject jso = response.body();
                        try {
                            if (200 == jso.getInt("return_code")) {
                                //success
                                int status = jso.getInt("status");
                                if (status==0){
                                    showToast("请先填写基本资料");
                                    Intent intent = new Intent(PsychologicalAsseAct.this, PsyUserInfoAct.class);
                                    // putExtra with a bean compiles only if PsyAsseBean is
                                    // Serializable or Parcelable.
                                    intent.putExtra(PSY_BEAN, psyTitleBean);
                                    startActivity(intent);
                                }else {

                                    payOrTestPsy(psyTitleBean);
                                }
                            } else {
                                showToast(jso.getString("return_msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        showProgess(false, "API_GET_PSY_USER_IS_ADDED");
                    }

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true, "API_GET_PSY_USER_IS_ADDED");
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * Builds the order request. A package whose question list is null or empty is ordered by
     * psyQuestionId set to its consultType; one with questions is ordered by psyPackageId set to
     * its id. A pending order request is cancelled first.
     */
    private void pre_api_createPsyOrderNo(PsyAsseBean psyTitleBean) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId());
        httpParams.put("price", psyTitleBean.getPrice());
        if (psyTitleBean.getQuestionlist() == null || psyTitleBean.getQuestionlist().isEmpty()) {
            httpParams.put("psyQuestionId", psyTitleBean.getConsultType());
        } else {
            httpParams.put("psyPackageId", psyTitleBean.getId());
        }
        OkGo.getInstance().cancelTag("API_CREATE_PSY_ORDER");
        api_createPsyOrderNo(httpParams,psyTitleBean);
    }
    /**
     * Creates an order and routes on the price returned by the server, not the bean's price. A
     * price of exactly 0 with a non-empty question list opens PsyAsseRecordAct. A price of 0
     * without questions starts the web test with the new orderNo. Any other price opens
     * PsyPayMentAct with the bean and orderNo.
     */
    private void api_createPsyOrderNo(HttpParams httpParams, PsyAsseBean psyTitleBean) {
        OkGo.<JSONObject>post(HttpUrlCode.API_CREATE_PSY_ORDER)
                .tag("API_CREATE_PSY_ORDER")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed())
                            return;
                        JSONObject jso = response.body();
                        try {
                            if (200 == jso.getInt("return_code")) {
                                //success
                                String orderNo = jso.getString("orderNo");
                                double price = jso.getDouble("price");
                                if (0D==price){
                                    if (psyTitleBean.getQuestionlist() != null && !psyTitleBean.getQuestionlist().isEmpty()) {
                                        Intent intent = new Intent(PsychologicalAsseAct.this, PsyAsseRecordAct.class);
                                        startActivity(intent);
                                    } else {
                                        startPsyTest(psyTitleBean, orderNo);
                                    }
                                }else {
                                    PsyPayMentAct.actionStartCallConsult(PsychologicalAsseAct.this, psyTitleBean,orderNo);
                                }
                            } else {
                                showToast(jso.getString("return_msg"));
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
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * Builds the test URL from the package address and query values. Address A, consultType 3,
     * member M and order O give A?consultType=3&memberId=M&psyOrderNo=O&timeInterval= followed by
     * the current epoch milliseconds, so no two launches produce the same URL.
     */
    private void startPsyTest(PsyAsseBean psyTitleBean, String orderNo) {
        String fmt = "%s?consultType=%s&memberId=%s&psyOrderNo=%s&timeInterval=%s";
        String format = String.format(fmt, psyTitleBean.getAddress_url(),
                psyTitleBean.getConsultType(), getMemberId(), orderNo, System.currentTimeMillis());
        MLog.i(TAG,format);
        WebViewTBSPsyTestAct.actionStartNoShare(this, format,psyTitleBean.getPackageName());
    }

    /**
     * Every path to a test or payment goes through order creation first.
     */
    private void payOrTestPsy(PsyAsseBean psyTitleBean) {
        pre_api_createPsyOrderNo(psyTitleBean);
    }

    /**
     * Posts to the app index endpoint under tag api_classInfoAppindex_url_1. A non-200 reply is
     * only logged; a network error shows a toast.
     */
    private void getProductProbeListBannerList(HttpParams httpParams) {

        String url = HttpUrlCode.api_getinfoappindex_url;
        OkGo.<JSONObject>post(url).tag("api_" + "classInfoAppindex_url" + "_" + 1).params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jso = response.body();
                        try {
                            if (200 == jso.getInt("return_code")) {

                                //success
                                Gson gson = new Gson();

                            } else {
                                MLog.e(TAG, jso.getString("return_msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        Toast.makeText(PsychologicalAsseAct.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    /**
     * Fetches video recordings and loads the first entry into the player; an empty list leaves the
     * player unchanged. Its onFinish ends the refresh or load-more animation the same way the
     * package list does.
     */
    private void getPsyVideoRecordListData(HttpParams httpParams) {

        PostRequest<JSONObject> jsonObjectPostRequest = OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_VIDEO_RECORD_LIST)
                .tag("API_GET_PSY_VIDEO_RECORD_LIST");

        jsonObjectPostRequest.params(httpParams).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jso = response.body();
                try {
                    if (200 == jso.getInt("return_code")) {
                        Gson gson = new Gson();
                        JSONArray list = jso.getJSONArray("list");
                        if (list.length() > 0) {
                            JSONObject jsonObject = list.getJSONObject(0);
                            PsyLiveRecordAct.PsyVideoBean psyVideoBean = gson.fromJson(jsonObject.toString(), PsyLiveRecordAct.PsyVideoBean.class);

                            initPlayer(psyVideoBean);
                        }
                    } else {
                        MLog.e(TAG, jso.getString("return_msg"));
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
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });


    }

    /**
     * Fetches a banner link and opens the returned url in WebViewActivity, with a progress
     * indicator around the request. A non-200 reply is only logged.
     */
    private void getLiveBannerLink(HttpParams httpParams) {

        String url = HttpUrlCode.API_GET_NEW_BANNER_URL;
        OkGo.<JSONObject>post(url)
                .tag("API_GET_NEW_BANNER_URL")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jso = response.body();
                        try {
                            if (200 == jso.getInt("return_code")) {

                                //success
                                String url = jso.getString("url");
                                WebViewActivity.actionStart(PsychologicalAsseAct.this, url,"");
                            } else {
                                MLog.e(TAG, jso.getString("return_msg"));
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
                        Toast.makeText(PsychologicalAsseAct.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                    }
                });

    }


    private void initBanner() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_psychological_asse;
    }

    /**
     * Banner image loader whose path must be a BannerItem; any other object makes the cast throw
     * ClassCastException.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(PsychologicalAsseAct.this).load(((BannerItem) path).PIC_ADDRESS).into(imageView);
        }
    }

    /**
     * Binds one package row: name, HTML-rendered description and price.
     */
    public static class PsyTitleListAdatper extends BaseQuickAdapter<PsyAsseBean, BaseViewHolder> {

        public PsyTitleListAdatper(List<PsyAsseBean> data) {
            super(R.layout.list_item_psychological_asse2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PsyAsseBean item) {
            helper.setText(R.id.tv_psyTestItemTitle, item.getPackageName());

            helper.setText(R.id.tv_psyTestItemDes, Html.fromHtml(item.getTitleContent()));
            // Only a price of exactly 0 gets the free label; any other value is shown with a
            // currency sign, formatted by StringUtils.insertComma with 2 digits.
            if (0D==item.getPrice()) {
                helper.setText(R.id.tv_psyTestPrice, "免费");
            } else {
                helper.setText(R.id.tv_psyTestPrice, String.format("￥%s", StringUtils.insertComma(item.getPrice(), 2)));
            }
        }
    }
}

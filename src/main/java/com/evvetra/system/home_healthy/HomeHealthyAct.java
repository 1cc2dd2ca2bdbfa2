/*
 * Builds a health home screen from two POST requests: a banner list requested with pictype 7, and
 * a sectioned category list that may also carry a doctor for the consult card. onCreate looks up
 * the views that have no binding annotation, sets up the grid and banner, and calls autoRefresh,
 * which reaches onRefresh and so getHomeHealthyList; pulling down repeats that request. The
 * category response is flattened into mOrderDatas as one title row per section followed by its
 * children, which the span lookup lays out three to a row, and tapping a child opens
 * HomeHealthyClassifyDetail. Banner entries pass through the static BANNER_ITEMS into bannerItems,
 * which the banner shows and its click handler indexes.
 */
package com.evvetra.system.home_healthy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.evvetra.system.HomeFragment;
import com.evvetra.system.ProductTypeDetail;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.oag_consult.OAG_ConsultDocListAct;
import com.evvetra.system.player.VideoPlayerActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.tx_webview.WebViewUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHealthyAct extends HDBaseWhiteActivity implements OnRefreshListener {
    private static final String TAG = "HomeHealthyAct";
    /**
     * Shared by every instance of this activity because it is static. Each instance's banner shows
     * its own copy in bannerItems, and banner clicks index into that copy by position.
     */
    public static List<HomeFragment.BannerItem> BANNER_ITEMS = new ArrayList<>();
    /**
     * Empty until the first successful banner response, which is the case the click handler's
     * isEmpty check covers.
     */
    private List<HomeFragment.BannerItem> bannerItems = new ArrayList<>();
    private HomeHealthyGridAdapter productGridAdapter;
    RecyclerView rv_consultOrderList;
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.btn_consultHDcard)
    Button btn_consultHDcard;
    /**
     * Flat backing list for the grid: each section is a TYPE_TITLE entry holding only the section
     * title, followed by that section's children parsed from JSON. Grid positions index this list
     * directly.
     */
    private List<GriddItem> mOrderDatas = new ArrayList<>();
    /**
     * Doctor for the consult card; null until a list response contains doctorInfo, and
     * startToPsyConsultAct will not open the consult screen while it is null.
     */
    private DocBean docBean;
    @BindView(R.id.ll_hdDocConsult)
    LinearLayout ll_hdDocConsult;
    @BindView(R.id.riv_doc_icon)
    RoundedImageView riv_doc_icon;
    @BindView(R.id.tv_hh_docName)
    TextView tv_hh_docName;
    Banner banner_healthy_top;
    /**
     * Glide options for the doctor photo, built in onCreate before any response can reach
     * initHDCardConsult.
     */
    private RequestOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rv_consultOrderList = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.refreshLayout);
        banner_healthy_top = findViewById(R.id.banner_healthy_top);
        options = new RequestOptions()
                .error(R.drawable.ptt_notification_icon_doctor)
                .placeholder(R.drawable.ptt_notification_icon_doctor)
                .centerCrop();
        // initRecyclerView has to run before autoRefresh: it registers this activity as the
        // refresh listener and creates productGridAdapter, which the span lookup and the list
        // response both use.
        initRecyclerView();
        initBanner();
        refreshLayout.autoRefresh();
        // 请求轮播图数据
        HttpParams params = new HttpParams();
        // The banner request is independent of the list request started by autoRefresh; each
        // response updates only its own views.
        params.put("pictype", "7");
        getProductProbeListBannerList(params);
    }

    /**
     * Installs the image loader and the click handler only; the images arrive later, from the
     * banner response, through setImages and start.
     */
    private void initBanner() {
        // 设置banner样式
        banner_healthy_top.setImageLoader(new GlideImageLoader());
        banner_healthy_top.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position is used directly as an index into bannerItems. A linkType other
                // than 1 to 4 does nothing.
                if (!bannerItems.isEmpty()) {
                    HomeFragment.BannerItem item = bannerItems.get(position);
                    switch (item.linkType) {
                        case 1: // 网页
                            // PIC_URL is the link target here, while GlideImageLoader shows
                            // PIC_ADDRESS as the picture; jumpType 1 sends the link to the system
                            // browser, any other value to the in-app web view with PIC_NAME as its
                            // title.
                            if (item.jumpType == 1) {//系统浏览器
                                WebViewUtils.jumpToSystemBrowser(HomeHealthyAct.this, item.PIC_URL);
                            } else {
                                WebViewTBSAct.actionStart(HomeHealthyAct.this, item.PIC_URL, item.PIC_NAME);
                            }
                            break;
                        case 2: // 视频
                            VideoPlayerActivity.ActionStart(HomeHealthyAct.this, item.PIC_URL, item.PIC_NAME);
                            break;
                        case 3: // 商品
                            Intent intent = new Intent(HomeHealthyAct.this, ProductTypeDetail.class);
                            // getProductProbeListBannerList sets monitorListBean for every
                            // linkType 3 entry it keeps, so this case has a product to pass as
                            // productData.
                            intent.putExtra("productData", item.monitorListBean);
                            startActivity(intent);
                            break;
                        case 4://咨询医生列表
                            startActivity(new Intent(HomeHealthyAct.this, OAG_ConsultDocListAct.class));
                            break;
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Autoplay runs only while the screen is visible: it is started on each onResume and
        // stopped in onStop.
        banner_healthy_top.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner_healthy_top.stopAutoPlay();
    }

    @OnClick(R.id.btn_consultHDcard)
    public void onViewClick(View view) {
        if (view.getId() == R.id.btn_consultHDcard) {// 卡片咨询
            // Consulting requires a login; without one the user gets a toast and is sent to the
            // login flow.
            if (isLogin()) {
                startToPsyConsultAct();
            } else {
                showToast("请先登录!");
                startLogin();
            }
        }
    }

    private void startToPsyConsultAct(){
        if (docBean == null){
            showToast("未获取到咨询对象数据,请退出当前页面重试");
        }else {
            // ConsultPsyAct receives the doctor under the key DocBean and a ConsultTag of 1.
            Intent intent = new Intent(this, ConsultPsyAct.class);
            intent.putExtra("DocBean",docBean);
            intent.putExtra("ConsultTag",1);
            startActivity(intent);
        }
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        rv_consultOrderList.setNestedScrollingEnabled(false);
        rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
        // Three columns, with the lookup below giving a title the full width. Example: a section
        // with four children gives a title row, a row of three children and a row holding the
        // fourth, and the next title starts a new row because it needs all three spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (productGridAdapter.getItemViewType(position) == GriddItem.TYPE_TITLE) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        rv_consultOrderList.setLayoutManager(gridLayoutManager);
        productGridAdapter = new HomeHealthyGridAdapter(mOrderDatas, rv_consultOrderList);
        rv_consultOrderList.setAdapter(productGridAdapter);
        productGridAdapter.setItemClickListener(new HomeHealthyGridAdapter.ItemClickListener() {
            @Override
            public void itemClick(View itemView, int position) {
                // position indexes mOrderDatas, the list the adapter was built with; the child's
                // muluNo and muluName become the detail screen's parent category and its title.
                GriddItem mGriddItem = mOrderDatas.get(position);
                Intent intent = new Intent(HomeHealthyAct.this, HomeHealthyClassifyDetail.class);
                intent.putExtra(HomeHealthyClassifyDetail.CHANNET_MULU_NO, mGriddItem.getMuluNo());
                intent.putExtra("muluName", mGriddItem.getMuluName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Each refresh posts with no parameters; the autoRefresh call in onCreate triggers the
        // first one.
        getHomeHealthyList(new HttpParams());
    }

    /**
     * Fetches the grid sections and the optional doctor. A 200 return_code rebuilds mOrderDatas;
     * any other code shows the server's return_msg and leaves the grid as it was.
     */
    private void getHomeHealthyList(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_HOME_HEALTHY_LIST)
                .tag("API_GET_HOME_HEALTHY_LIST")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Responses that arrive after the activity is destroyed are dropped, so no
                        // views of a destroyed screen are touched.
                        if (isDestroyed()) return;
                        JSONObject jsonObject = response.body();
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                // The list is cleared and refilled in place, and the adapter is
                                // notified once, after the whole list is built.
                                mOrderDatas.clear();
                                GriddItem mGriddItem = null;
                                Gson mGson = new Gson();

                                // doctorInfo is optional: when present it is parsed and shown on
                                // the card; when absent only the card is hidden, and docBean keeps
                                // any value an earlier refresh stored.
                                JSONObject jsonDoc = jsonObject.optJSONObject("doctorInfo");
                                if (jsonDoc != null) {
                                    docBean = mGson.fromJson(jsonDoc.toString(), DocBean.class);
                                    initHDCardConsult(docBean);
                                }else {
                                    ll_hdDocConsult.setVisibility(View.GONE);
                                }

                                // Each outer entry is a section with a title and its own list.
                                // Example: two sections with 2 and 3 children give 1 + 2 + 1 + 3 =
                                // 7 entries, with the titles at positions 0 and 3.
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject joTitle = jsonArray.getJSONObject(i);
                                    mGriddItem = new GriddItem();
                                    mGriddItem.setViewType(GriddItem.TYPE_TITLE);
                                    mGriddItem.setMuluName(joTitle.getString("title"));
                                    mOrderDatas.add(mGriddItem);
                                    JSONArray jsonArray1 = joTitle.getJSONArray("list");
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        // Gson fills each child by field name; a child whose JSON
                                        // has no viewType keeps 0, which is TYPE_ITEM, and so
                                        // takes one column.
                                        mOrderDatas.add(mGson.fromJson(jsonArray1.getJSONObject(j).toString(), GriddItem.class));
                                    }
                                }
                                if (mOrderDatas.isEmpty()) {
                                }
                                productGridAdapter.notifyDataSetChanged();
                            } else {
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Failures of the request itself show a generic string resource instead of
                        // a server message.
                        showToast(R.string.noNetWorkOrDateError);
                    }


                    @Override
                    public void onFinish() {
                        // onFinish follows both onSuccess and onError, so the refresh header is
                        // closed in either case.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Makes the card visible and fills in the name and the photo; the photo uses the shared
     * options, so the default doctor drawable shows while it loads or if it fails.
     */
    private void initHDCardConsult(DocBean docBean){
        ll_hdDocConsult.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(docBean.getDOC_PHOTO_URL())
                .apply(options)
                .into(riv_doc_icon);
        tv_hh_docName.setText(docBean.getDOC_NAME());
    }

    /**
     * Fetches the banner entries. Unlike the list request, a non-200 code is only logged, and any
     * exception during parsing is caught, leaving bannerItems and the banner as they were.
     */
    private void getProductProbeListBannerList(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.api_getinfoappindex_url)
                .tag("api_classInfoAppindex_url_1")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        if (isDestroyed()) return;
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                HomeFragment.BannerItem mBannerItem;
                                // BANNER_ITEMS is rebuilt from scratch on each success; an
                                // exception partway through leaves it partly filled while
                                // bannerItems keeps its previous contents.
                                BANNER_ITEMS.clear();
                                JSONArray joJsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < joJsonArray.length(); i++) {
                                    JSONObject jsonObject1 = joJsonArray.getJSONObject(i);
                                    // Every entry needs PIC_URL, PIC_NAME, PIC_ADDRESS, linkType
                                    // and jumpType; a missing key throws and ends parsing of the
                                    // whole response.
                                    mBannerItem = new HomeFragment.BannerItem(jsonObject1.getString("PIC_URL"), jsonObject1.getString("PIC_NAME"), jsonObject1.getString("PIC_ADDRESS"), jsonObject1.getInt("linkType"),jsonObject1.getInt("jumpType"));
                                    // Only product links (linkType 3) read productDic, whose
                                    // fields are copied into a MonitorListBean for
                                    // ProductTypeDetail.
                                    if (3 == mBannerItem.linkType) {
                                        JSONObject productDic = jsonObject1.getJSONObject("productDic");
                                        mBannerItem.monitorListBean = new MonitorListBean();
                                        mBannerItem.monitorListBean.setFactoryType(productDic.getString("factoryNO"));
                                        mBannerItem.monitorListBean.setImageUrl(productDic.getString("picturePath"));
                                        mBannerItem.monitorListBean.setImageLinkUrl(productDic.getString("detailPath"));
                                        mBannerItem.monitorListBean.setRepertory(productDic.getInt("repertory"));
                                        mBannerItem.monitorListBean.setImageTitle(productDic.getString("name"));
                                    }
                                    BANNER_ITEMS.add(mBannerItem);
                                }
                                bannerItems = new ArrayList<>(BANNER_ITEMS);
                                banner_healthy_top.setImages(bannerItems);
                                // start follows setImages so the banner renders the list that was
                                // just set.
                                banner_healthy_top.start();
                            } else {
                                MLog.e(TAG, jsonObject.getString("return_msg"));
                            }
                        } catch (Exception e) {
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
     * One grid entry: either a section title, with only muluName and viewType set, or a category
     * child filled by Gson from matching JSON field names.
     */
    public class GriddItem {
        String muluNo;
        String parentMuluNo;
        String muluName;
        String muluRemark;
        int muluLevel;
        int viewType;

        /**
         * The span lookup gives TYPE_TITLE all three columns and any other viewType one column.
         */
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_TITLE = 1;

        public String getMuluName() {
            return muluName;
        }

        public void setMuluName(String muluName) {
            this.muluName = muluName;
        }

        public String getMuluRemark() {
            return muluRemark;
        }

        public void setMuluRemark(String muluRemark) {
            this.muluRemark = muluRemark;
        }

        public int getMuluLevel() {
            return muluLevel;
        }

        public void setMuluLevel(int muluLevel) {
            this.muluLevel = muluLevel;
        }

        public String getMuluNo() {
            return muluNo;
        }

        public void setMuluNo(String muluNo) {
            this.muluNo = muluNo;
        }

        public String getParentMuluNo() {
            return parentMuluNo;
        }

        public void setParentMuluNo(String parentMuluNo) {
            this.parentMuluNo = parentMuluNo;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home_healthy;
    }

    // 轮播图片加载
    public class GlideImageLoader extends ImageLoader {
        /**
         * Shows PIC_ADDRESS as the page's picture; PIC_URL is left for the click target.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast holds because setImages receives bannerItems, whose elements are all
            // BannerItem.
            HomeFragment.BannerItem bannerItem = (HomeFragment.BannerItem) path;
            Glide.with(HomeHealthyAct.this).load(bannerItem.PIC_ADDRESS).into(imageView);
        }

        /**
         * Each banner page is a center-cropped, non-oval RoundedImageView with a corner radius of
         * 10.
         */
        @Override
        public ImageView createImageView(Context context) {
            RoundedImageView riv_bannerImage = new RoundedImageView(context);
            riv_bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            riv_bannerImage.setCornerRadius(10f);
            riv_bannerImage.mutateBackground(true);
            riv_bannerImage.setOval(false);
            riv_bannerImage.setTileModeX(Shader.TileMode.REPEAT);
            riv_bannerImage.setTileModeY(Shader.TileMode.REPEAT);
            return riv_bannerImage;
        }
    }
}

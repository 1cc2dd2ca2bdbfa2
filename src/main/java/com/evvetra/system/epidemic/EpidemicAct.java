/*
 * Shows an epidemic help screen with a rotating image banner on top, an optional hint text, and a
 * two-level linked list of categories and their keywords, each loaded by a POST request started
 * from onCreate. The category response fills mDatas; initAdapter then hands that list to the
 * LinkageRecyclerView and wires its clicks to the doctor list screen or the phone dialer. The
 * banner response fills the shared BANNER_ITEMS and this instance's bannerItems copy, which both
 * GlideImageLoader and the banner click handler read. Banner clicks branch on linkType to a web
 * page, a video, a product type screen or a signed web page that needs login.
 */
package com.evvetra.system.epidemic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kunminx.linkage.LinkageRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.HomeFragment;
import com.evvetra.system.ProductTypeDetail;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.player.VideoPlayerActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.tx_webview.WebViewTBSFileAct;
import com.evvetra.system.utils.ClickDateUtils;
import com.evvetra.system.utils.EncodeSignUtils;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpidemicAct extends HDBaseWhiteActivity {
    private static final String TAG = "EpidemicAct";
    /**
     * Shared static list, cleared and refilled on each successful banner response. Each instance's
     * banner shows its own copy in bannerItems, and banner clicks index into that copy by position.
     */
    public static List<HomeFragment.BannerItem> BANNER_ITEMS = new ArrayList<>();
    private List<HomeFragment.BannerItem> bannerItems = new ArrayList<>();
    private RiskAsseRightAdapter righttAdapter;
    private RiskAsseLeftAdapter leftAdapter;
    @BindView(R.id.rv_epidemicList)
    LinkageRecyclerView rv_epidemicList;
    @BindView(R.id.tv_epidHints)
    TextView tvEpidHints;
    @BindView(R.id.banner_top)
    Banner bannerTop;

    /**
     * Created in onCreate before the request starts, because the category callback only appends to
     * it and initAdapter passes this same list to the linked view.
     */
    List<RiskAsseQusBean> mDatas;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_epidemic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = new ArrayList<>();
        //数据
        api_getRiskScrnQuestionlInfo();
        // The banner request is sent after the category request, but the two run independently, so
        // either response may arrive first.
        initBanner();

    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        bannerTop.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        bannerTop.stopAutoPlay();
    }

    private void initBanner() {
        bannerTop.setImageLoader(new GlideImageLoader());
        bannerTop.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // bannerItems stays empty until a banner response succeeds, so clicks before that
                // do nothing; position indexes the same list the banner displays.
                if (!bannerItems.isEmpty()) {
                    //item点击具体逻辑
                    HomeFragment.BannerItem item = bannerItems.get(position);
                    // linkType values other than 1, 2, 3 and 5 fall through with no action.
                    switch (item.linkType) {
                        case 1:
                            //网页链接
                            Intent intent = new Intent(EpidemicAct.this, WebViewTBSAct.class);
                            // For web links PIC_URL is the page address and PIC_NAME is the title.
                            intent.putExtra("url", item.PIC_URL);
                            intent.putExtra("titlename", item.PIC_NAME);
                            startActivity(intent);
                            break;
                        case 2:
                            //视频
                            VideoPlayerActivity.ActionStart(EpidemicAct.this, item.PIC_URL, item.PIC_NAME);
                            break;
                        case 3:
                            //产品类型
                            Intent typeIntent = new Intent(EpidemicAct.this, ProductTypeDetail.class);
                            // monitorListBean is filled only for linkType 3 while the banner
                            // response is parsed.
                            typeIntent.putExtra("productData", item.monitorListBean);
                            startActivity(typeIntent);
                            break;
                        case 5:
                            jumptoNlPage();
                            break;
                    }
                }
            }
        });

        HttpParams paramsAppindex = new HttpParams();
        // Sent as the pictype form field of the banner request.
        paramsAppindex.put("pictype", "3");

        getProductProbeListBannerList(paramsAppindex);

    }


    private void initAdapter() {

        righttAdapter = new RiskAsseRightAdapter();
        leftAdapter = new RiskAsseLeftAdapter();
        // Called after each successful category response; by then mDatas holds a header bean
        // followed by a keyword bean for every category.
        rv_epidemicList.init(mDatas, leftAdapter, righttAdapter);
        /**
         * 子菜单 item 点击事件
         */
        righttAdapter.setOnItemclicklistner(new RiskAsseRightAdapter.OnSecondItemClickListner() {
            @Override
            public void onItemClick(View v, RiskAsseQusBean item, int position) {
                // categoryType comes from the server. Values 1 and 3 open the doctor list with the
                // category id, 2 opens the dialer, and any other value does nothing.
                switch (item.getCategoryType()) {
                    case 1:
                    case 3:
                        startEpidmicDocList(item.getId());
                        break;
                    case 2:
                        callPhone();
                        break;
                }

            }

            @Override
            public void onTextConsult(View v, int position) {
                // Unlike onItemClick, this passes the clicked position rather than a category id
                // as docReleType.
                startEpidmicDocList(position);
            }

            @Override
            public void onCallConsult(View v, int position) {
                callPhone();

            }
        });


    }

    /**
     * 选中文字问医生
     */
    private void startEpidmicDocList(int docReleType) {
        Intent intent = new Intent(this, EpidemicDocList.class);
        intent.putExtra("docReleType", docReleType);
        startActivity(intent);
    }

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "0731-12320");
        intent.setData(data);
        startActivity(intent);
    }

    private void jumptoNlPage() {
        // The click is counted before the login check, so it is recorded even when the user is
        // sent to log in.
        ClickDateUtils.countClick("1.1.1");
        boolean isLoginStatue = isLogin();
        if (!isLoginStatue) {
            showToast("请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String urlStr = "";
        String mobile = BaseDoctorAplication.getUserName();
        String patientName = SPUtils.getInstance(this).getString("MEMBER_NAME", "");
        String idCard = "";
        // LinkedHashMap keeps the parameters in insertion order when they are handed to the
        // signing helper.
        Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appkey", "YOUR_APP_KEY");
        // The id card is always sent empty, and tid repeats the phone number.
        paramMap.put("idcard", idCard);
        paramMap.put("mobile", mobile);
        paramMap.put("patientName", patientName);
        paramMap.put("tid", mobile);
        String paramsStr = EncodeSignUtils.encodeNlSignParams(paramMap, "YOUR_SIGN_SECRET");
        // The signed, encoded query goes after the question mark; the resulting address is logged
        // and opened with an empty title.
        urlStr = "https://weixin.ngarihealth.com/weixin/page.html?" + paramsStr;
        MLog.i(TAG, urlStr);
        WebViewTBSFileAct.actionStart(this, urlStr, "");

    }

    /**
     * 调用系统浏览器
     */
    private void jumpToSystemBrowser(String urlStr) {
        // Opens the address in whatever app handles a VIEW intent for it, instead of in the app's
        // own web views.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(urlStr);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 获取分类及关键词数据
     */
    private void api_getRiskScrnQuestionlInfo() {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_EPID_KEYWORD_LIST)
                .tag("API_GET_EPID_KEYWORD_LIST").execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // The progress indicator shown here is hidden again in onFinish.
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    int return_code = jsonObject.getInt("return_code");
                    // Only return_code 200 is parsed; any other code shows the server's return_msg
                    // as a toast and leaves the list empty.
                    if (200 == return_code) {
                        Gson gson = new Gson();

                        String remark = jsonObject.getString("remark");
                        // The hint view is made visible only for a non-empty remark; otherwise it
                        // keeps the visibility set in the layout.
                        if (!TextUtils.isEmpty(remark)) {
                            tvEpidHints.setVisibility(View.VISIBLE);
                            tvEpidHints.setText(remark);
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // Each category adds two entries. Example: category A with 3 keywords and
                        // B with 1 give mDatas as header A, content A holding 3 KeyWordBeans,
                        // header B, then content B holding 1.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            String categoryName = jsonObj.getString("categoryName");
                            int id = jsonObj.getInt("id");
                            int categoryType = jsonObj.getInt("categoryType");

                            JSONArray subArray = jsonObj.getJSONArray("list");
                            // The header bean and the content bean of a category get the same id
                            // and categoryType.
                            RiskAsseQusBean js = new RiskAsseQusBean(true, categoryName);
                            js.setId(id);
                            js.setCategoryType(categoryType);
                            mDatas.add(js);

                            RiskAsseQusBean.ItemInfo itemInfo = new RiskAsseQusBean.ItemInfo(categoryName, categoryName);
                            List<KeyWordBean> mList = new ArrayList<>();
                            for (int j = 0; j < subArray.length(); j++) {
                                // getString turns each element into text, whether it is a JSON
                                // object or an encoded string, and Gson then parses that text into
                                // a KeyWordBean.
                                String keyWord = subArray.getString(j);
                                KeyWordBean keyWordBean = gson.fromJson(keyWord, KeyWordBean.class);
                                mList.add(keyWordBean);
                            }
                            itemInfo.setKeyWordBeans(mList);

                            RiskAsseQusBean qusBean = new RiskAsseQusBean(itemInfo);
                            qusBean.setId(id);
                            qusBean.setCategoryType(categoryType);
                            mDatas.add(qusBean);

                        }
                        // A JSONException from any missing or mistyped key jumps to the catch
                        // below, so initAdapter is skipped and the entries already added stay in
                        // mDatas without being shown.
                        initAdapter();
                    } else {
                        showToast(jsonObject.getString("return_msg"));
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
                // Network or server failures show a generic error toast after the base class
                // handling.
                showToast(R.string.noNetWorkOrDateError);
            }
        });

    }

    /**
     * 获取轮播图片
     */
    private void getProductProbeListBannerList(HttpParams params) {

        OkGo.<JSONObject>post(HttpUrlCode.api_getinfoappindex_url)
                .tag("api_classInfoAppindex_url_1").params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<JSONObject> response) {

                JSONObject jsonObject = response.body();
                try {
                    int return_code = jsonObject.getInt("return_code");

                    if (200 == return_code) {

                        //json数据请求成功

                        //解析json
                        BANNER_ITEMS.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HomeFragment.BannerItem bannerItem = new HomeFragment.BannerItem(jsonObject1.getString("PIC_URL"), jsonObject1.getString("PIC_NAME"), jsonObject1.getString("PIC_ADDRESS"),
                                    jsonObject1.getInt("linkType"), jsonObject1.getInt("jumpType"));
                            // Only linkType 3 items carry a productDic. Its fields map onto a
                            // MonitorListBean, with factoryNO as the factory type and name as the
                            // title.
                            if (3 == bannerItem.linkType) {
                                //链接类型为产品类型时，解析产品类型相关信息
                                JSONObject productDic = jsonObject1.getJSONObject("productDic");
                                bannerItem.monitorListBean = new MonitorListBean();
                                bannerItem.monitorListBean.setFactoryType(productDic.getString("factoryNO"));
                                bannerItem.monitorListBean.setImageUrl(productDic.getString("picturePath"));
                                bannerItem.monitorListBean.setImageLinkUrl(productDic.getString("detailPath"));
                                bannerItem.monitorListBean.setRepertory(productDic.getInt("repertory"));
                                bannerItem.monitorListBean.setImageTitle(productDic.getString("name"));
                            }
                            BANNER_ITEMS.add(bannerItem);
                        }

                        // A fresh copy goes to the banner, so later clears of the shared static
                        // list do not change what this instance shows or what its clicks index.
                        bannerItems = new ArrayList<>(BANNER_ITEMS);
                        bannerTop.setImages(bannerItems);
                        bannerTop.start();
                    } else {
                        // A non-200 reply is only logged and leaves the banner as it was.
                        MLog.e(TAG, jsonObject.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                Toast.makeText(EpidemicAct.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * This is an inner class rather than a static one, so Glide can tie each load to this
     * activity's lifecycle through EpidemicAct.this.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is a BannerItem because setImages received bannerItems. The image comes from
            // PIC_ADDRESS, while PIC_URL is the click target.
            HomeFragment.BannerItem bannerItem = (HomeFragment.BannerItem) path;
            Glide.with(EpidemicAct.this).load(bannerItem.PIC_ADDRESS).into(imageView);
        }
    }

}

/*
 * Shows a paged product list under a banner header, with pull-to-refresh and load-more. Creating
 * the view first finds the widgets, then wires the banner, the list header, the adapter and the
 * click handlers. onViewCreated then sends the first page request and the banner request. Each
 * product response is appended to alist, which Myadapter renders. The server's total count and
 * dpage decide whether load-more sends another request. Tapping a row opens the product detail
 * screen, or the login screen when no member id is stored.
 */
package com.evvetra.system;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.ProductdetailActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement the
 * {@link OnLineProductFragment.onProductFragmentListener} interface
 * to handle interaction events.
 * Use the {@link OnLineProductFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnLineProductFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Argument keys that onCreate reads; newInstance stores no arguments under them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Rows from every page loaded so far, in arrival order. Myadapter reads this list directly,
     * and a refresh clears it.
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
    XListView listView;
    ImageButton btnBack;
    private onProductFragmentListener mListener;
    /**
     * Static, so the counter is shared by all instances of this fragment and survives a new
     * instance.
     */
    private static int refreshCnt = 0;

    /**
     * Page size sent as pageSize with every product request, and used for all page arithmetic.
     */
    private int pcount = 10;
    /**
     * count is the server's totalcount from the last response; page and startline are worked out
     * in onLoadMore.
     */
    private int count, page, startline;
    private int dpage = 2;//下一次加载的页码
    NoDoubleClickListener onClickListener;
    /**
     * Holds the last instance made by newInstance; each call replaces it.
     */
    private static OnLineProductFragment fragment;
    private int start = 0;
    protected ImageLoader imageLoader;
    private Myadapter myadapter;
    private LayoutInflater inflater;
    private LayoutInflater headerinflater;
    private DisplayImageOptions options;
    private ListEntity listEntity;
    private View headerView;

    private Dialog dialog = null;
    /**
     * True for pull-refresh and load-more, so the modal progress dialog is shown only on the first
     * load from onViewCreated.
     */
    private boolean isPullFresh = false;
    /**
     * Filled from the response's "tint" field and passed to the detail screen on every row tap.
     */
    private String orderHints;
    private Handler mHandler;

    public OnLineProductFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment OnLineProductFragment.
     */
    public static OnLineProductFragment newInstance() {
        // Builds the fragment without arguments, so onCreate leaves mParam1 and mParam2 unset.
        fragment = new OnLineProductFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_on_line_product, container, false);
        // Order matters: beforeInitActivity creates onClickListener and finds listView, and
        // onAfterOnCreate uses both.
        beforeInitActivity(view);
        onAfterOnCreate();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPullFresh = false;
        HttpParams params = new HttpParams();
        // First page: startRow 0 with pcount rows, keyed by the stored member id, which may be
        // null.
        params.put("memberId", SPUtils.getInstance(getActivity()).get("MEMBER_ID", null));
        params.put("pageSize", pcount);
        params.put("startRow", 0);
        // Emptied before the first request, so a recreated view does not append page one onto rows
        // kept from an earlier view.
        alist.clear();
        initDate(params);

        // 加载轮播图
        HttpParams params2 = new HttpParams();
        // Asks the banner endpoint for picture type 3.
        params2.put("pictype", "3");
        getProductProbeListBannerList(params2);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement onProductFragmentListener; the back button calls it through
        // mListener, which is cleared again in onDetach.
        if (context instanceof onProductFragmentListener) {
            mListener = (onProductFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Cancels in-flight requests by the same tags that initDate and
        // getProductProbeListBannerList set on them.
        OkGo.getInstance().cancelTag("api_product_url");
        OkGo.getInstance().cancelTag("api_getinfoappindex_url");
        super.onDestroyView();
    }

    protected void onAfterOnCreate() {
        // onClickListener must already exist here; beforeInitActivity creates it.
        btnBack.setOnClickListener(onClickListener);

        setimageload();
        imageLoader = ImageLoader.getInstance();
        mHandler = new Handler();

        headerinflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because addHeaderView attaches it to the list.
        headerView = headerinflater.inflate(R.layout.probe_product_list_banner,
                null);
        banner = headerView.findViewById(R.id.banner_probe_list);

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // A banner tap opens the web view with the item's PIC_ADDRESS and PIC_NAME. Items whose
        // PIC_ADDRESS is empty are ignored.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The index is the banner's position into BANNER_ITEMS, the same list handed to
                // banner.setImages.
                BannerItem bannerItem = BANNER_ITEMS.get(position);
                if (BANNER_ITEMS.isEmpty() || TextUtils.isEmpty(bannerItem.PIC_ADDRESS)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewTBSAct.class);
                intent.putExtra("url", bannerItem.PIC_ADDRESS);
                intent.putExtra("titlename", bannerItem.PIC_NAME);
                startActivity(intent);
            }
        });

        // The banner header is added before setAdapter and passed false, so taps on it do not
        // reach the item click listener.
        listView.addHeaderView(headerView, null, false);

        // 开启上拉加载更多
        listView.setPullLoadEnable(true);
        myadapter = new Myadapter();
        listView.setAdapter(myadapter);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {// id 点击行的Id

                Intent mIntent;
                String v_memberId = SPUtils.getInstance(getActivity()).get("MEMBER_ID", null);
                // Without a stored member id the tap opens the login screen instead of product
                // details. Both screens get from=product and request code 1.
                if (StringUtils.isEmpty(v_memberId)) {
                    Toast.makeText(OnLineProductFragment.this.getActivity(), "请先登录!", Toast.LENGTH_LONG).show();
                    mIntent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    // Row positions count two headers ahead of alist. For example, the first
                    // product row arrives as position 2 and reads alist index 0.
                    mIntent = new Intent(getActivity(), ProductdetailActivity.class);
                    mIntent.putExtra("orderHints", orderHints);
                    // 减去列表的两个头部
                    mIntent.putExtra("arrjson", alist.get(position - 2).getArrjson());
                }
                mIntent.putExtra("from", "product");
                startActivityForResult(mIntent, 1);
            }
        });
    }

    protected void beforeInitActivity(View view) {

        btnBack = (ImageButton) view.findViewById(R.id.btnBack);// //左标题
        listView = (XListView) view.findViewById(R.id.list_new);


        // Created before the views are wired because onAfterOnCreate attaches it to btnBack; only
        // the back button's id is handled.
        onClickListener = new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // Hands the back press to the host activity with code 1.
                        mListener.onBack(1);
                        break;
                }
            }
        };
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the refresh label. It is called on
     * every outcome of a list request.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Restarts from the first page: clears rows, resets the next page to 2 and requests
        // startRow 0 without the dialog.
        isPullFresh = true;
        start = ++refreshCnt;
        alist.clear();
        dpage = 2;
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", SPUtils.getInstance(getActivity()).get("MEMBER_ID", null));
        httpParams.put("pageSize", pcount);
        httpParams.put("startRow", 0);
        initDate(httpParams);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        isPullFresh = true;
        // Number of pages, rounded up. For example, count 25 with pcount 10 gives 2 + 1 = 3.
        page = count / pcount + (count % pcount > 0 ? 1 : 0);
        // Row offset of the next page. For example, dpage 2 gives startline 10.
        startline = (dpage - 1) * pcount;
        // With 25 rows loaded, dpage is 4, which is greater than 3 pages, so no request is sent
        // and the user is told loading is complete.
        if (dpage > page) {

            Toast.makeText(getActivity(), "已加载完毕", Toast.LENGTH_SHORT).show();
            onLoad();
        } else {
            HttpParams httpParams3 = new HttpParams();
            httpParams3.put("memberId", SPUtils.getInstance(getActivity()).get("MEMBER_ID", null));
            httpParams3.put("pageSize", pcount);
            httpParams3.put("startRow", startline);
            initDate(httpParams3);
        }

    }

    private void initDate(HttpParams httpParams) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            // Tagged so onDestroyView can cancel it. Every list request, whether first page,
            // refresh or more, goes through here.
            PostRequest request = OkGo.<JSONObject>post(HttpUrlCode.api_product_url).tag("api_product_url")
                    .params(httpParams);
            request.execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    // Only the first load shows the blocking dialog; pull gestures use the list's
                    // own indicators.
                    if (!isPullFresh) {
                        showProgress();
                    }
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject object = response.body();
                    // Indicators stop before parsing, so they end even if the JSON turns out
                    // malformed.
                    onLoad();
                    JSONArray data = null;
                    try {
                        data = object.getJSONArray("list");
                        // Kept for later row taps; a missing "tint" key throws here before any
                        // rows are read.
                        orderHints = object.getString("tint");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            listEntity = new ListEntity();
                            // getString throws JSONException when a key is missing; rows added
                            // before that stay in alist and count is not updated, but the adapter
                            // is still notified.
                            listEntity.setTv01(item.getString("PACKAGE_NAME"));// 标题
                            listEntity.setTv02(item.getString("price"));// 价格
                            listEntity.setTv03(item.getString("EQU_PHOTO_URL"));// 图片
                            listEntity.setTv04(item.getString("isActivity"));// 是否活动
                            listEntity.setTv05(item.getString("ORIGINAL_PRICE"));// 原价
                            listEntity.setTv06(item.getString("ACTPIC_PHOTO_URL"));// 活动图标url
                            listEntity.setArrjson(item.toString());// json

                            alist.add(listEntity);
                        }
                        // Total row count on the server, which onLoadMore uses to know when the
                        // last page has been loaded.
                        count = Integer.parseInt(object.getString("totalcount"));// 总条数
                        // Advances only once a page has arrived: the page after the rows loaded so far.
                        dpage = (alist.size() + pcount - 1) / pcount + 1;
                        myadapter.notifyDataSetChanged();
                        listView.invalidate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Redraws whatever rows were added before the parse error.
                        myadapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    onLoad();
                    Toast.makeText(OnLineProductFragment.this.getContext(), "没有网络连接，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    hideProgress();
                }
            });
        } else {
            // When offline no request is made, so the indicators are stopped and the adapter is
            // notified here.
            onLoad();
            myadapter.notifyDataSetChanged();
            Toast.makeText(getContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    public void setimageload() {
        // Options for the row photos: placeholder images while loading and on error, memory and
        // disk caching, and corners rounded by 20 pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading_img_goto_error) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
                .build();
    }

    /**
     * fragment 显示与隐藏监听
     *
     * @param hidden true : hide    false:show
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }



    /**
     * fragment暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        // Forwards a hidden state on pause; onHiddenChanged here only calls the parent.
        onHiddenChanged(true);
    }

    /**
     * fragment重新显示到最前端
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adapter over alist; positions here exclude the list headers.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alist.size();
        }

        @Override
        public Object getItem(int position) {
            return alist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {

            // Re-fetched on every call and kept in the fragment's inflater field.
            inflater = LayoutInflater.from(getActivity());

            final Hodlerrr hodlerrr;
            // Reuses the row's holder when the list recycles a view, so findViewById runs once per
            // inflated row.
            if (arg1 == null) {
                hodlerrr = new Hodlerrr();
                arg1 = inflater.inflate(R.layout.list_item_product, null);
                hodlerrr.tv1 = (TextView) arg1
                        .findViewById(R.id.list_item_nearby_v2_title);// 标题
                hodlerrr.tv2 = (TextView) arg1
                        .findViewById(R.id.list_item_nearby_v2_money);// 价格
                hodlerrr.tv3 = (ImageView) arg1
                        .findViewById(R.id.list_item_nearby_v2_photo);// 图片
                hodlerrr.iv_activity_icon = (ImageView) arg1
                        .findViewById(R.id.iv_activity_icon);
                hodlerrr.tv_del_price = (TextView) arg1
                        .findViewById(R.id.list_item_nearby_v2_del_money);
                arg1.setTag(hodlerrr);
            } else {
                hodlerrr = (Hodlerrr) arg1.getTag();
            }

            hodlerrr.tv1.setText(alist.get(position).getTv01());// 标题
            // Keeps the text before the first slash and appends a per-set unit. For example,
            // "199/次" shows as "199/套", and a price without a slash is shown whole with "/套".
            String[] price = alist.get(position).getTv02().split("/");
            hodlerrr.tv2.setText(price[0] + "/套");// 价格
            // Active-promotion rows show the activity icon and the struck-through original price.
            // Other rows hide both, so a recycled view never shows stale promotion views.
            if ("1".equals(alist.get(position).getTv04())) {
                hodlerrr.iv_activity_icon.setVisibility(View.VISIBLE);
                Glide.with(OnLineProductFragment.this)
                        .load(alist.get(position).getTv06())
                        .into(hodlerrr.iv_activity_icon);
                hodlerrr.tv_del_price.setText(String.format("%s/套",
                        alist.get(position).getTv05()));
                hodlerrr.tv_del_price.setVisibility(View.VISIBLE);
                // Adds the strike-through flag to the existing paint flags; setting it again on a
                // recycled row changes nothing.
                hodlerrr.tv_del_price.setPaintFlags(hodlerrr.tv_del_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                hodlerrr.iv_activity_icon.setVisibility(View.GONE);
                hodlerrr.tv_del_price.setVisibility(View.GONE);
            }
            // Loads the product photo with the rounded, cached options built in setimageload.
            imageLoader.displayImage(alist.get(position).getTv03(),
                    hodlerrr.tv3, options);// 图片
            return arg1;
        }

    }

    /**
     * View holder stored as the row view's tag so recycled rows skip the view lookups.
     */
    static class Hodlerrr {

        TextView tv1, tv2, tv_del_price;
        ImageView iv_activity_icon;
        ImageView tv3;
        Button tv4;

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface onProductFragmentListener {
        /**
         * Called with 1 when the back button is pressed.
         */
        void onBack(int i);
    }

    public void showProgress() {
        // Each call builds and shows a new dialog and replaces the dialog field, so hideProgress
        // can only dismiss the most recent one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.loadingdialog, null);
        RelativeLayout lineaView = (RelativeLayout) view.findViewById(R.id.dialog_view);// 加载布局
        ImageView loadingImg = (ImageView) view.findViewById(R.id.loadinglight);
        Animation loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        loadingImg.startAnimation(loadingAnim);
        dialog = new Dialog(getContext(), R.style.Translucent_NoTitle);
        dialog.setCancelable(true);// 可以用“返回键”取消
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(lineaView);
        dialog.show();
    }

    public void hideProgress() {
        // Safe to call when no dialog was shown, as on pull refreshes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    //باننر
    public static List<BannerItem> BANNER_ITEMS = new ArrayList<>();
    /**
     * Assigned in onAfterOnCreate during onCreateView, which runs before onStart and onStop use
     * it.
     */
    private Banner banner;

    /**
     * Auto-play runs only while the fragment is started and is stopped again in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * Loads the header carousel; it never shows the progress dialog.
     */
    private void getProductProbeListBannerList(HttpParams httpParams) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            PostRequest request = OkGo.<JSONObject>post(HttpUrlCode.api_getinfoappindex_url).tag("api_getinfoappindex_url")
                    .params(httpParams);
            request.execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject object = response.body();
                    // BANNER_ITEMS is static, so each successful response replaces the banner
                    // items for every instance.
                    BANNER_ITEMS.clear();

                    JSONArray data;
                    try {
                        data = object.getJSONArray("list");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            // The constructor's parameters are ordered (name, url, address). So
                            // the JSON "PIC_ADDRESS" value goes into the field PIC_URL, which
                            // GlideImageLoader displays. The JSON "PIC_URL" value goes into
                            // PIC_ADDRESS, which a banner tap opens.
                            BANNER_ITEMS.add(new BannerItem(
                                    jsonObject.getString("PIC_NAME"),
                                    jsonObject.getString("PIC_ADDRESS"),
                                    jsonObject.getString("PIC_URL")
                            ));
                        }
                        // Each item passed here reaches GlideImageLoader.displayImage as its path
                        // argument.
                        banner.setImages(BANNER_ITEMS);
                        banner.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    // Both failure and a missing network show a toast; the banner keeps whatever
                    // items it had.
                    Toast.makeText(OnLineProductFragment.this.getActivity(), R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // This request never shows the dialog, so it leaves the shared dialog to the
                    // product request.
                }
            });
        } else {
            Toast.makeText(getActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One carousel entry: PIC_URL is the image loaded into the banner, PIC_ADDRESS is the page
     * opened on tap, and PIC_NAME is that page's title.
     */
    public static class BannerItem {
        public BannerItem() {
        }

        /**
         * Argument order differs from the field order; callers must pass name, then url, then
         * address.
         */
        public BannerItem(String PIC_NAME, String PIC_URL, String PIC_ADDRESS) {
            this.PIC_URL = PIC_URL;
            this.PIC_ADDRESS = PIC_ADDRESS;
            this.PIC_NAME = PIC_NAME;
        }

        public String PIC_URL;
        public String PIC_ADDRESS;
        public String PIC_NAME;
    }

    //自定义的图片加载器
    public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView iv) {
            //Glide 加载图片简单用法
            BannerItem bannerItem = (BannerItem) path;
            // path is a BannerItem from BANNER_ITEMS, and only its PIC_URL is loaded into the
            // slide.
            Glide.with(context)
                    .load(bannerItem.PIC_URL)
                    .into(iv);
        }

    }


}

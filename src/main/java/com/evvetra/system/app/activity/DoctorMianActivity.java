/*
 * Shows a paged list of the doctors in one department, whose id arrives as the intent extra
 * "departId". initDate posts pageSize, startRow and departId to the doctor API. Each element of
 * the response's "list" array becomes a ListEntity appended to alist, and "totalcount" is stored
 * in count. Myadapter renders alist row by row. Pull-to-refresh clears alist and fetches the first
 * page again, while load-more derives the next startRow from dpage. Tapping a row opens
 * DoctorDetailActivity with that doctor's raw JSON.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 描述:医院医生信息页面
 */
public class DoctorMianActivity extends SuperActivity implements XListView.IXListViewListener {

    /**
     * Reassigned on every getView call rather than once, so it always comes from this activity.
     */
    private LayoutInflater inflater;

    /**
     * Held per instance of this screen. onAfterOnCreate sets it from this instance's intent extra,
     * and refresh and load-more read it.
     */
    private String departId;

    @InjectView(id = R.id.btnBack)
    Button btnBack;

    @InjectView(id = R.id.list_fragment)
    XListView listView;

    /**
     * Built in beforeInitActivity; onAfterOnCreate attaches whatever this holds to btnBack, so
     * that assignment has to have happened first.
     */
    NoDoubleClickListener onClickListener;

    /**
     * Backing list for Myadapter. Successful responses only ever append to it; onRefresh is the
     * one place that empties it.
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
    /**
     * Scratch reference; onSuccess points it at a new entity for each parsed item before adding
     * that entity to alist.
     */
    private ListEntity listEntity;
    private Myadapter adapter;

    private Handler mHandler;
    /**
     * Static, so the count is shared by every instance of this screen. Each refresh increments it
     * and copies it into start.
     */
    private static int refreshCnt;

    /**
     * pcount is the page size (10) and count is the server's "totalcount" (0 until a response
     * parses). dpage is the 1-based page that load-more requests next; it starts at 2 because
     * onAfterOnCreate already asks for page 1.
     */
    private int start = 0;
    private int pcount = 10, count;
    private int startline, page;
    private int dpage = 2;

    protected ImageLoader imageLoader; // 图片延迟加载

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The first request is sent before the adapter exists. onSuccess calls
     * adapter.notifyDataSetChanged, so it relies on the response callback running after this
     * method has set the adapter.
     */
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        setTranslucentStatus(true);
        setimageload();
        imageLoader = ImageLoader.getInstance();
        mHandler = new Handler();
        Intent it = this.getIntent();
        departId = it.getStringExtra("departId");
        HttpParams params = new HttpParams();
        params.put("pageSize", pcount);
        // startRow 0 with pageSize pcount fetches rows 0 to 9, which is page 1.
        params.put("startRow", 0);
        params.put("departId", departId);
        initDate(params);
        listView.setPullLoadEnable(true);
        adapter = new Myadapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(DoctorMianActivity.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                clearSharedPreferences();
                Intent it = new Intent(DoctorMianActivity.this, DoctorDetailActivity.class);
                // Subtracts one from the position, treating list position 0 as a row that is not
                // in alist; position 1 maps to alist.get(0).
                it.putExtra("arrjson", alist.get(i - 1).getArrjson());
                doStartActivity(it);
            }
        });
    }

    @Override
    protected void beforeInitActivity() {
        // Only btnBack is dispatched here; it plays the click animation, then closes the screen.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View View) {
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Ends both the refresh and the load-more indicators, whichever is showing, and labels the
     * refresh time "just now".
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * TODO 初始化数据
     */
    private void initDate(HttpParams params) {
        // check network is open or not
        if (NetWorkUtil.isNetworkConnected(this)) {
            // The tag lets the request be identified through OkGo later. onStart and onFinish show
            // and hide the progress indicator around every call.
            OkGo.<JSONObject>post(HttpUrlCode.api_doctor_url)
                    .tag("api_doctor_url")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject object = response.body();
                            // Stops the pull indicators before parsing, so they close even if
                            // parsing fails.
                            onLoad();
                            try {
                                JSONArray JSONArray = object.getJSONArray("list");
                                for (int i = 0; i < JSONArray.length(); i++) {
                                    JSONObject Object = JSONArray.getJSONObject(i);
                                    listEntity = new ListEntity();
                                    // getString throws JSONException when a key is missing. The
                                    // loop then stops, the items already added stay in alist, and
                                    // count keeps its old value.
                                    listEntity.setTv01(Object.getString("DOC_NAME"));
                                    listEntity.setTv02(Object.getString("docDuty"));
                                    listEntity.setTv03(Object.getString("docType"));
                                    listEntity.setTv04(Object.getString("hosName"));
                                    listEntity.setTv05(Object.getString("DOC_DESCRIGE"));
                                    listEntity.setTv06(Object.getString("DOC_PHOTO_URL"));
                                    listEntity.setArrjson(Object.toString());
                                    alist.add(listEntity);
                                }
                                DoctorMianActivity.this.count = Integer.parseInt(object
                                        .getString("totalcount"));
                                listView.requestLayout();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs outside the try, so it is recomputed even after a parse
                            // failure. It is the ceiling of alist.size()/pcount plus one. With 23
                            // rows loaded this gives (23+9)/10+1 = 4, so the next load-more asks
                            // for page 4.
                            dpage = (alist.size() + pcount - 1) / pcount + 1;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }

    }

    /**
     * TODO 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 2 seconds, then resets paging. dpage returns to 2, alist is emptied and page 1 is
        // requested. A fresh adapter is installed on the emptied list. onLoad runs right away,
        // without waiting for the asynchronous response; the new rows appear when onSuccess
        // notifies the adapter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;
                dpage = 2;
                alist.clear();
                HttpParams params = new HttpParams();
                params.put("pageSize", pcount);
                params.put("startRow", 0);
                params.put("departId", departId);
                initDate(params);
                listView.setAdapter(adapter = new Myadapter());
                onLoad();
            }
        }, 2000);

    }

    /**
     * TODO 上拉加载更多
     */
    @Override
    public void onLoadMore() {

        // Also deferred by 2 seconds. Until a first response has set count, count is 0, so page is
        // 0 and load-more only shows the "all loaded" message.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 计算分页的总页数
                page = count / pcount;
                // Rounds the page count up. With count 23 and pcount 10: 23/10 = 2 with remainder
                // 3, so page becomes 3.
                int c = count % pcount;
                if (c > 0) {
                    page = page + 1;
                }
                // 计算数据库分页开始行数
                startline = (dpage - 1) * pcount;

                // With dpage 2, startline is (2-1)*10 = 10. Once dpage exceeds the page total, no
                // request is made and "已加载完毕" is shown instead.
                if (dpage > page) {
                    showText("已加载完毕");
                } else {
                    HttpParams params = new HttpParams();
                    params.put("pageSize", pcount);
                    params.put("startRow", startline);
                    params.put("departId", departId);
                    initDate(params);
                }
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);

    }

    /**
     * Builds the display options that getView passes to every displayImage call.
     */
    public void setimageload() {
        options = new DisplayImageOptions.Builder()

                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.loading_img_goto)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.loading_img_goto_error)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 是否设置为圆角
                .displayer(new RoundedBitmapDisplayer(20))
                // 创建配置过的DisplayImageOption对象
                .build();
    }

    /**
     * TODO 图片异步加载显示类
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        /**
         * Static and synchronized, so the set of URIs already faded in is shared by all instances
         * and all loader threads.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // Only the first completed load of each URI fades in over 500 ms; later loads of the
            // same URI show without the animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Caches the six child views of one row so that recycled rows skip findViewById; tv6 is the
     * photo ImageView.
     */
    static class Hodlerrr {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        ImageView tv6;
    }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = LayoutInflater.from(DoctorMianActivity.this);

            if (convertView == null) {
                // Inflation and the view lookups happen only when there is no recycled view.
                // Recycled views reuse the holder stored as their tag.
                convertView = inflater.inflate(R.layout.list_item_doctor, null);
                TextView tv1 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_name);
                TextView tv2 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_duties);
                TextView tv3 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_type);
                TextView tv4 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_hospital);
                TextView tv5 = (TextView) convertView
                        .findViewById(R.id.list_item_doctor_abstract);
                ImageView tv6 = (ImageView) convertView
                        .findViewById(R.id.list_item_doctor_photo);

                Hodlerrr holderr = new Hodlerrr();
                holderr.tv1 = tv1;
                holderr.tv2 = tv2;
                holderr.tv3 = tv3;
                holderr.tv4 = tv4;
                holderr.tv5 = tv5;
                holderr.tv6 = tv6;
                convertView.setTag(holderr);

            }

            // Binding runs for every call, because a recycled view still shows the previous row's
            // doctor.
            Hodlerrr holderr2 = (Hodlerrr) convertView.getTag();
            holderr2.tv1.setText(alist.get(position).getTv01());
            holderr2.tv2.setText(alist.get(position).getTv02());
            holderr2.tv3.setText(alist.get(position).getTv03());
            holderr2.tv4.setText(alist.get(position).getTv04());
            // Html.fromHtml(Summary) 去除字符串里的Html标签
            holderr2.tv5.setText("医生简介：" + Html.fromHtml(alist.get(position).getTv05()).toString());
            // 加载图片
            imageLoader.displayImage(alist.get(position).getTv06(),
                    holderr2.tv6, options);

            return convertView;
        }
    }
}

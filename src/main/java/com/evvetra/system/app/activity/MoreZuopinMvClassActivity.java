/*
 * Shows a paged list of videos for the category passed in the intent extras "typeNo" and
 * "muluName". onCreate requests the first page of pcount rows. Each successful response appends
 * its rows to alist, stores the total row count and moves dpage to the next page number.
 * onLoadingMore derives the page count from that total and either requests the next startRow or
 * reports that everything has loaded. Each row is bound to a JzvdStd player with a poster image. A
 * playing video is released once its row scrolls out of view, unless the player is fullscreen. An
 * accelerometer listener, active between onResume and onPause, drives the player's
 * auto-fullscreen.
 */
package com.evvetra.system.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.LoadingDialog;
import com.evvetra.system.utils.SystemBarTintManager;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreZuopinMvClassActivity extends HDBaseWhiteActivity implements OnRefreshListener,View.OnClickListener{
    private static final String TAG ="MoreZuopinMvClass"
    ;
    ImageView btnBack;
    RefreshListView listView;
    TextView tv_view_title;
    /**
     * Holds the row most recently parsed in onSuccess; the same field is overwritten for every
     * row.
     */
    private ListEntity listEntity;
    private Handler mHandler;
    private int startline;
    private String typeNo,muluName;
    SensorManager sensorManager;
    private LayoutInflater inflater;
    /**
     * Backing data for adapterVideoList, which reads it directly. Rows are only ever added.
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
    /**
     * count is the total row count reported by the server. page is the number of pages derived
     * from it in onLoadingMore.
     */
    private int page,count;
    private AdapterVideoList adapterVideoList;
    //每次刷新加载的条数
    private int pcount = 10;
    //页数
    private int dpage = 2;

    /**
     * Switches the player to fullscreen from accelerometer readings. It is registered in onResume
     * and unregistered in onPause.
     */
    Jzvd.JZAutoFullscreenListener sensorEventListener;
    private Sensor accelerometerSensor;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_morezuopinmvclass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        listView = findViewById(R.id.courseware_pf_list);
        tv_view_title = findViewById(R.id.tv_view_title);
        // options must be built before any row is drawn, because getView passes them to
        // displayImage.
        setimageload();
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        typeNo = intent.getStringExtra("typeNo");
        muluName = intent.getStringExtra("muluName");
        tv_view_title.setText(muluName);
        mHandler = new Handler();
        // The first page starts at row 0 and holds pcount (10) rows.
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageSize", pcount);
        httpParams.put("startRow", 0);
        httpParams.put("typeNo", typeNo);
        initDate(httpParams);
        adapterVideoList = new AdapterVideoList(this);
        listView.setAdapter(adapterVideoList);
        listView.setHeaderDividersEnabled(false);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Removes the stored "CURRENTUSER" entry on every item tap, whether or not a
                // screen is opened afterwards.
                clearSharedPreferences();
                // Item positions count the list header, so position - 1 gives the alist index
                // (tapping position 1 reads alist[0]). Only a click type of "1" opens
                // BannerClickActivity, with the video path as the url; other values do nothing.
                if (alist.get(position - 1).getTv06().equals("1")){
                    Intent intent = new Intent(MoreZuopinMvClassActivity.this, BannerClickActivity.class);
                    intent.putExtra("url",alist.get(position - 1).getTv03());
                    intent.putExtra("titlename",alist.get(position - 1).getTv01());
                    startActivity(intent);
                }

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 3 with 4 visible rows gives a last visible
                // position of 6.
                int lastVisibleItemPosition = firstVisibleItem + visibleItemCount - 1;
                int currentPlayPosition = -1;

                if (Jzvd.CURRENT_JZVD == null) {
                    return;
                }

                // getView sets positionInList in ListView coordinates, header included, so it
                // compares directly with firstVisibleItem.
                currentPlayPosition = Jzvd.CURRENT_JZVD.positionInList;
                if (currentPlayPosition >= 0) {
                    if ((currentPlayPosition < firstVisibleItem || currentPlayPosition > lastVisibleItemPosition)) {
                        // A fullscreen player keeps playing even after its row leaves the screen.
                        if (Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Log.d(TAG, "onCreate: sensorManager" + sensorManager.toString());
        // Paired with sensorEventListener; the two are registered and unregistered together in
        // onResume and onPause.
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        // Stops any playing video whenever the screen loses the foreground.
        Jzvd.releaseAllVideos();
    }
    public void clearSharedPreferences() {
        getBaseApplication().getConfig(Context.MODE_PRIVATE).removeEscapeKey("CURRENTUSER");
    }
    /**
     * Builds rows straight from alist. getItem always returns null, so callers must index alist
     * themselves.
     */
    class AdapterVideoList extends BaseAdapter {
        Context context;
        public static final String TAG = "JiaoZiVideoPlayer";

        @Override
        public int getCount() {
            return alist.size();
            }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public AdapterVideoList(Context context){
            this.context = context;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_courseware_mvclass, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The player is fetched and set up again on every call, including recycled views.
            // setUp replaces the url and title left over from the previous row.
            holder.jzVideoPlayer = convertView.findViewById(R.id.videoplayer);
            holder.jzVideoPlayer.setUp(alist.get(position).getTv03()
                    , alist.get(position).getTv01(), JzvdStd.SCREEN_NORMAL);
            imageLoader.displayImage( alist.get(position).getTv04(), holder.jzVideoPlayer.posterImageView, options, animateFirstListener);
            // Adds the header count so the value matches AbsListView positions; with one header,
            // row 0 gets 1. onScroll relies on this.
            holder.jzVideoPlayer.positionInList = position + listView.getHeaderViewsCount();
            return convertView;
        }

        class ViewHolder{
            JzvdStd jzVideoPlayer;
        }

    }
    public BaseDoctorAplication getBaseApplication() {
        return (BaseDoctorAplication) getApplication();
    }
    @Override
    public void setTranslucentStatus(boolean on) {
        // From KitKat on, the translucent status flag is set or cleared according to on. The tint
        // below is applied whatever the value of on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.bg_title);//通知栏所需颜色
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumes the back press, and the activity
        // then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
    /**
     * Without a network connection, a toast is shown and the footer is hidden so that the
     * load-more indicator does not stay on screen.
     */
    private void initDate(HttpParams httpParams) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            // The params keep each value as a list of strings. parseInt recovers the int startRow
            // that was put in, and onSuccess uses it to work out dpage.
            final int startRow = Integer.parseInt(httpParams.urlParamsMap.get("startRow").get(0));
            PostRequest<JSONObject> request = OkGo.<JSONObject>post
                    (HttpUrlCode.api_queryclassList_url).tag("api_queryclassList_url");
            request.params(httpParams)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            JSONArray jsonArray;
                            try {
                                // Rows are appended and never replace earlier pages. A
                                // JSONException stops reading rows; the rows read so far are
                                // still shown and the footer is hidden.
                                jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    listEntity = new ListEntity();
                                    listEntity.setTv01(data.getString("zuopinName"));
                                    listEntity.setTv02(data.getString("remark"));
                                    listEntity.setTv03(data.getString("path"));
                                    listEntity.setTv04(data.getString("zuopinPic"));//图片地址
                                    listEntity.setTv06(data.getString("zuopinClickType"));//1:普通跳转
                                    listEntity.setTv07(data.getString("hotFlag"));
                                    listEntity.setArrjson(data.toString());
                                    alist.add(listEntity);
                                }
                                // The total is used by onLoadingMore to decide whether more pages
                                // exist.
                                count = Integer.parseInt(jsonObject.getString("count"));
                                // This is the number of the page after the one just loaded:
                                // startRow 0 gives 2, and startRow 10 gives 3.
                                dpage = startRow / pcount + 2;
                                adapterVideoList.notifyDataSetChanged();
                                listView.invalidate();
                                listView.setSelection(listView.getLastVisiblePosition());//定位到最后一个索引
                                listView.requestLayout();
                                listView.hideFooterView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Keeps the previous total when "count" is missing or not a
                                // number.
                                count = jsonObject.optInt("count", count);
                                adapterVideoList.notifyDataSetChanged();
                                listView.hideFooterView();
                            }
                        }
                        @Override
                        public void onFinish() {
                            // Closes the dialog opened in onStart, after both success and error.
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            Toast.makeText(MoreZuopinMvClassActivity.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                            // Hides the footer so that a failed load does not leave the loading
                            // indicator showing.
                            listView.hideFooterView();
                        }
                    });
        } else {
            Toast.makeText(this, "网络连接异常！", Toast.LENGTH_LONG).show();
            listView.hideFooterView();
        }
    }
    public void showProgress() {
        LoadingDialog.loading(this);
    }

    /**
     * An IllegalArgumentException thrown by LoadingDialog.hide is swallowed, so closing the dialog
     * never crashes the screen.
     */
    public void hideProgress() {
        try {
            LoadingDialog.hide();
        } catch (IllegalArgumentException e) {
        }
    }
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Rows show one drawable while loading and another when the URI is empty or loading fails.
     * Images are cached both in memory and on disk.
     */
    public void setimageload() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yiersanerlinglogo)
                .showImageForEmptyUri(R.drawable.player_mv_load)
                .showImageOnFail(R.drawable.player_mv_load)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Fades an image in over 500 ms only the first time its URI is shown. The static synchronized
     * list is shared by every instance and grows by one entry for each distinct URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
     * page is count divided by pcount, rounded up: count 25 gives 3 pages. With dpage 3 the
     * request starts at row 20; at dpage 4, which is greater than 3, it reports that loading is
     * complete. Before any response has arrived, count is 0, so page is 0 and nothing more is
     * requested.
     */
    @Override
    public void onLoadingMore() {
        //如果获取的条数小于总条数，则加载更多，否则，提示已加载完。
        page = count / pcount + (count % pcount > 0 ? 1 : 0);
        startline = (dpage - 1) * pcount;
        if (dpage > page) {
            Toast.makeText(this, "已加载完毕", Toast.LENGTH_LONG).show();
            listView.requestLayout();
            listView.hideFooterView();
        } else {
            HttpParams httpParams = new HttpParams();
            httpParams.put("pageSize", pcount);
            httpParams.put("startRow", startline);
            httpParams.put("typeNo", typeNo);
            // dpage advances in initDate's onSuccess, once this page has arrived.
            initDate(httpParams);
        }
    }
}

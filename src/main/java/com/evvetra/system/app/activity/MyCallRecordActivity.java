/*
 * Shows a paged list of the member's past calls, each with doctor name, photo, call start time and
 * call length. onAfterOnCreate requests the first pageSize rows at startRow 0. initDate's callback
 * appends each returned row to alist as a ListEntity, records the server's totalcount and
 * refreshes the list. onLoadingMore turns count and dpage into the next startRow and requests it,
 * or reports that everything is loaded. Myadapter binds alist to row views and loads each photo
 * through Universal Image Loader with the options from setimageload, fading a photo in only the
 * first time its URL is shown.
 */
package com.evvetra.system.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.DateUtils;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCallRecordActivity extends SuperActivity implements OnRefreshListener{

    @InjectView(
            id = R.id.btnBack
    )
    Button btnBack;

    @InjectView(id = R.id.list_fragment)
    RefreshListView listView;

    //刷新的偏移量
    private int startline;
    /**
     * Sent as pageSize and used in onLoadingMore to turn totalcount into a page count.
     */
    private int pcount = 10;
    /**
     * dpage is the 1-based number of the next page to request. It starts at 2 because
     * onAfterOnCreate loads page 1, and initDate advances it only when a load-more page arrives.
     * count holds totalcount and is 0 until a response has been parsed.
     */
    private int page, dpage = 2, count;

    private LayoutInflater inflater;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Scratch reference for the row being parsed; each row is a new ListEntity added to alist.
     */
    private ListEntity listEntity;
    /**
     * Adapter data, appended to in server order as pages arrive.
     */
    ArrayList<ListEntity> alist = new ArrayList<>();
    private Myadapter myadapter;

    NoDoubleClickListener onClickListener;
    @Override
    protected void beforeInitActivity() {
        // Created here because onAfterOnCreate attaches it to btnBack.
        onClickListener =  new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new ClickAnimation() {
                            //动画后处理
                            @Override
                            public void onClick(View v) {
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
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);

        btnBack.setOnClickListener(onClickListener);

        setTranslucentStatus(true);
        /**
         * 设置imageloader
         */
        setimageload();
        imageLoader = ImageLoader.getInstance();

        // memberId is read from stored preferences with null as the default; onLoadingMore
        // rebuilds these parameters with a different startRow.
        HttpParams params = new HttpParams();
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
        params.put("pageSize", pcount, new boolean[0]);
        params.put("startRow", 0, new boolean[0]);

        // Sent before myadapter is assigned below; the callback relies on the response arriving
        // after this method returns.
        initDate(params);

        myadapter = new Myadapter();
        listView.setAdapter(myadapter);
        //去掉头部分割线
        listView.setHeaderDividersEnabled(false);
        //设置刷新方式
        listView.setOnRefreshListener(this);

    }

    private void initDate(HttpParams params) {
        // Captured before sending so the callback sees the offset this request was made with.
        // startline stays 0 until onLoadingMore first runs, so the first load leaves dpage at 2.
        // Any later request has startline 10 or more and counts as load-more.
        final boolean loadingMore = startline > 0;
        if (NetWorkUtil.isNetworkConnected(this)) {

            // The tag lets OkGo cancel this request by name.
            OkGo.<JSONObject>post(HttpUrlCode.api_user_call_record).tag("api_user_call_record")
                    .params(params)
                    .execute(new JsonCallback() {


                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            //显示加载进度
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {

                            JSONObject jsonObject = response.body();

                            try {
                                // A missing "list" key goes straight to the catch with nothing
                                // added.
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    // getString throws JSONException if a key is missing. Rows
                                    // parsed before that stay in alist, but count is not updated.
                                    listEntity = new ListEntity();

                                    // tv01 doctor name, tv02 photo URL, tv03 call start time, tv04
                                    // call length in seconds, as read by getView.
                                    listEntity.setTv01(o.getString("doc_name"));
                                    listEntity.setTv02(o.getString("DOC_PHOTO_URL"));
                                    listEntity.setTv03(o.getString("startdate"));
                                    listEntity.setTv04(o.getString("calltime"));

                                    listEntity.setArrjson(o.toString());

                                    alist.add(listEntity);

                                }
                                // Example with count 25: the first load leaves dpage at 2, loading
                                // startRow 10 raises it to 3, loading startRow 20 raises it to 4,
                                // and the next call to onLoadingMore stops.
                                count = Integer.parseInt(jsonObject.getString("totalcount"));
                                if (loadingMore) {
                                    dpage++;
                                }

                                myadapter.notifyDataSetChanged();
                                listView.requestLayout();
                                listView.hideFooterView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                myadapter.notifyDataSetChanged();
                                listView.hideFooterView();
                            }

                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and error, so the progress from onStart is
                            // always dismissed.
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // Hiding the footer leaves dpage unchanged, so the next load-more asks
                            // for the same startRow.
                            listView.hideFooterView();
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            // Offline: no request is sent, and the footer is hidden so the user can retry.
            showText("未连接到互联网，请检查网络配置。");
            listView.hideFooterView();
        }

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
            // Looked up on every call, though it is only used for newly inflated rows.
            inflater = LayoutInflater.from(MyCallRecordActivity.this);
            Hodlerrr hodler = null;

            // Newly inflated rows store their Hodlerrr in the view tag; recycled rows reuse it and
            // skip findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.list_item_callrecord, null);

                TextView tv1 = (TextView) convertView.findViewById(R.id.list_item_doctor_name);
                ImageView tv2 = (ImageView) convertView.findViewById(R.id.list_item_doctor_photo);
                TextView tv3 = (TextView) convertView.findViewById(R.id.list_item_doctor_calldate);
                TextView tv4 = (TextView) convertView.findViewById(R.id.list_item_doctor_datelehs);

                hodler = new Hodlerrr();

                hodler.tv1 = tv1;
                hodler.tv2 = tv2;
                hodler.tv3 = tv3;
                hodler.tv4 = tv4;
                convertView.setTag(hodler);

            } else {

                hodler = (Hodlerrr) convertView.getTag();

            }
            hodler.tv1.setText(alist.get(position).getTv01().toString());
            // Starts an asynchronous load into the recycled ImageView. With options, an empty URI
            // shows the error drawable, and animateFirstListener fades the photo in once loaded.
            imageLoader.displayImage(alist.get(position).getTv02().toString(), hodler.tv2, options, animateFirstListener);
            // With no start time the label is shown without a date. Otherwise the value is parsed
            // by DateUtils.strToDateLong and re-formatted as yyyy-MM-dd HH:mm:ss.
            if (StringUtils.isEmpty(alist.get(position).getTv03())){
                hodler.tv3.setText("拨打时间：");
            }else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                hodler.tv3.setText("拨打时间：" + format.format(DateUtils.strToDateLong(alist.get(position).getTv03())));
            }
            // calltime is parsed as whole seconds; a non-numeric value shows an empty duration.
            try {
                hodler.tv4.setText(StringUtils.secToTime(Integer.parseInt(alist.get(position).getTv04())));
            } catch (NumberFormatException e) {
                hodler.tv4.setText("");
            }
            return convertView;
        }

    }

    /**
     * Caches the row's views; tv2 holds the doctor photo ImageView.
     */
    static class Hodlerrr {
        TextView tv1;
        ImageView tv2;
        TextView tv3;
        TextView tv4;
    }

    public void setimageload() {
        // Shows placeholder drawables while loading and for an empty or failed URI, keeps decoded
        // bitmaps in memory and draws them with corners rounded by a radius of 20.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto)
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)
                .showImageOnFail(R.drawable.loading_img_goto_error)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    /**
     * One instance per activity, but the URLs it remembers are kept in a static list.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();//第一次显示的动画

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so every activity instance shares it for the life of the process. The
         * synchronized wrapper serializes each contains and add call.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());//记载显示过的图片

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives a null bitmap, so no animation runs and the URL is not recorded,
            // which lets a later successful load still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);//判断是否是第一次显示，若不是则不显示动画
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);//进入动画
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * 下啦加载更多。
     */
    @Override
    public void onLoadingMore() {
        // Rounds up to whole pages: count 25 with pcount 10 gives 2 plus 1 for the remainder 5, so
        // 3 pages.
        page = count / pcount + (count % pcount > 0 ? 1 : 0);// 计算总页数
        //下页从第几条开始请求，从0开始
        startline = (dpage - 1) * pcount;

        // When count is still 0, page is 0 and dpage 2 is already past it, so nothing is
        // requested.
        if (dpage > page) {
            showText("已加载完毕");
            listView.hideFooterView();
        } else {
            HttpParams params = new HttpParams();
            params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
            params.put("pageSize", pcount, new boolean[0]);
            params.put("startRow", startline, new boolean[0]);

            initDate(params);
        }
    }
}

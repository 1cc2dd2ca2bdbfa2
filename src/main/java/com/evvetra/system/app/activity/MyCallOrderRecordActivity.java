/*
 * Shows a paged list of the member's call-order records and opens a detail screen for a tapped
 * row. onAfterOnCreate asks for the first pageSize rows at startRow 0. initDate's callback then
 * turns each returned row into a ListEntity appended to alist, stores the server's totalcount in
 * count and advances dpage. onLoadingMore, the OnRefreshListener callback registered on the list,
 * turns count and dpage into the next startRow, or reports that all rows are loaded. Myadapter
 * renders alist, mapping reply status, price, call length and creation time into display text.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class MyCallOrderRecordActivity extends SuperActivity implements OnRefreshListener {

    @InjectView(id = R.id.list_fragment)
    RefreshListView listView;

    @InjectView(
            id = R.id.btnBack
    )
    Button btnBack;
    //刷新的偏移量
    private int startline;
    /**
     * Sent as pageSize, and also the divisor that turns totalcount into a page count in
     * onLoadingMore.
     */
    private int pcount = 10;
    /**
     * dpage starts at 1 and becomes 2 once page 1, requested in onAfterOnCreate with startRow 0,
     * has arrived. count stays 0 until the first response arrives.
     */
    private int page, dpage = 1, count;

    private LayoutInflater inflater;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Scratch reference for the row being parsed; each row gets a new ListEntity, so after a page
     * this holds its last row.
     */
    private ListEntity listEntity;

    /**
     * Backing data for Myadapter. It is appended to page by page in server order and nothing in
     * this class removes from it, so item positions stay stable while more pages load.
     */
    ArrayList<ListEntity> alist = new ArrayList<>();
    private Myadapter myadapter;

    NoDoubleClickListener onClickListener;
    @Override
    protected void beforeInitActivity() {
        // Built here because onAfterOnCreate attaches it to btnBack, so it must exist by then.
        onClickListener =  new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // The activity finishes from the animation callback rather than directly,
                        // so the press animation plays before the screen closes.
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

        // memberId is read from stored preferences with null as the default. onLoadingMore
        // rebuilds these same four parameters and changes only startRow.
        HttpParams params = new HttpParams();
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
        params.put("type", "3", new boolean[0]);
        params.put("pageSize", pcount, new boolean[0]);
        params.put("startRow", 0, new boolean[0]);

        // The request is sent before myadapter exists; onSuccess uses myadapter, so it depends on
        // the response arriving after this method has assigned it.
        initDate(params);

        myadapter = new Myadapter();
        listView.setAdapter(myadapter);
        //去掉头部分割线
        listView.setHeaderDividersEnabled(false);
        //设置刷新方式
        listView.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                clearSharedPreferences();
                Intent intent = new Intent(MyCallOrderRecordActivity.this, MyCallFileLoadRecordActivity.class);
                // The click position is reduced by one before indexing alist, so list positions
                // are taken to run one ahead of alist indices. The row's id (stored as tv09) is
                // passed on as fileId.
                intent.putExtra("fileId", alist.get(position - 1).getTv09());
                doStartActivity(intent);
            }
        });
    }

    private void initDate(HttpParams params) {
        // When offline, nothing is sent and the footer is hidden at once, so the user can pull for
        // more again.
        if (NetWorkUtil.isNetworkConnected(this)) {

            // The tag groups this request so OkGo can cancel it by that name.
            OkGo.<JSONObject>post(HttpUrlCode.api_call_order_queryUpload).tag("api_call_order_queryUpload")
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
                                // A missing "list" key throws JSONException straight to the catch,
                                // so no rows are added and count and dpage keep their old values.
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    listEntity = new ListEntity();

                                    // Field mapping used by getView: tv01 reply status, tv02
                                    // creation time, tv03 doctor name, tv04 member name, tv06 call
                                    // length in seconds, tv07 and tv08 the two prices, tv09 the
                                    // id.
                                    listEntity.setTv01(o.getString("replyStatus"));
                                    listEntity.setTv02(o.getString("createTime"));
                                    listEntity.setTv03(o.getString("DOC_NAME"));
                                    listEntity.setTv04(o.getString("MEMBER_NAME"));
                                    listEntity.setTv05(o.getString("docId"));
                                    listEntity.setTv06(o.getString("calltime"));
                                    listEntity.setTv07(o.getString("EXPENSES_PRICE"));
                                    listEntity.setTv08(o.getString("STAND_PRICE"));
                                    listEntity.setTv09(o.getString("id"));
                                    // Keeps the whole raw row as JSON text alongside the picked
                                    // fields.
                                    listEntity.setArrjson(o.toString());

                                    alist.add(listEntity);

                                }
                                // count is only updated after every row on the page has parsed. An
                                // exception on any row skips this line and the dpage increment
                                // below.
                                count = Integer.parseInt(jsonObject.getString("totalcount"));
                                // The next page number advances only once this page has arrived.
                                dpage++;

                                // The new rows only appear once the adapter is notified; hiding
                                // the footer ends the load-more state.
                                myadapter.notifyDataSetChanged();
                                listView.requestLayout();
                                listView.hideFooterView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or error, so the progress shown in onStart is
                            // always dismissed.
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            showText(R.string.noNetWorkOrDateError);
                            // Ends the load-more state, so the same page can be asked for again.
                            listView.hideFooterView();
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
            listView.hideFooterView();
        }

    }

    /**
     * 下啦加载更多。
     */
    @Override
    public void onLoadingMore() {
        // Rounds up to whole pages: count 25 with pcount 10 gives 25/10 = 2, plus 1 for the
        // remainder 5, so 3 pages.
        page = count / pcount + (count % pcount > 0 ? 1 : 0);// 计算总页数
        //下页从第几条开始请求，从0开始
        startline = (dpage - 1) * pcount;

        // With count 25, dpage 2 and 3 send requests and dpage 4 shows that everything is loaded.
        // If no response has arrived yet, count is 0 and page is 0, so dpage 1 is already past it
        // and nothing is requested.
        if (dpage > page) {
            showText("已加载完毕");
            listView.hideFooterView();
        } else {
            HttpParams params = new HttpParams();
            params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
            params.put("type", "3", new boolean[0]);
            params.put("pageSize", pcount, new boolean[0]);
            params.put("startRow", startline, new boolean[0]);

            initDate(params);
        }
    }

    /**
     * Adapter over alist; getItem and getItemId index alist directly, with the position used as
     * the id.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is looked up on every call, though it is only needed when a new row
            // view is inflated.
            inflater = LayoutInflater.from(MyCallOrderRecordActivity.this);
            Hodlerrr hodler = null;

            // A recycled row keeps its Hodlerrr in the view tag, so findViewById runs only for
            // newly inflated rows.
            if (convertView == null) {

                // Inflated with a null parent, so the root's layout params from the item layout
                // are not applied.
                convertView = inflater.inflate(R.layout.list_item_callorderrecord, null);

                TextView tv1 = (TextView) convertView.findViewById(R.id.tv_view_stust);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv_view_date);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv_view_doctorname);
                TextView tv4 = (TextView) convertView.findViewById(R.id.tv_view_username);
                TextView tv5 = (TextView) convertView.findViewById(R.id.tv_view_money);
                TextView tv6 = (TextView) convertView.findViewById(R.id.tv_view_lengdate);

                hodler = new Hodlerrr();

                hodler.tv1 = tv1;
                hodler.tv2 = tv2;
                hodler.tv3 = tv3;
                hodler.tv4 = tv4;
                hodler.tv5 = tv5;
                hodler.tv6 = tv6;
                convertView.setTag(hodler);

            } else {

                hodler = (Hodlerrr) convertView.getTag();

            }
            // Reply status "0" shows as waiting for the doctor's reply; any other value shows as
            // handled.
            if (alist.get(position).getTv01().equals("0")){
                hodler.tv1.setText("等待医生回复");
            }else {
                hodler.tv1.setText("已处理");
            }

            // The free test reads EXPENSES_PRICE (tv07), while the amount shown for a paid call is
            // STAND_PRICE (tv08), prefixed with a yen sign.
            if (alist.get(position).getTv07().equals("0") || alist.get(position).getTv07() == null){
                hodler.tv5.setText("免费");
            }else {
                hodler.tv5.setText("￥" + alist.get(position).getTv08());
            }

            // A call length of "0" shows as awaiting confirmation. Any other value is parsed as
            // whole seconds and formatted by StringUtils.secToTime.
            if (alist.get(position).getTv06().equals("0") || alist.get(position).getTv06() == null){
                hodler.tv6.setText("待确认");
            }else {
                hodler.tv6.setText(StringUtils.secToTime(Integer.parseInt(alist.get(position).getTv06())));
            }

            // An empty creation time leaves the date blank. Otherwise the text is parsed by
            // DateUtils.strToDateLong and re-formatted as yyyy-MM-dd HH:mm:ss, with a new
            // SimpleDateFormat made for each row.
            if (alist.get(position).getTv02().equals("")){
                hodler.tv2.setText("");
            }else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                hodler.tv2.setText(format.format(DateUtils.strToDateLong(alist.get(position).getTv02())));
            }

            hodler.tv3.setText(alist.get(position).getTv03());
            hodler.tv4.setText(alist.get(position).getTv04());

            return convertView;
        }

    }

    /**
     * Caches a row's six text views (status, date, doctor, member, price, call length) so a
     * recycled row can be rebound without another lookup.
     */
    static class Hodlerrr {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
    }

    public void setimageload() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto)
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)
                .showImageOnFail(R.drawable.loading_img_goto_error)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();//第一次显示的动画

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());//记载显示过的图片

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

}

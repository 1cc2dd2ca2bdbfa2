/*
 * Shows and edits one member's pregnancy record (name, age, last menstrual date) above a paged
 * list of that member's product orders, both filled from one order-list endpoint. onAfterOnCreate
 * requests rows from 0. Each successful response rewrites the three header fields, stores the
 * record id and update flag, appends its rows to alist, and sets count and dpage. onLoadingMore
 * uses count and dpage to decide whether to ask for another page and from which row. The date
 * picker reports back through MyHandler, and the update button validates the fields and posts them
 * to a save endpoint, finishing with RESULT_OK when the server answers 200.
 */
package com.evvetra.system.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.photo.PublicWay;
import com.evvetra.system.utils.util.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: PregnantInfoActivity
 * Description: 孕期信息
 */
public class PregnantInfoActivity extends SuperActivity implements OnRefreshListener {
    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.pregnant_name_edit)
    TextView pregnant_name_edit;//孕妇名称
    @InjectView(id = R.id.pregnant_age_edit)
    TextView pregnant_age_edit;//孕妇年龄
    @InjectView(id = R.id.layout_view_conceivedate)
    RelativeLayout layout_view_conceivedate;//末次月经日期
    @InjectView(id = R.id.tv_view_view_conceivedate)
    TextView tv_view_view_conceivedate;//显示的时间
    @InjectView(id = R.id.tv_view_userupdate)
    TextView tv_view_userupdate;//更新按钮
    @InjectView(id = R.id.list_pregnant)
    RefreshListView pregnlist;//产品列表

    /**
     * Adapter over alist; getOrderList notifies it as rows are appended.
     */
    Myadapter myadapter;
    /**
     * Built in beforeInitActivity and attached by reference in onAfterOnCreate, so it has to exist
     * before then for the three clicks to do anything.
     */
    NoDoubleClickListener onClickListener;
    private LayoutInflater inflater;
    private HashMap pregnantMap;
    /**
     * Rows of every page loaded so far, in arrival order; this class only appends to it and never
     * clears it.
     */
    private List<ListEntity> alist = new ArrayList<>();
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Page count that count allows, rounded up; recomputed on each load-more.
     */
    private int page;//页数
    /**
     * Row offset of the page about to be requested, derived from dpage.
     */
    private int startline;// 从第几条开始
    /**
     * Rows loaded so far, plus one when the last page came back full; 0 before the first response.
     */
    private int count;//获取的条数
    /**
     * Update flag from the latest order-list response, sent back as isupdate on save; empty until
     * a response arrives.
     */
    private String isUpdata = "";
    /**
     * Record id from the latest order-list response, sent as id on save; empty until a response
     * arrives.
     */
    private String mID = "";

    private DatePicker dp;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // Adds this activity to the shared static list kept by PublicWay.
        PublicWay.activityList.add(this);
        btnBack.setOnClickListener(onClickListener);
        layout_view_conceivedate.setOnClickListener(onClickListener);
        tv_view_userupdate.setOnClickListener(onClickListener);
        dp = new DatePicker(this, handler, "");
        setimageload();
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        setTranslucentGravidaStatus(true);
        myadapter = new Myadapter();
        //拼装数据，获取孕妇信息以及产品信息
        HttpParams httpParams1 = new HttpParams();
        // The first request asks for the first page: 10 rows starting at row 0.
        httpParams1.put("pageSize", pcount, new boolean[0]);
        httpParams1.put("startRow", 0, new boolean[0]);
        httpParams1.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
        getOrderList(httpParams1);
        pregnlist.setAdapter(myadapter);
        pregnlist.setHeaderDividersEnabled(false);
        pregnlist.setOnRefreshListener(this);

        // Replaces the picker made earlier in this method, so dp.show() opens this instance; it
        // also reports through handler.
        dp = new DatePicker(this, handler, null);
    }


    public void setimageload() {
        // Builds the display options: a loading placeholder, an error image for an empty URI or a
        // failed load, memory and disk caching, and corners rounded with a radius of 20.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_img_goto) // resource
                // or
                // drawable
                .showImageForEmptyUri(R.drawable.loading_img_goto_error) // resource
                // or
                // drawable
                .showImageOnFail(R.drawable.loading_img_goto_error) // resource or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    /**
     * View holder kept as each row view's tag, so recycled rows reuse their looked-up children
     * instead of calling findViewById again.
     */
    static class Hodlerrr {
        TextView pregnant_product_text;//图片名称显示
        ImageView pregnant_product_imgs;//图片
        ImageView pregnant_product_img_ifuse;//是否使用
        TextView pregnant_product_time_text;//开始时间 && 结束时间
    }

    /**
     * 数据适配器
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alist.size();
        }

        @Override
        public Object getItem(int i) {
            return alist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            inflater = LayoutInflater.from(PregnantInfoActivity.this);
            if (view == null) {
                Hodlerrr holder = new Hodlerrr();
                // 根据布局文件生成转换视图对象
                view = inflater.inflate(R.layout.paregnant_itme, null);
                holder.pregnant_product_imgs = (ImageView) view.findViewById(R.id.pregnant_product_imgs);//图片
                holder.pregnant_product_text = (TextView) view.findViewById(R.id.pregnant_product_text);// 图片名称显示
                holder.pregnant_product_img_ifuse = (ImageView) view.findViewById(R.id.pregnant_product_img_ifuse);//是否使用
                holder.pregnant_product_time_text = (TextView) view.findViewById(R.id.pregnant_product_time_text);// 开始时间 && 结束时间
                view.setTag(holder);// 为view设置标签
            }
            // Read back from the tag for new and recycled views alike; this is why the tag must be
            // set whenever a view is inflated.
            Hodlerrr holder = (Hodlerrr) view.getTag();// 取出holder
            holder.pregnant_product_text.setText(alist.get(i).getTv01());//产品 显示名
            // Tv03 is built with "" + orderstatus, so it is never null; a numeric status 1 becomes
            // "1" and shows the in-use icon, and any other value shows the expired icon.
            if (alist.get(i).getTv03().equals("1")) {
                holder.pregnant_product_img_ifuse.setImageResource(R.drawable.pregnant_use);//使用中
            } else {
                holder.pregnant_product_img_ifuse.setImageResource(R.drawable.pregnant_fail);//失效
            }
            // Shows the start time, then 至 and a space, then the end time.
            holder.pregnant_product_time_text.setText(alist.get(i).getTv02() + "至 " + alist.get(i).getTv04());
            return view;
        }

    }

    @Override
    public void onLoadingMore() {//上拉加载
        // Ceiling of count / pcount: after a full first page count is 11, so page = 1 + 1 = 2;
        // after a first page of 7 rows count is 7, so page = 1.
        page = count / pcount + (count % pcount > 0 ? 1 : 0);
        // dpage is 1-based, so with dpage 2 and pcount 10 the next request starts at row 10.
        startline = (dpage - 1) * pcount;
        // Stops paging once the next page lies past what count allows: a 7-row first page gives
        // page 1 while dpage is 2, so no request is sent and the footer is hidden.
        if (dpage > page) {
            pregnlist.requestLayout();
            pregnlist.hideFooterView();
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageSize", pcount, new boolean[0]);
        httpParams.put("startRow", startline, new boolean[0]);
        httpParams.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
        // dpage is advanced in getOrderList's onSuccess, once this page has arrived.
        getOrderList(httpParams);
    }

    /**
     * Page size sent as pageSize; count, page, startRow and dpage are all derived from it.
     */
    private int pcount = 10;
    /**
     * Next page to request, 1-based; it starts at 2 because onAfterOnCreate requests page 1
     * directly.
     */
    private int dpage = 2;

    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                // Hides the keyboard before finishing, while the focused view
                                // still has a window token.
                                hideSoftKeyBoard();
                                finish();
                            }
                        });
                        break;

                    case R.id.layout_view_conceivedate:
                        dp.show();
                        break;
                    case R.id.tv_view_userupdate://更新按钮
                        // The 60-second timer is started on every press, before any check below.
                        myCountDownTimer.start();
                        // Checks name, then age, then date, and reports only the first empty one;
                        // nothing is sent until all three are filled.
                        if (pregnant_name_edit.getText().toString().trim().equals("")) {
                            showText("请输入孕妇姓名");
                        } else if (pregnant_age_edit.getText().toString().trim().equals("")) {
                            showText("请输入孕妇年龄");
                        } else if (tv_view_view_conceivedate.getText().toString().trim().equals("")) {
                            showText("请选择末次月经日期");
                        } else {
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("memberId", SPUtils.getInstance(PregnantInfoActivity.this).get("MEMBER_ID", null), new boolean[0]);

                            httpParams.put("grvaidaName", pregnant_name_edit.getText().toString().trim(), new boolean[0]);
                            httpParams.put("grvaidaAge", pregnant_age_edit.getText().toString().trim(), new boolean[0]);
                            httpParams.put("gestationDate", tv_view_view_conceivedate.getText().toString().trim(), new boolean[0]);
                            httpParams.put("isupdate", "11", new boolean[0]);
                            httpParams.put("isPregrant", 1, new boolean[0]);
                            // Stores the chosen date locally before the request is sent, whatever
                            // the server later answers.
                            SPUtils.getInstance(PregnantInfoActivity.this).put("GESTATION_DATE", tv_view_view_conceivedate.getText().toString().trim());

                            // 覆盖上面的 isupdate，使用服务端返回的值
                            httpParams.put("isupdate", isUpdata, new boolean[0]);
                            // mID and isUpdata stay empty if the order list has not loaded yet
                            // when the button is pressed.
                            httpParams.put("id", mID, new boolean[0]);
                            initDate(httpParams);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 更新操作
     */
    private void initDate(HttpParams httpParams) {
        // With no connection only a message is shown and no request is made.
        if (NetWorkUtil.isNetworkConnected(this)) {
            PostRequest<JSONObject> postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_getgravida_url).tag("api_getgravida_url");
            postRequest.params(httpParams).execute(new JsonCallback() {

                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    showProgress();
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject jsObject = response.body();
                    try {
                        // getInt throws when return_code is missing, which lands in the catch and
                        // shows the same failure text as a non-200 code.
                        if (200 == jsObject.getInt("return_code")) {
                            setResult(RESULT_OK);
                            showText("保存成功");
                            // Stores the saved values under keys different from the GESTATION_DATE
                            // key written before the request.
                            SPUtils.getInstance(PregnantInfoActivity.this).put("grvaidaName", pregnant_name_edit.getText().toString().trim());
                            SPUtils.getInstance(PregnantInfoActivity.this).put("grvaidaAge", pregnant_age_edit.getText().toString().trim());
                            SPUtils.getInstance(PregnantInfoActivity.this).put("gestationDate", tv_view_view_conceivedate.getText().toString().trim());

                            // Closes the screen after setResult, so the caller receives RESULT_OK
                            // only when the save succeeds.
                            finish();
                        } else {
                            showText("保存失败");
                        }
                    } catch (Exception ex) {
                        showText("保存失败");
                    }
                }

                //接口访问结束
                @Override
                public void onFinish() {
                    hideProgress();
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    // Network or parse errors show a generic message and leave the screen open for
                    // another try.
                    showText(R.string.noNetWorkOrDateError);
                }
            });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /***
     * 初始化数据
     */
    private void getOrderList(HttpParams httpParams) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            // The row offset is read from the outgoing params and captured before sending, so the
            // callback knows which page it is handling; both callers put startRow, and a missing
            // one would throw here.
            final int startRow = Integer.parseInt(httpParams.urlParamsMap.get("startRow").get(0));
            PostRequest<JSONObject> postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_getorderlist_url).tag("api_getorderlist_url");
            postRequest.params(httpParams).execute(new JsonCallback() {

                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    showProgress();
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    /**
                     * 解析json并装换给Entity实体类
                     */
                    JSONObject pregnJson = response.body();
                    try {
                        // getJSONObject throws when gravidamap is absent, which skips the whole
                        // parse: no rows are added and count and dpage keep their old values.
                        JSONObject gravidamap = pregnJson.getJSONObject("gravidamap");
                        // Each page's response overwrites the id, header fields and isUpdata,
                        // including any unsaved edits in the name and age fields.
                        mID = gravidamap.getString("ID");

                        String pregnant_name_edits = "";
                        // isNull guards a JSON null, for which getString would return the text
                        // "null" rather than an empty value.
                        if (!gravidamap.isNull("GRVAIDA_NAME")) {
                            pregnant_name_edits = gravidamap.getString("GRVAIDA_NAME");//名字
                        }
                        pregnant_name_edit.setText(pregnant_name_edits);

                        String pregnant_age_edits = "";
                        if (!gravidamap.isNull("GRVAIDA_AGE")) {
                            pregnant_age_edits = gravidamap.getString("GRVAIDA_AGE");//年龄
                        }
                        pregnant_age_edit.setText(pregnant_age_edits);

                        tv_view_view_conceivedate.setText(StringUtils.isEmptyNULL(gravidamap.getString("GESTATION_DATE")) ? "" : gravidamap.getString("GESTATION_DATE"));//显示的时间

                        // getString throws when isupdate is missing, so the rows of that page are
                        // then not added.
                        isUpdata = pregnJson.getString("isupdate");
                        JSONArray jlist = pregnJson.getJSONArray("list");
                        for (int i = 0; i < jlist.length(); i++) {
                            ListEntity list = new ListEntity();
                            JSONObject jsObjects = jlist.getJSONObject(i);
                            list.setTv01(jsObjects.getString("PACKAGE_NAME")); //产品名
                            list.setTv02(jsObjects.getString("START_TIME"));   //开始时间
                            // get plus string concatenation accepts a numeric or string status
                            // alike.
                            list.setTv03("" + jsObjects.get("orderstatus"));   //是否使用
                            list.setTv04(jsObjects.getString("END_TIME"));     //结束时间

                            alist.add(list);
                            // Notifies after every appended row rather than once per page.
                            myadapter.notifyDataSetChanged();
                        }
                        // A full page means more rows may follow, so one more is counted to allow the next request.
                        count = alist.size() + (jlist.length() >= pcount ? 1 : 0);
                        // Rows from 0 give dpage 2 and rows from 10 give dpage 3, so the next
                        // load-more computes startRow (dpage - 1) * 10 past the page that just
                        // arrived.
                        dpage = startRow / pcount + 2;
                    } catch (JSONException e) {
                        // Rows appended before a bad entry stay in alist, but count and dpage are
                        // not updated for that page.
                        e.printStackTrace();
                    }
                }

                //接口访问结束
                @Override
                public void onFinish() {
                    hideProgress();
                    // Ends the load-more, so the next scroll to the end can ask for the next page.
                    pregnlist.hideFooterView();
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    showText(R.string.noNetWorkOrDateError);
                }

            });
        } else {
            showText("未连接到互联网，请检查网络配置。");
            // Also ends the load-more footer, since no callback will run to hide it.
            pregnlist.hideFooterView();
        }
    }

    /**
     * 计时器
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Runs for 60 seconds and ticks once per second.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60 * 1000, 1 * 1000);

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard only when the activity is finishing, not when another screen merely
        // covers it.
        if (isFinishing()) {
            hideSoftKeyBoard();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before the base teardown, so no ticks arrive after the activity is
        // destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    ListEntity entity = new ListEntity();

    public void refresh() {
        // Re-runs onCreate on this same instance and then reapplies the translucent status style.
        onCreate(null);
        setTranslucentGravidaStatus(true);
    }

    public void hideSoftKeyBoard() {
        // Uses the focused view's window token; with no focused view, or no input method service,
        // nothing happens.
        View localView = getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localView != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every instance and only grows, holding each
         * URI that has already faded in.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Fades in an image for 500 ms only on the first load of its URI; later loads of
                // the same URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private Handler handler = new MyHandler();

    public final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                // Expects a yyyy-MM-dd string from the picker; messages without obj are ignored.
                String pickedDate = msg.obj.toString();
                try {
                    Date nowDate = new Date();
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date date = sdf.parse(pickedDate);
                    // The parsed date is midnight of that day, so picking today is accepted unless
                    // the current time is exactly midnight, while any later day is rejected.
                    boolean isBefore = date.before(nowDate);
                    if (isBefore) {
                        tv_view_view_conceivedate.setText(pickedDate);        //日期

                    } else {
                        showText("怀孕时间不能大于今天");
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}

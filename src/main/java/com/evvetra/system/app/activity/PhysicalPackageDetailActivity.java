/*
 * Shows one physical exam package, passed as JSON in the launching intent, then posts its id to
 * the server to load the package's service items into a ListView. Two tab views switch between
 * that list and the description layout. Tapping the hospital phone row posts a call request with
 * the member's account and the hospital phone, but only when a member id is stored. A ten-second
 * countdown disables the row while the call request runs. Values parsed from the intent are kept
 * in fields (exPackageId, hospID, hospphone), and both requests read them later.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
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
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检套餐详情页面
 */
public class PhysicalPackageDetailActivity extends SuperActivity {


    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.tv_view_service_item)
    TextView tv_view_service_item;
    @InjectView(id = R.id.tv_view_detail_item)
    TextView tv_view_detail_item;
    @InjectView(id = R.id.list_view_item)
    ListView list_view_item;
    @InjectView(id = R.id.tv_view_img)
    ImageView tv_view_img;//图片
    @InjectView(id = R.id.tv_view_name)
    TextView tv_view_name;//套餐名
    @InjectView(id = R.id.tv_view_type)
    TextView tv_view_type;//群体类型
    @InjectView(id = R.id.tv_view_detail)
    TextView tv_view_detail;//详情
    @InjectView(id = R.id.tv_view_money)
    TextView tv_view_money;//价格
    @InjectView(id = R.id.lay_detail_item)
    RelativeLayout lay_detail_item;
    @InjectView(id = R.id.hosp_mobile)
    LinearLayout hosp_mobile;
    @InjectView(id = R.id.package_tv_view)
    TextView package_tv_view;   //立即预约按钮
    /**
     * Built in beforeInitActivity and attached to four views in onAfterOnCreate; if it is still
     * null at that point, those views get no click handler.
     */
    NoDoubleClickListener onClickListener;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader;
    /**
     * One listener for every image load in this activity; its record of already-faded URIs lives
     * in a static list.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Backing list for Myadapter; rows are only appended, by initDate's success callback.
     */
    ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
    /**
     * Replaced by a fresh object on each loop pass, so rows already added to alist are never
     * overwritten through this field.
     */
    private ListEntity listEntity;
    //传过来的参数
    private String exPackageId;
    private String hospID;
    private String hospphone;
    /**
     * Ten seconds in one-second ticks; started when a call request is sent and cancelled in
     * onDestroy.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(10000, 1000);


    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);

        btnBack.setOnClickListener(onClickListener);
        tv_view_service_item.setOnClickListener(onClickListener);
        tv_view_detail_item.setOnClickListener(onClickListener);
        hosp_mobile.setOnClickListener(onClickListener);

        setTranslucentStatus(true);
        // The options must be built before displayImage below uses them.
        setimageload();

        imageLoader = ImageLoader.getInstance(); // Get singleton instance

        Intent intent = this.getIntent();
        try {
            // A missing key throws and skips every later assignment. For example, a missing
            // EX_PACKAGE_NAME leaves exPackageId, hospphone and hospID null, so the service
            // request sends a null id.
            JSONObject json = new JSONObject(intent.getStringExtra("arrjson"));
            tv_view_name.setText(json.getString("EX_PACKAGE_NAME"));
            tv_view_money.setText("￥" + json.getString("EX_PACKAGE_MONEY"));
            tv_view_type.setText("群体：" + json.getString("suitableGroup"));
            // The description is HTML, so it is rendered as styled text rather than shown with its
            // tags.
            tv_view_detail.setText(Html.fromHtml(json.getString("EX_PACKAGE_DESCRIPTION")));
            imageLoader.displayImage(json.getString("PHOTO_URL"), tv_view_img, options, animateFirstListener);
            exPackageId = json.getString("ID");
            hospphone = json.getString("HOSP_PHONE");
            hospID = json.getString("HOSPITAL_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built after the try block, so the service request is still made when parsing fails.
        HttpParams params = new HttpParams();
        params.put("exPackageId", exPackageId);
        //请求网络，加载数据
        initDate(params);
        // Set after initDate starts the request; the success callback fetches the adapter from the
        // ListView and skips the refresh while it is null.
        list_view_item.setAdapter(new Myadapter());

    }


    @Override
    protected void onDestroy() {
        // Stops pending ticks so they don't change the button views after the activity is gone.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                    	// finish runs from the animation callback, so the page closes after the
                    	// click animation rather than at once.
                    	animateClickView(v,new BaseActivity.ClickAnimation(){
                    		@Override
                    		public void onClick(View v) {
                    			finish();
                    		}
                    	});
                        break;
                    // This case and the next mirror each other: the chosen tab gets the selected
                    // drawable and the bloo color, the other goes gray, and only the chosen tab's
                    // pane stays visible.
                    case R.id.tv_view_service_item:
                        tv_view_service_item.setBackgroundResource(R.drawable.tab_selected);
                        tv_view_service_item.setTextColor(getResources().getColor(R.color.bloo));
                        tv_view_detail_item.setBackgroundResource(R.drawable.tab_unselected);
                        tv_view_detail_item.setTextColor(getResources().getColor(android.R.color.darker_gray));
                        list_view_item.setVisibility(View.VISIBLE);
                        lay_detail_item.setVisibility(View.GONE);
                        break;
                    case R.id.tv_view_detail_item:
                        tv_view_detail_item.setBackgroundResource(R.drawable.tab_selected);
                        tv_view_detail_item.setTextColor(getResources().getColor(R.color.bloo));
                        tv_view_service_item.setBackgroundResource(R.drawable.tab_unselected);
                        tv_view_service_item.setTextColor(getResources().getColor(android.R.color.darker_gray));
                        lay_detail_item.setVisibility(View.VISIBLE);
                        list_view_item.setVisibility(View.GONE);
                        break;
                    case R.id.hosp_mobile:
                        // With no stored MEMBER_ID, stored preferences are cleared and the user is
                        // sent to the login page instead of placing a call.
                        String mID = SPUtils.getInstance(PhysicalPackageDetailActivity.this).get("MEMBER_ID", null);
                        if (StringUtils.isEmpty(mID)) {
                            showText("请登录！");
                            clearSharedPreferences();
                            doStartActivity(LoginActivity.class);
                        } else {
                            // Started before the request, so the row stays disabled for the full
                            // ten seconds whether the call succeeds, fails or is never sent for
                            // lack of network.
                            myCountDownTimer.start();
                            HttpParams params = new HttpParams();
                            params.put("memberId", SPUtils.getInstance(PhysicalPackageDetailActivity.this).get("MEMBER_ID", null));
                            params.put("hospId", hospID);
                            params.put("caller", SPUtils.getInstance(PhysicalPackageDetailActivity.this).get("LOGIN_ACCOUNT", null));
                            params.put("called", hospphone);
                            params.put("type", "3");
                            callinitDate(params);
                        }
                        break;
                }
            }
        };

    }
    /**
     * 立即预约倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the row stays unclickable until onFinish. Integer division
            // truncates, so 9990 ms left shows as 9s.
            hosp_mobile.setClickable(false);
            package_tv_view.setText("立即预约(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            package_tv_view.setText("立即预约");
            // The row becomes clickable again only here, when the countdown ends normally.
            hosp_mobile.setClickable(true);
        }
    }

    /**
     * 网络连接同步数据
     */

    private void callinitDate(HttpParams params) {
        // Without a connection nothing is sent and only a message is shown.
        if (NetWorkUtil.isNetworkConnected(this)) {
            PostRequest<JSONObject> post = OkGo.post(HttpUrlCode.api_doctor_call_url);
            post.tag("api_doctor_call_url");
            post.params(params);
            post.execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    showProgress();
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject data = response.body();
                    try {
                        // Only a return_code other than 200 is reported. A successful call shows
                        // nothing, and a reply without return_code is only logged.
                        if(200 != data.getInt("return_code")){
                            showText("呼叫失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // OkGo calls onFinish after both success and error, so the progress shown in
                    // onStart is hidden either way.
                    hideProgress();
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    // Transport and parse failures land here and show one generic error string.
                    showText(R.string.noNetWorkOrDateError);
                }
            });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }
    private void initDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            // Posts exPackageId and expects a "list" array of items, each with EX_TYPE_NAME and
            // subItem.
            PostRequest<JSONObject> post = OkGo.post(HttpUrlCode.api_physical_service_url);
            post.tag("api_physical_service_url");
            post.params(params);
            post.execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    PhysicalPackageDetailActivity.this.showProgress();
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject data = response.body();
                    try {
                        // Rows are appended and alist is never cleared, so another load would
                        // duplicate them. Each item needs both EX_TYPE_NAME and subItem. A bad
                        // item stops the loop and keeps the rows already added, which are still
                        // notified.
                        JSONArray jsonArray = data.getJSONArray("list");// 循环要显示的条数
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);// 获取json对象中的值
                            listEntity = new ListEntity();
                            listEntity.setTv01(json.getString("EX_TYPE_NAME"));
                            listEntity.setTv02(json.getString("subItem"));
                            alist.add(listEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The cast relies on the ListView's adapter being the Myadapter set in
                        // onAfterOnCreate.
                        Myadapter adapter = (Myadapter) list_view_item.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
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

    /*
    图片加载二
     */

    public void setimageload() {
//异步加载图片
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto) //加载中显示的图片
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)  //没有图片时显示的图片
                .showImageOnFail(R.drawable.loading_img_goto_error)  //加载失败时显示的图片
                .cacheInMemory(true)  // 缓存在内存中，即加载一次后不需要再次从网络加载，直接去缓存拿来用
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20)) //设置圆角图片
                .build();
    }

    /**
     * Fades an image in only the first time its URI finishes loading. The static synchronized list
     * records seen URIs for the whole process, and nothing here removes entries. As a result, a
     * later load of the same URI, even in a new activity, appears without the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped and its URI isn't recorded, so a later successful load of
            // it still fades in.
            if (loadedImage != null) {
                // The cast assumes the loaded view is an ImageView, as tv_view_img is.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade, applied on top of the rounded-corner displayer from the
                    // options.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * 适配器
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows appear only after initDate appends to alist and calls notifyDataSetChanged;
            // before that the list is empty.
            return alist.size();
        }

        @Override
        public Object getItem(int position) {
            return alist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reassigns the shared inflater field on every call.
            inflater = LayoutInflater.from(PhysicalPackageDetailActivity.this);
            Hodlerrr hodlerrr = null;
            // Only new rows inflate and build a holder; recycled views reuse the holder stored in
            // their tag.
            if (convertView == null) {
                // With a null parent, the layout_* attributes on the row layout's root are not
                // applied.
                convertView = inflater.inflate(R.layout.list_item_packgeservicedetail, null);
                TextView typeName = (TextView) convertView.findViewById(R.id.tv_view_typename);
                TextView content = (TextView) convertView.findViewById(R.id.tv_view_coneten);
                hodlerrr = new Hodlerrr();
                hodlerrr.typeName = typeName;
                hodlerrr.content = content;
                convertView.setTag(hodlerrr);
            }
            hodlerrr = (Hodlerrr) convertView.getTag();
            hodlerrr.typeName.setText(alist.get(position).getTv01());
            // toString drops the styling spans, so subItem markup is shown as plain text.
            hodlerrr.content.setText(Html.fromHtml(alist.get(position).getTv02()).toString());
            return convertView;
        }
    }

    /**
     * Caches a row's two TextViews so getView skips findViewById on recycled rows.
     */
    static class Hodlerrr {
        TextView typeName;
        TextView content;
    }
}

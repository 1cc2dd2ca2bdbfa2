/*
 * Shows one phone-consultation order with a doctor and lets the user request a call-back.
 * onAfterOnCreate reads username, doctorID and fileID from the intent and loads the order through
 * initDate, which fills the views and stores doctormobile, docworkstatus and fileid. The call
 * button later reads those stored fields, so it depends on initDate having succeeded. Confirming
 * the dialog sends callinitDate, whose reply either reports failure, opens recharge, or starts a
 * 15-second timer that locks the button. The activity registers itself in PublicWay.activityList,
 * and both the back button and the back key finish every activity in that list.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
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
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.photo.PublicWay;
import com.evvetra.system.view.iosdialog.AlertDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallDoctOderActivity extends SuperActivity {
    @InjectView(id = R.id.btnBack)
    Button btnBack;
    NoDoubleClickListener onClickListener;
    @InjectView(id = R.id.img_tel_cellphone)
    Button img_tel_cellphone;
    /**
     * Set from DOC_WORKSTATUS by initDate. The call button only proceeds when this equals "1", so
     * calling stays blocked until the order has loaded.
     */
    String docworkstatus;
    @InjectView(id = R.id.tv_view_content_two)
    TextView tv_view_content_two;
    @InjectView(id = R.id.tv_view_date)
    TextView tv_view_date;
    @InjectView(id = R.id.tv_view_name)
    TextView tv_view_name;
    @InjectView(id = R.id.tv_view_content)
    TextView tv_view_content;
    @InjectView(id = R.id.tv_view_docprice)
    TextView tv_view_docprice;
    @InjectView(id = R.id.tv_view_stust)
    TextView tv_view_stust;
    private DisplayImageOptions options;

    String doctorID;
    /**
     * The incoming file id, sent to initDate as "fileID". It is distinct from fileid, which comes
     * back in the response.
     */
    String fileID;
    /**
     * From DOC_MIBIL in the order response, and sent as "called" when requesting the call.
     */
    String doctormobile;
    @InjectView(id = R.id.list_item_doctor_name)
    TextView list_item_doctor_name;
    @InjectView(id = R.id.list_item_doctor_duties)
    TextView list_item_doctor_duties;
    @InjectView(id = R.id.list_item_doctor_hospital)
    TextView list_item_doctor_hospital;
    protected ImageLoader imageLoader;
    @InjectView(id = R.id.list_item_doctor_photo)
    ImageView list_item_doctor_photo;
    @InjectView(id = R.id.host_jj_tag)
    ImageView host_jj_tag;
    /**
     * From the response's "id" field, and sent as "fileId" with the call request. It stays null if
     * the order never loaded.
     */
    String fileid;
    /**
     * Request code handed to PaymentActivity.actionStartRecharge when the balance is insufficient.
     */
    private static final int ACTIVITY_REQUEST_CODE = 300;
    /**
     * 15000 ms total with 1000 ms ticks, so about 15 ticks during which the call button is locked.
     * It is created with the activity so onDestroy can cancel it even if it never started.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(15000, 1000);

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // Registered so that the back handlers can finish this screen together with the rest of
        // the listed activities.
        PublicWay.activityList.add(this);
        btnBack.setOnClickListener(onClickListener);
        img_tel_cellphone.setOnClickListener(onClickListener);
        setTranslucentStatus(true);
        setimageload();
        imageLoader = ImageLoader.getInstance();
        Intent in = getIntent();
        tv_view_name.setText(in.getStringExtra("username"));
        doctorID = in.getStringExtra("doctorID");
        fileID = in.getStringExtra("fileID");
        HttpParams params = new HttpParams();
        String userId = SPUtils.getInstance(CallDoctOderActivity.this).get("MEMBER_ID", null);
        params.put("memberId", userId);
        params.put("docId", doctorID);
        // A null fileID becomes an empty string, so the parameter is always present in the
        // request.
        params.put("fileID", fileID == null ? "" : fileID);
        initDate(params);
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int id = v.getId();
                if (id == R.id.btnBack) {
                    animateClickView(v, new BaseActivity.ClickAnimation() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                                if (null != PublicWay.activityList.get(i)) {
                                    PublicWay.activityList.get(i).finish();//关闭退出所有程序
                                }
                            }
                        }
                    });
                } else if (id == R.id.img_tel_cellphone) {
                    // The member id is re-read at tap time. An empty id clears preferences and
                    // opens login instead of calling.
                    String userId = SPUtils.getInstance(CallDoctOderActivity.this).get("MEMBER_ID", null);
                    if (StringUtils.isEmpty(userId)) {
                        //跳转登录
                        showText("请登录！");
                        clearSharedPreferences();
                        doStartActivity(LoginActivity.class);

                    } else {
                        // Comparing from the literal means a null docworkstatus (order not loaded
                        // yet) falls through to the offline message rather than throwing.
                        if ("1".equals(docworkstatus)) {
                            new AlertDialog(CallDoctOderActivity.this).builder()
                                    .setTitle("温馨提示")
                                    .setMsg("96320卫生热线将拨打您的" + SPUtils.getInstance(CallDoctOderActivity.this).get("LOGIN_ACCOUNT", null) + "的号码，请注意接听")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HttpParams params = new HttpParams();
                                            String userId = SPUtils.getInstance(CallDoctOderActivity.this).get("MEMBER_ID", null);
                                            params.put("memberId", userId);
                                            params.put("docId", doctorID);
                                            params.put("caller", SPUtils.getInstance(CallDoctOderActivity.this).get("LOGIN_ACCOUNT", null));
                                            params.put("called", doctormobile);
                                            params.put("type", "1");
                                            params.put("fileId", fileid);
                                            callinitDate(params);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();

                        } else {
                            showText("该医生不在线，请选择其他医生咨询！");
                        }
                    }
                }
            }
        };
    }

    /**
     * Must run before initDate's response arrives, because the image load there uses options. It
     * is called first in onAfterOnCreate for that reason. Rounded corners use radius 20, and one
     * error image covers both an empty URI and a failed decode.
     */
    public void setimageload() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto) // 设置图片一直在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_img_goto_error) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading_img_goto_error) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置图片下载后是否缓存在内存中
                .cacheOnDisk(true) // 设置图片下载后是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     * Every entry in "list" overwrites all views and stored fields, so with several entries the
     * last one wins. An empty list leaves everything unchanged and docworkstatus null. A missing
     * key throws JSONException, which stops the loop, so fields set after that point keep their
     * old values.
     */
    private void initDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_ordercall_file_next)
                    .tag("api_ordercall_file_next")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();

                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject ojb = jsonArray.getJSONObject(i);
                                    // Only "0" means the doctor has not replied yet. Any other
                                    // value shows the handled state.
                                    if (ojb.getString("replyStatus").equals("0")) {
                                        tv_view_stust.setText("等待医生回复");
                                    } else {
                                        tv_view_stust.setText("已处理");
                                    }
                                    tv_view_content_two.setText(StringUtils.IfTextNullToEmpty(ojb.getString("adviceTwoContent")));
                                    tv_view_date.setText(ojb.getString("createTime"));
                                    tv_view_content.setText(ojb.getString("adviceContent"));
                                    list_item_doctor_name.setText(ojb.getString("DOC_NAME"));
                                    list_item_doctor_duties.setText(ojb.getString("docDuty"));
                                    list_item_doctor_hospital.setText(ojb.getString("hosName"));
                                    // The decision uses EXPENSES_PRICE, but the text shown is
                                    // DOC_PRICE parsed as HTML, so markup in that field is
                                    // rendered rather than shown literally.
                                    if (ojb.getString("EXPENSES_PRICE").equals("0") || ojb.getString("EXPENSES_PRICE") == null) {
                                        tv_view_docprice.setText("免费");
                                    } else {
                                        tv_view_docprice.setText(Html.fromHtml(ojb.getString("DOC_PRICE")));
                                    }
                                    // Grade "10" shows the host_jj_tag badge. Any other grade
                                    // hides it with GONE, so it takes no layout space.
                                    if (ojb.getString("hosgrade").equals("10")) {
                                        host_jj_tag.setVisibility(View.VISIBLE);
                                    } else {
                                        host_jj_tag.setVisibility(View.GONE);
                                    }
                                    // Passing animateFirstListener fades the photo in only the
                                    // first time each URL is displayed.
                                    imageLoader.displayImage(ojb.getString("DOC_PHOTO_URL"), list_item_doctor_photo, options,
                                            animateFirstListener);
                                    doctormobile = ojb.getString("DOC_MIBIL").toString();
                                    docworkstatus = ojb.getString("DOC_WORKSTATUS").toString();
                                    fileid = ojb.getString("id").toString();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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

    /**
     * Asks the server to set up the call. 201 reports failure. 202 means insufficient balance:
     * preferences are cleared and recharge opens with ACTIVITY_REQUEST_CODE. A reply without
     * return_code throws and starts nothing.
     */
    private void callinitDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_doctor_call_url)
                    .tag("api_doctor_call_url")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();

                            try {
                                // 201 and 202 skip the countdown. Every other code starts it.
                                if (jsonObject.getString("return_code").toString().equals("201")) {
                                    showText("呼叫失败！");
                                } else if (jsonObject.getString("return_code").toString().equals("202")) {
                                    showText("余额不足，请先充值！");
                                    clearSharedPreferences();
                                    PaymentActivity.actionStartRecharge(CallDoctOderActivity.this, "电话咨询充值", "请输入充值金额：", ACTIVITY_REQUEST_CODE);

                                } else {
                                    myCountDownTimer.start();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finishing every listed activity, the key is consumed by returning true, so the
        // default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();//关闭退出所有程序
                }
            }
            return true;
        }
        // Other keys reach the superclass handler.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so that no tick or finish callback touches the button after
        // destruction.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Each tick marks the button non-clickable and shows the calling text; the first tick comes
     * right after start(). onFinish restores the consult label and clickability, so the button
     * reopens about 15 s after a successful request.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            img_tel_cellphone.setClickable(false);
            img_tel_cellphone.setText("呼叫中…");
        }

        @Override
        public void onFinish() {
            img_tel_cellphone.setText("电话咨询");
            img_tel_cellphone.setClickable(true);
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so one list is shared by every instance for the life of the
         * process. A URL seen on an earlier visit is therefore not faded in again.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped without recording the URL, so a later successful load of
            // the same image still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 500 ms, and only the first display of each URI is recorded.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Initialized with the instance, so it already exists when initDate's response passes it to
     * the image loader.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}

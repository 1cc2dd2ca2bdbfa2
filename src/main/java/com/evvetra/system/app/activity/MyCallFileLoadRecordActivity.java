/*
 * Shows one consultation record and lets the user add a follow-up description to it. On creation,
 * onAfterOnCreate builds a query from the stored member id and the doctorID and fileId intent
 * extras, and initDate posts it. The response fills the views and overwrites doctorID and fileID.
 * The send button posts the trimmed follow-up text with fileID, and a 200 return_code opens
 * CallDoctOderActivity carrying both ids. Both network paths check connectivity first and show a
 * progress indicator from onStart until onFinish.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe : 病历详情界面
 */
public class MyCallFileLoadRecordActivity extends SuperActivity {

    /**
     * Back button; its click closes the screen once the click animation has run.
     */
    @InjectView(id = R.id.btnBack)
    Button btnBack;

    /**
     * Send button; its click checks the follow-up text before submitting anything.
     */
    @InjectView(id = R.id.lay_view_send)
    Button lay_view_send;
    @InjectView(id = R.id.tv_patient_name)
    TextView tv_patient_name;//患者姓名
    @InjectView(id = R.id.speed_consult_submit_description)
    TextView speed_consult_submit_description;//病情描述
    /**
     * Filled from adviceTwoContent by initDate and read back, trimmed, when the send button is
     * pressed.
     */
    @InjectView(id = R.id.speed_consult_submit_description_tow)
    TextView speed_consult_submit_description_tow;//继续向医生描述
    @InjectView(id = R.id.tv_view_money)
    TextView tv_view_money;//费用
    @InjectView(id = R.id.tv_view_date)
    TextView tv_view_date;//创建时间
    @InjectView(id = R.id.tv_view_lengdate)
    TextView tv_view_lengdate;//通话时长
    @InjectView(id = R.id.tv_view_stust)
    TextView tv_view_stust;//回复状态
    @InjectView(id = R.id.tv_doctor_name)
    TextView tv_doctor_name;//医生信息
    /**
     * Hidden while replyStatus is "0" and shown for any other status, together with
     * rv_doctor_speciality_01.
     */
    @InjectView(id = R.id.rv_doctor_speciality)
    RelativeLayout rv_doctor_speciality;


    @InjectView(id = R.id.rv_doctor_speciality_01)
    LinearLayout rv_doctor_speciality_01;
    @InjectView(id = R.id.v_doctor_speciality)
    TextView v_doctor_speciality;//医生回复内容

    /**
     * Built in beforeInitActivity and attached to both buttons in onAfterOnCreate, so it must
     * exist before that point.
     */
    NoDoubleClickListener onClickListener;
    protected ImageLoader imageLoader;

    /**
     * Both ids start from the intent extras, are overwritten by each element of the detail
     * response, and are read by the send path and passed to the next screen.
     */
    String doctorID,fileID;

    private DisplayImageOptions options;//图片加载参数设定
    /**
     * One instance per activity, but the list of displayed URIs it checks is static and shared.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();//图片加载类


    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);

        // If onClickListener were still null here, both buttons would get a null listener and not
        // respond.
        btnBack.setOnClickListener(onClickListener);
        lay_view_send.setOnClickListener(onClickListener);

        setTranslucentStatus(true);
        setimageload();
        imageLoader = ImageLoader.getInstance();

        Intent intentCall = getIntent();
        HttpParams httpParams = new HttpParams();
        // The member id comes from stored preferences under MEMBER_ID; the empty boolean array
        // passes no replace flag, so the library's default applies.
        httpParams.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
        doctorID = intentCall.getStringExtra("doctorID");
        httpParams.put("docId", doctorID, new boolean[0]);
        // The incoming extra key is "fileId". The field fileID starts from it.
        fileID = intentCall.getStringExtra("fileId");
        httpParams.put("fileId", fileID, new boolean[0]);
        // The detail request starts at once, so the views stay empty until its response arrives.
        initDate(httpParams);
    }



    @Override
    protected void beforeInitActivity() {

        // NoDoubleClickListener is the filter for repeated taps, so both actions go through
        // onNoDoubleClick.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int id = v.getId();
                if (id == R.id.btnBack) {
                    // finish() is not called directly; it runs from the ClickAnimation callback
                    // passed to animateClickView.
                    animateClickView(v, new BaseActivity.ClickAnimation() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else if (id == R.id.lay_view_send) {
                    // Text that is empty after trimming blocks the submit. For example, "   "
                    // trims to "", so the user gets a prompt, focus moves to the field, and no
                    // request is sent.
                    if (TextUtils.isEmpty(speed_consult_submit_description_tow.getText().toString().trim())) {
                        showText("请补充您要描述的问题");
                        speed_consult_submit_description_tow.requestFocus();
                        return;
                    }

                    HttpParams httpParams = new HttpParams();
                    httpParams.put("memberId", SPUtils.getInstance(MyCallFileLoadRecordActivity.this).get("MEMBER_ID", null), new boolean[0]);
                    // fileID comes from the intent, and the detail response replaces it.
                    httpParams.put("id", fileID, new boolean[0]);
                    // The same trimmed text that passed the check is sent, so leading and trailing
                    // spaces never reach the server.
                    httpParams.put("adviceTwoContent", speed_consult_submit_description_tow.getText().toString().trim(), new boolean[0]);
                    nextfileinitDate(httpParams);
                }
            }
        };
    }


    /**
     * 提交补充说明
     *
     * @param httpParams
     */
    private void nextfileinitDate(HttpParams httpParams) {
        // Without a connection only a message is shown and no request is made; the same rule
        // applies in initDate.
        if (NetWorkUtil.isNetworkConnected(this)) {
            // The tag names this request, so OkGo can cancel it by that tag.
            OkGo.<JSONObject>post(HttpUrlCode.api_call_file_next_update)
                    .tag("api_call_file_next_update")
                    .params(httpParams)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }


                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                // Only a return_code of exactly 200 counts as success. A missing
                                // or non-integer return_code throws JSONException, which is only
                                // printed, so the user sees no message.
                                if (200 == jsonObject.getInt("return_code")) {
                                    Intent intentCall = new Intent(MyCallFileLoadRecordActivity.this, CallDoctOderActivity.class);
                                    intentCall.putExtra("doctorID", doctorID);
                                    // The outgoing extra key is "fileID", not the "fileId" key
                                    // read on entry.
                                    intentCall.putExtra("fileID", fileID);
                                    doStartActivity(intentCall);
                                } else {
                                    showText("提交补充说明失败！");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after both success and error, so the progress
                            // indicator is always cleared.
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            // The callback's own error handling runs before the generic error
                            // message is shown.
                            super.onError(response);
                            showText(R.string.noNetWorkOrDateError);
                        }

                    });

        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * 病历资料详情页
     *
     * @param httpParams
     */
    private void initDate(HttpParams httpParams) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_call_file_order_queryUpload)
                    .tag("api_call_file_order_queryUpload")
                    .params(httpParams)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }


                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                // A missing "list" throws JSONException, which is only printed, so
                                // no view is filled. An empty list also leaves every view
                                // unchanged.
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // Each element overwrites the same views and ids, so with several
                                // elements the last one decides what is shown. For example, with
                                // elements for id 5 and then id 7, fileID ends as 7.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // getString throws when a key is missing, which aborts the
                                    // rest of this element and any later elements.
                                    tv_patient_name.setText(jo.getString("MEMBER_NAME"));
                                    tv_doctor_name.setText(jo.getString("DOC_NAME"));
                                    speed_consult_submit_description.setText(jo.getString("adviceContent"));
                                    String recontent = "";
                                    // A JSON null or a missing adviceTwoContent gives an empty
                                    // string, so stale text is cleared instead of showing "null".
                                    if (!jo.isNull("adviceTwoContent")){
                                        recontent = jo.getString("adviceTwoContent");
                                    }
                                    speed_consult_submit_description_tow.setText(recontent);
                                    // Only the exact string "0" counts as waiting for a reply; any
                                    // other status, such as "1", shows the reply content.
                                    if (jo.getString("replyStatus").equals("0")) {
                                        tv_view_stust.setText("等待医生回复");
                                        rv_doctor_speciality.setVisibility(View.GONE);
                                        rv_doctor_speciality_01.setVisibility(View.GONE);
                                    } else {
                                        tv_view_stust.setText("已处理");
                                        rv_doctor_speciality.setVisibility(View.VISIBLE);
                                        v_doctor_speciality.setText(jo.getString("replyContent"));
                                        rv_doctor_speciality_01.setVisibility(View.VISIBLE);
                                    }
                                    // The shown amount is DOC_PRICE, while the free-or-paid choice
                                    // rests on EXPENSES_PRICE. For example, EXPENSES_PRICE "0"
                                    // shows 免费 whatever DOC_PRICE holds.
                                    if (!(jo.getString("EXPENSES_PRICE").equals("0")) && jo.getString("EXPENSES_PRICE") != null) {
                                        tv_view_money.setText("￥" + jo.getString("DOC_PRICE"));
                                    } else {
                                        tv_view_money.setText("免费");
                                    }
                                    // A calltime of "0" shows 待确认; any other value is parsed as an
                                    // int and formatted by StringUtils.secToTime.
                                    if (!(jo.getString("calltime").equals("0")) && jo.getString("calltime") != null) {
                                        tv_view_lengdate.setText(StringUtils.secToTime(Integer.parseInt(jo.getString("calltime"))));
                                    } else {
                                        tv_view_lengdate.setText("待确认");
                                    }
                                    // The creation time is shown exactly as the server sends it,
                                    // without any formatting.
                                    tv_view_date.setText(jo.getString("createTime"));
                                    // fileID and doctorID replace the intent values here. Both
                                    // feed the supplement submit and the next screen.
                                    // Until this response arrives, a submit sends the intent's id.
                                    fileID = jo.getString("id");
                                    doctorID = jo.getString("docId");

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
     * 图片加载设置
     */
    public void setimageload() {
        // The options are cached in memory and drawn with a corner radius of 20 pixels; empty or
        // failed loads fall back to the error drawable.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading_img_goto_error)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .displayer(new RoundedBitmapDisplayer(20)) //是否设置为圆角，弧度为多少
                .build();//构建完成
    }

    /**
     * 动画监听设置
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every listener instance and grows for as
         * long as the process lives.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>()); //显示图片

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap, which skips the animation and leaves the URI
            // unrecorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Each URI fades in only on its first display. For example, loading the same URI
                // twice fades it the first time and shows it directly the second time.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 500 milliseconds, and view is cast to ImageView, so this
                    // listener expects image views.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}

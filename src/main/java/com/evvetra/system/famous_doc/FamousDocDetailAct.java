/*
 * Shows one doctor's detail page. onCreate takes a DocBean from the launching Intent, closes the
 * screen if there is none, and otherwise posts memberId and docId to the doctor-detail endpoint.
 * The first entry of the response's "list" array replaces docBean, fills the views through
 * SetDocView and sets the weekly schedule text. The click handler then reads that same docBean to
 * open the phone or image-text consultation screens, or to follow or unfollow the doctor. The
 * follow callbacks update the bean's attention flag, so the next click sends the opposite request.
 * A 15-second countdown timer, cancelled in onDestroy, marks the phone button as calling after a
 * call request returns an accepted code.
 */
package com.evvetra.system.famous_doc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.i12320.uikit.textview.ExpandableTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.famous_doc.call_consult.CallConsultAct;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：名医详细资料页面
 */
public class FamousDocDetailAct extends HDBaseWhiteActivity {
    /**
     * 传递 DocBean 的键
     */
    public static final String DOC_BEAN = "DocBean";
    /**
     * Log tag used by actionStart when it is given a context that is not an Activity.
     */
    private static final String TAG = "FamousDocDetailAct";
    /**
     * Request code passed to the recharge screen when the call endpoint answers with return_code
     * "202".
     */
    private static final int ACTIVITY_REQUEST_CODE = 300;
    /**
     * Made visible only when isFamousDoctor equals 1, and hidden for any other value.
     */
    @BindView(R.id.iv_famous_logo)
    ImageView ivFamousLogo;
    /**
     * 医生头像 imageView
     */
    @BindView(R.id.iv_doc_photo)
    ImageView ivDocPhoto;
    /**
     * 功能描述：医生姓名
     */
    @BindView(R.id.tv_my_docName)
    TextView tvMyDocName;
    /**
     * 功能描述：职称
     */
    @BindView(R.id.v_doctor_duties)
    TextView vDoctorDuties;
    /**
     * 功能描述：级别
     */
    @BindView(R.id.v_doctor_type)
    TextView vDoctorType;

    /**
     * 功能描述：医院 |科室
     */
    @BindView(R.id.tv_doc_hosp_dep)
    TextView tvDocHospDep;
    /**
     * 功能描述：擅长技能描述
     */
    @BindView(R.id.tv_famous_skill)
    ExpandableTextView tvFamousSkill;
    /**
     * 功能描述：医生简介
     */
    @BindView(R.id.tv_famous_des)
    ExpandableTextView tvFamousDes;
    /**
     * Receives the multi-line weekly schedule from getDoctorWorkTimeText, one line for each day
     * that has a time.
     */
    @BindView(R.id.tv_famous_consultTime)
    RadioButton tvFamousConsultTime;
    /**
     * 功能描述：图文咨询费用
     */
    @BindView(R.id.tv_famous_ConsultPrice)
    TextView tvFamousConsultPrice;
    /**
     * Shows textconsultation with literal backslash-n pairs turned into line breaks. It is left
     * unchanged when that text is empty.
     */
    @BindView(R.id.tv_famous_consultHint)
    RadioButton tvFamousConsultHint;

    /**
     * 功能描述：电话（包含超时）咨询费用
     */
    @BindView(R.id.tv_famous_callPrice)
    TextView tvFamousCallPrice;

    /**
     * Holds the same per-consultation price text as tvFamousConsultPrice, or stays empty when that
     * price is 0.
     */
    @BindView(R.id.tv_famous_reConsult)
    TextView tv_famous_reConsult;
    /**
     * Its label switches between 关注 and 已关注 following hasAttention. It is enabled only once the
     * detail response has at least one list entry.
     */
    @BindView(R.id.tv_famous_follow)
    TextView tv_famous_follow;

    /**
     * 功能描述：电话咨询
     */
    @BindView(R.id.tv_phone_Consult)
    TextView tvPhoneConsult;
    /**
     * 功能描述：图文咨询||待开通咨询服务
     */
    @BindView(R.id.tv_TI_Consult)
    TextView tvTIConsult;

    /**
     * Starts as the bean from the Intent and is replaced by the server's first list entry. Clicks
     * read it directly, so before the response arrives they act on the Intent's copy.
     */
    private DocBean docBean;
    /**
     * Built in onCreate: a placeholder drawable and a circular crop, applied to the doctor photo
     * in SetDocView.
     */
    private RequestOptions options;

    /**
     * Runs for 15000 ms with a tick each 1000 ms. onTick keeps the phone button locked and
     * onFinish unlocks it.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(15 * 1000, 1000);

    @Override
    protected int getContentViewId() {
        return R.layout.activity_famous_doc_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the Intent carries no extras. docBean then stays null and
        // the check below closes the screen.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            docBean = (DocBean) bundle.getSerializable(DOC_BEAN);
        }
        // Without a bean there is no docId to request. The return is needed because finish() does
        // not end onCreate, so the request below would otherwise still run.
        if (docBean == null) {
            showToast("错误，未传入数据！！");
            finish();
            return;
        }
        // Built before the request starts so that SetDocView can apply it as soon as data arrives.
        options = new RequestOptions()
                .placeholder(R.drawable.ptt_notification_icon_doctor)
                .circleCrop();
        Pre_getDocDetail();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its callbacks from touching the phone button after the
        // activity is destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 功能描述:获取医生数据
     */
    private void Pre_getDocDetail() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId());
        // The docId here comes from the Intent's bean, since the server copy is not loaded yet.
        httpParams.put("docId", docBean.getDOC_ID());
        getDocDetailData(httpParams);
    }

    /**
     * 描述：Activity之间的跳转
     *
     * @param context
     * @param docBean 医生数据包
     */
    public static void actionStart(Context context, DocBean docBean) {
        // Android rejects startActivity from a non-Activity context when FLAG_ACTIVITY_NEW_TASK is
        // not set. Such contexts are only logged, and no screen opens.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, FamousDocDetailAct.class);
            intent.putExtra(DOC_BEAN, docBean);
            context.startActivity(intent);
        } else {
            Log.e(TAG, "context is not Activity");
        }
    }

    /**
     * 功能描述：获取医生数据
     *
     * @param params
     */
    private void getDocDetailData(HttpParams params) {
        // The tag names the request so that OkGo can find it by tag, for example to cancel it.
        PostRequest postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_doctor_detail_url)
                .tag("api_doctor_detail_url");
        postRequest.params(params);
        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // The progress indicator shows here and is hidden in onFinish, which runs after
                // both success and error.
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject1 = response.body();
                try {
                    // The value is not kept. getInt still throws JSONException when the key is
                    // missing or not numeric, and the catch then skips the list and the button
                    // update.
                    jsonObject1.getInt("imageTextConsultFlag");
                    JSONArray jsonArray = jsonObject1.getJSONArray("list");
                    // With an empty list, docBean stays the Intent's bean and the views stay
                    // unfilled. The image-text button below is still set from that bean.
                    if (jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // Gson maps the first entry onto a new DocBean, so every field is
                        // replaced, including hasAttention.
                        docBean = gson.fromJson(jsonObject.toString(), DocBean.class);
                        SetDocView();
                        // The schedule is read from the raw JSON entry rather than from the bean.
                        tvFamousConsultTime.setText(getDoctorWorkTimeText(jsonObject));
                        tv_famous_follow.setEnabled(true);
                    }
                    if (docBean == null) {
                        return;
                    }
                    // When isConsultAuth is 0, the button is disabled and greyed. Any other value
                    // enables it in white. SetDocView handles only the 0 case, so this branch is
                    // what restores the enabled look.
                    if (docBean.getIsConsultAuth() == 0) {
                        tvTIConsult.setEnabled(false);
                        tvTIConsult.setTextColor(Color.DKGRAY);
                        tvTIConsult.setText("图文咨询\n未开通");
                    } else {
                        tvTIConsult.setEnabled(true);
                        tvTIConsult.setTextColor(Color.WHITE);
                        tvTIConsult.setText("图文咨询");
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
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    private void SetDocView() {
        // Loads the photo with the placeholder and circular crop from options.
        Glide.with(this).load(docBean.getDOC_PHOTO_URL())
                .apply(options)
                .into(ivDocPhoto);
        setToolbarTitle(String.format("名医问诊：%s", docBean.getDOC_NAME()));
        tvMyDocName.setText(docBean.getDOC_NAME());
        vDoctorDuties.setText(docBean.getDocDuty());
        vDoctorType.setText(docBean.getDocType());
        // For example, hospital "A" and department "B" give "A | B".
        tvDocHospDep.setText(String.format("%s | %s", docBean.getHosName(), docBean.getDepartName()));
        // Skill and description arrive as HTML and are rendered as styled text.
        tvFamousSkill.setText(Html.fromHtml(docBean.getDOC_SKILL()));
        tvFamousDes.setText(Html.fromHtml(docBean.getDOC_DESCRIGE()));
        if (1 == docBean.getIsFamousDoctor()) {
            ivFamousLogo.setVisibility(View.VISIBLE);
        } else {
            ivFamousLogo.setVisibility(View.GONE);
        }
        // A price of 0 leaves both price labels empty instead of showing a zero price.
        if (docBean.getDocImageTextMoney() == 0) {
            tvFamousConsultPrice.setText("");
            tv_famous_reConsult.setText("");
        } else {
            // The formatted price gets a "/次" suffix and goes into both price labels.
            String priceText = String.format("%s/次", StringUtils.insertComma(docBean.getDocImageTextMoney(), 2));
            tvFamousConsultPrice.setText(priceText);
            tv_famous_reConsult.setText(priceText);
        }

        // EXPENSES_PRICE decides whether a phone price is shown, but the label shows STAND_PRICE.
        // For example, STAND_PRICE "30" gives "￥30".
        if (TextUtils.isEmpty(docBean.getEXPENSES_PRICE()) || "0".equals(docBean.getEXPENSES_PRICE())) {
            tvFamousCallPrice.setText("");
        } else {
            tvFamousCallPrice.setText(String.format("￥%s", docBean.getSTAND_PRICE()));
        }
        {
            // When JISHUS is non-empty and not "0", an overage line is appended to whatever the
            // label holds, e.g. "￥30\n超出￥5". This happens even when the price part was left empty.
            if (!TextUtils.isEmpty(docBean.getJISHUS()) && !"0".equals(docBean.getJISHUS())) {
                tvFamousCallPrice.append("\n超出￥" + docBean.getOVER_PRICE());
            }
        }

        // Only the offline status relabels the button. The click handler checks the same status
        // again before opening the call screen.
        if (docBean.getDOC_WORKSTATUS() == 0) {
            tvPhoneConsult.setText("电话咨询\n已下线");
        }

        if (docBean.getIsConsultAuth() == 0) {
            tvTIConsult.setEnabled(false);
            tvTIConsult.setTextColor(Color.DKGRAY);
            tvTIConsult.setText("图文咨询\n未开通");
        }
        // 0 shows the follow label, and any other value shows the followed label.
        if (docBean.getHasAttention() == 0) {
            tv_famous_follow.setText("关注");
        } else {
            tv_famous_follow.setText("已关注");
        }
        if (!TextUtils.isEmpty(docBean.getTextconsultation())) {
            // Replaces each two-character backslash-n sequence from the server with a real
            // newline.
            String textconsultation = docBean.getTextconsultation().replace("\\n", "\n");
            tvFamousConsultHint.setText(textconsultation);
        }
    }

    @OnClick({R.id.tv_phone_Consult, R.id.tv_famous_follow, R.id.tv_TI_Consult})
    public void onClick(View view) {
        // Every action first requires login. A user who is not logged in gets a toast and is sent
        // to login instead.
        switch (view.getId()) {
            case R.id.tv_phone_Consult:
                if (isLogin()) {
                    // An offline doctor only gets a toast, so the call screen never opens.
                    if (docBean.getDOC_WORKSTATUS() == 0) {
                        showToast("医生电话咨询已下线，请选择其他医生电话咨询或进行图文咨询！");
                    } else {
                        startToCallConsultAct();
                    }
                } else {
                    showToast("请先登录!");
                    startLogin();
                }
                break;
            case R.id.tv_TI_Consult:
                if (isLogin()) {
                    startToPsyConsultAct();
                } else {
                    showToast("请先登录!");
                    startLogin();
                }
                break;
            case R.id.tv_famous_follow:
                if (isLogin()) {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("memberId", getMemberId());
                    httpParams.put("docId", docBean.getDOC_ID());
                    // hasAttention picks follow or unfollow. The callbacks flip it on return_code
                    // 200, so the next click sends the other request.
                    if (docBean.getHasAttention() == 0) {
                        api_followDoc(httpParams);
                    } else {
                        api_cancelFollowDoc(httpParams);
                    }
                } else {
                    showToast("请先登录!");
                    startLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：启动图文咨询页面
     */
    private void startToPsyConsultAct() {
        // Guards the launch. docBean is normally non-null here, because onCreate closes the screen
        // when it is missing.
        if (docBean == null) {
            showToast("未获取到医生数据,请退出当前页面重试");
            return;
        }
        Intent intent = new Intent(this, ConsultPsyAct.class);
        // The key "DocBean" has the same value as DOC_BEAN.
        intent.putExtra("DocBean", docBean);
        startActivity(intent);
    }

    /**
     * 功能描述：启动医生语音电话咨询页面
     */
    private void startToCallConsultAct() {
        if (docBean == null) {
            showToast("未获取到医生数据,请退出当前页面重试");
            return;
        }
        Intent intent = new Intent(this, CallConsultAct.class);
        intent.putExtra("DocBean", docBean);
        startActivity(intent);
    }

    private void showCallConsultDialog() {
        // The dialog text includes the saved login account, or an empty string when none is
        // stored. Confirming runs pre_CallDoc.
        new MaterialDialog.Builder(this).title("温馨提示")
                .content(String.format("12320卫生热线将拨打您的%s的号码，请注意接听", SPUtils.getInstance(this).getString("LOGIN_ACCOUNT", "")))
                .positiveText(R.string.confirm)
                .onPositive((dialog, which) -> {
                    pre_CallDoc();
                }).negativeText(R.string.Cancel)
                .show();
    }

    /**
     * 参数(memberId,docId,caller,called,type,fileId)
     */
    private void pre_CallDoc() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId());
        httpParams.put("docId", docBean.getDOC_ID());
        // caller is the saved login account, null when none is stored. called is the doctor's
        // number from the bean.
        httpParams.put("caller", SPUtils.getInstance(this).get("LOGIN_ACCOUNT", null));
        httpParams.put("called", docBean.getDOC_MIBIL());
        // type "1" and an empty fileId are sent as fixed values on each call.
        httpParams.put("type", "1");
        httpParams.put("fileId", "");
        api_callDoc(httpParams);
    }

    private void api_callDoc(HttpParams httpParams) {
        PostRequest postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_doctor_call_url)
                .tag("api_doctor_call_url");
        postRequest.params(httpParams);
        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    // return_code is compared as a string. "201" shows a failure toast, and "202"
                    // shows a balance toast and opens recharge with ACTIVITY_REQUEST_CODE.
                    // getString throws JSONException when the key is missing, and the catch only
                    // logs it.
                    if (jsonObject.getString("return_code").toString().equals("201")) {
                        showToast("呼叫失败！");
                    } else if (jsonObject.getString("return_code").toString().equals("202")) {
                        showToast("余额不足，请先充值！");
                        PaymentActivity.actionStartRecharge(FamousDocDetailAct.this, "电话咨询充值", "请输入充值金额：", ACTIVITY_REQUEST_CODE);
                    } else {
                        // Any other code starts the countdown, so the phone button shows the
                        // calling text and cannot be clicked for 15 seconds.
                        myCountDownTimer.start();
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
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * Builds one line per day in Monday-to-Sunday order, skipping values that
     * StringUtils.isEmptyNULL rejects. For example, only mondaytime "8:00-12:00" and fridaytime
     * "14:00-17:00" give "星期一：8:00-12:00\n星期五：14:00-17:00\n". With no times, the result is an
     * empty string.
     */
    private String getDoctorWorkTimeText(JSONObject jsonObject) throws JSONException {
        StringBuilder stringBuilder = new StringBuilder();
        String mondayTime = jsonObject.optString("mondaytime");
        if (!StringUtils.isEmptyNULL(mondayTime)) {
            stringBuilder.append(String.format("星期一：%s\n", mondayTime));
        }
        // Every weekday uses optString, so an absent key reads as empty and that day is skipped.
        String tuesdayTime = jsonObject.optString("tuesdaytime");
        if (!StringUtils.isEmptyNULL(tuesdayTime)) {
            stringBuilder.append(String.format("星期二：%s\n", tuesdayTime));
        }
        String wendesdayTime = jsonObject.optString("wednesdaytime");
        if (!StringUtils.isEmptyNULL(wendesdayTime)) {
            stringBuilder.append(String.format("星期三：%s\n", wendesdayTime));
        }

        String thursdayTime = jsonObject.optString("thuresdaytime");
        if (!StringUtils.isEmptyNULL(thursdayTime)) {
            stringBuilder.append(String.format("星期四：%s\n", thursdayTime));
        }
        String fridayTime = jsonObject.optString("fridaytime");
        if (!StringUtils.isEmptyNULL(fridayTime)) {
            stringBuilder.append(String.format("星期五：%s\n", fridayTime));
        }
        String saturdayTime = jsonObject.optString("saturdaytime");
        if (!StringUtils.isEmptyNULL(saturdayTime)) {
            stringBuilder.append(String.format("星期六：%s\n", saturdayTime));
        }
        String sundayTime = jsonObject.optString("sundaytime");
        if (!StringUtils.isEmptyNULL(sundayTime)) {
            stringBuilder.append(String.format("星期日：%s\n", sundayTime));
        }
        return stringBuilder.toString();
    }

    private void api_followDoc(HttpParams httpParams) {
        PostRequest postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_doctor_follow_url)
                .tag("api_doctor_follow_url");
        postRequest.params(httpParams);
        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    // Here return_code is read as an int. 200 updates the label and the bean, and
                    // any other value only shows a failure toast.
                    if (200 == jsonObject.getInt("return_code")) {
                        showToast("关注成功");
                        tv_famous_follow.setText("已关注");
                        docBean.setHasAttention(1);
                    } else {
                        showToast("关注失败！");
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
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    private void api_cancelFollowDoc(HttpParams httpParams) {
        // Unfollowing posts the same memberId and docId to a separate endpoint. Success resets
        // hasAttention to 0 so the next click follows again.
        PostRequest postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_nofollow_list_url)
                .tag("api_nofollow_list_url");
        postRequest.params(httpParams);
        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    if (200 == jsonObject.getInt("return_code")) {
                        showToast("取消关注成功");
                        tv_famous_follow.setText("关注");
                        docBean.setHasAttention(0);
                    } else {
                        showToast("取消关注失败！");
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
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * A non-static inner class, so its callbacks reach the activity's tvPhoneConsult directly.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * Callback fired at intervals specified by countDownInterval.
         *
         * @param millisInFuture    The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
         * @param countDownInterval The interval along the way to receive onTick(long) callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The null check keeps a tick from failing when the view is not bound.
            if (null != tvPhoneConsult) {
                // Repeated on each tick, so the button stays unclickable and labelled as calling
                // until onFinish restores both.
                tvPhoneConsult.setClickable(false);
                tvPhoneConsult.setText("呼叫中…");
            }
        }

        @Override
        public void onFinish() {
            if (null != tvPhoneConsult) {
                tvPhoneConsult.setText("电话咨询");
                tvPhoneConsult.setClickable(true);
            }
        }
    }

}

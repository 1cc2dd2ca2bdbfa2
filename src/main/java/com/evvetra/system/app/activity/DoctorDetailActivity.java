/*
 * Shows one doctor's profile and lets the user follow or unfollow the doctor, start a text
 * consult, or request a phone call. The doctor id and mode arrive through the launching intent,
 * either inside an "arrjson" JSON string or as separate extras; a missing id closes the page at
 * once. Each onStart posts the doctor-detail request, and its response fills the views and the
 * fields that later clicks need: name, price, mobile, work status and DocBean. One no-double-click
 * listener routes every button, checks for a logged-in member first, and then calls the matching
 * request method. A 15-second timer locks the phone row after a call request, and a local
 * broadcast closes the page from elsewhere.
 */
package com.evvetra.system.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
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
import com.evvetra.system.R;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.ConsultTextAct;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.coursetable.CourseModel;
import com.evvetra.system.coursetable.CourseTableTest2Layout;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.iosdialog.AlertDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生信息(非聊天界面的其它页面界面)
 */
public class DoctorDetailActivity extends SuperActivity {
    /** 不收缩，不展开 */
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    /** 文本内容处于收缩状态 */
    private static final int SHRINK_UP_STATE = 1;
    /** 文本内容处于展开状态 */
    private static final int SPREAD_STATE = 2;

    /** 描述内容收缩时的显示行数 */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    /** 描述内容处于收缩状态 */
    private static final int V_SHRINK_UP_STATE = 1;
    /** 描述内容处于展开状态 */
    private static final int V_SPREAD_STATE = 2;

    /**
     * Created and registered in registerBaseBroadcast; onDestroy unregisters it only when it is
     * non-null.
     */
    private BaseBroadcastReceiver broadcast;

    @InjectView(id = R.id.btnBack)
    ImageView btnBack;

    /**
     * Follow and unfollow are shown one at a time: the detail response's hasAttention chooses the
     * pair's visibility, and a successful follow or unfollow request swaps them.
     */
    @InjectView(id = R.id.tv_view_follow)
    LinearLayout tv_view_follow;

    @InjectView(id = R.id.tv_view_off_follow)
    LinearLayout tv_view_off_follow;

    @InjectView(id = R.id.v_doctor_abstract)
    TextView v_doctor_abstract;

    @InjectView(id = R.id.v_doctor_duties)
    TextView v_doctor_duties;

    @InjectView(id = R.id.v_doctor_hospname)
    TextView v_doctor_hospname;

    /**
     * Filled by imageLoader with the rounded-corner options built in setimageload, and faded in on
     * the first display of each URL.
     */
    @InjectView(id = R.id.v_doctor_img)
    ImageView v_doctor_img;

    @InjectView(id = R.id.v_doctor_name)
    TextView v_doctor_name;

    @InjectView(id = R.id.v_doctor_speciality)
    TextView v_doctor_speciality;

    @InjectView(id = R.id.speciality_spread)
    ImageView speciality_spread;

    @InjectView(id = R.id.speciality_shrink_up)
    ImageView speciality_shrink_up;

    @InjectView(id = R.id.title)
    RelativeLayout title;

    @InjectView(id = R.id.v_doctor_type)
    TextView v_doctor_type;

    @InjectView(id = R.id.speciality_spread_text)
    TextView speciality_spread_text;

    @InjectView(id = R.id.v_doctor_dep)
    TextView v_doctor_dep;

    /** 咨询文字,简介信息 */
    @InjectView(id = R.id.tv_textconsultation)
    TextView tv_textconsultation;

    /** 简介展开/收缩图标和文字 */
    @InjectView(id = R.id.abst_spread)
    ImageView abst_spread;
    @InjectView(id = R.id.abst_shrink_up)
    ImageView abst_shrink_up;
    @InjectView(id = R.id.abst_spread_text)
    TextView abst_spread_text;

    /**
     * 医生在线状态
     */
    @InjectView(id = R.id.v_doctor_workstatus)
    TextView v_doctor_workstatus;

    /**
     * Made visible only when the hosgrade tag equals "10"; any other value, including the "11"
     * default, hides it.
     */
    @InjectView(id = R.id.host_jj_tag)
    ImageView host_jj_tag;

    /**
     * 电话咨询布局
     */
    @InjectView(id = R.id.ll_CallConsult)
    LinearLayout ll_CallConsult;

    /** 图文咨询 */
    @InjectView(id = R.id.v_file_Text)
    LinearLayout btn_Consult_text;

    /** 电话咨询 */
    @InjectView(id = R.id.v_file_zixu)
    LinearLayout v_file_zixu;

    /**
     * Shares its click branch with btn_Consult_text. When the detail response reports
     * isConsultAuth 0, it is disabled and relabelled in dark grey.
     */
    @InjectView(id = R.id.btn_oagConsult)
    Button btn_oagConsult;

    /** 呼叫咨询 */
    @InjectView(id = R.id.tv_phone_call)
    TextView tv_phone_call;

    /**
     * (xinqi1)：星期一，(xinqi2)：星期二,(xinqi3)：星期三,(xinqi4)：星期四,(xinqi5)：星期五,
     * (xinqi6)：星期六,(xinqi7)：星期日
     */
    @InjectView(id = R.id.xinqi1)
    TextView xinqi1;
    @InjectView(id = R.id.xinqi2)
    TextView xinqi2;
    @InjectView(id = R.id.xinqi3)
    TextView xinqi3;
    @InjectView(id = R.id.xinqi4)
    TextView xinqi4;
    @InjectView(id = R.id.xinqi5)
    TextView xinqi5;
    @InjectView(id = R.id.xinqi6)
    TextView xinqi6;
    @InjectView(id = R.id.xinqi7)
    TextView xinqi7;

    /**
     * Only ever hidden, inside setDoctorWorkTimeText, as soon as any weekday has a schedule. If
     * every weekday is empty it keeps its layout visibility.
     */
    @InjectView(id = R.id.xin_weipaipan)
    TextView xin_weipaipan;// 未排班

    /**
     * 标准价格和超额价格
     */
    @InjectView(id = R.id.list_item_doctor_money)
    TextView list_item_doctor_money;
    /**
     * Shows OVER_PRICE unless JISHUS is "0", in which case it reads 免费.
     */
    @InjectView(id = R.id.list_item_doctor_money_cy)
    TextView list_item_doctor_money_cy;

    /**
     * 标准价格和超额价格图标
     */
    @InjectView(id = R.id.icon_qi_jiage)
    ImageView icon_qi_jiage;
    @InjectView(id = R.id.icon_cyqi_jiage)
    ImageView icon_cyqi_jiage;

    /**
     * 医生图文咨询金额
     */
    @InjectView(id = R.id.list_item_doctor_text_consult_money)
    TextView list_item_doctor_text_consult_money;

    @InjectView(id = R.id.layout_course2)
    CourseTableTest2Layout layout_course2;

    List<CourseModel> mList2;

    /**
     * 呼叫状态文本
     */
    @InjectView(id = R.id.call_mobile_textview_name)
    TextView call_mobile_textview_name;

    /**
     * Filled from DOC_MIBIL in the detail response and sent as the "called" number of a call
     * request, so it is unset until that response arrives.
     */
    String doctormobile; // 医生手机号
    /**
     * Taken from DOC_ID in arrjson or from the DocId extra. It is sent with every request, and an
     * empty value makes onAfterOnCreate finish the page.
     */
    String doctorID;// 医生id

    /**
     * 充值页面请求码
     */
    private static final int ACTIVITY_REQUEST_CODE = 300;
    /**
     * Log tag for MLog output in this class.
     */
    private static final String TAG = "DoctorDetailActivity";

    /**
     * One listener serves every clickable view and branches on the view id. It is assigned only in
     * beforeInitActivity, and onAfterOnCreate hands whatever value it holds to each view.
     */
    NoDoubleClickListener onClickListener;
    /**
     * Raw text of the most recent detail response, kept as a whole.
     */
    String nextjson;

    private static int mState = SHRINK_UP_STATE;
    private static int vmState = V_SHRINK_UP_STATE;
    /**
     * Set from DOC_NAME in the detail response. startToOldConsultAct refuses to open while it is
     * empty.
     */
    private String doctor_name;
    /**
     * Rebuilt for each entry of the detail list and passed to ConsultTextAct under "doctorInfo".
     */
    private ConsultOrderEntity doctorEntity;
    /**
     * The text-consult price as the server sent it. It is parsed to a float for the order money
     * and must be non-empty before the original consult opens.
     */
    private String docImageTextMoney;
    /**
     * Hospital grade read as hosgrade, either from arrjson or from the extras, where it defaults
     * to "11"; only "10" shows host_jj_tag.
     */
    private String tag;
    /**
     * Shared ImageLoader instance, fetched in onAfterOnCreate after the display options are built.
     */
    protected ImageLoader imageLoader;
    /**
     * Built with Gson from the first entry of the detail list. It stays null until a detail
     * response with a non-empty list arrives, and the psychology consult refuses to open while it
     * is null.
     */
    private DocBean docBean;
    /**
     * Written by getDocConsultationState, and only when that request returns code 200.
     */
    private int replaystatus = 0;
    private int imageTextConsultFlag = 1;
    /** 页面类型 0-原版 1-心理版图文咨询 2-心理版电话咨询 */
    private int apiType = 0;
    /** 医生状态 0-使用原版图文咨询 */
    private int doc_status = 0;
    /** 医生状态参数 */
    public static final String DOC_STATUS = "docStatus";
    /** 医生id */
    public static final String DOC_ID = "DocId";

    /**
     * Key for the apiType extra. It is read only when no arrjson extra is present, so a launch
     * through arrjson leaves apiType at its current value, which is 0 on first launch.
     */
    public static final String API_TYPE = "apiType";

    /**
     * 呼叫后15秒内禁止再次点击
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(15 * 1000, 1000);

    /**
     * Locks the phone-consult row while a call is pending and unlocks it when the countdown ends.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture
         *            倒计时总时长
         * @param countDownInterval
         *            回调间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick re-applies the lock, so the row stays unclickable for the whole countdown
            // and no second call can be sent.
            v_file_zixu.setClickable(false);
            tv_phone_call.setText("呼叫中…");
        }

        @Override
        public void onFinish() {
            // Restores the plain label on finish. This also replaces the offline label that the
            // detail response sets for an offline doctor.
            tv_phone_call.setText("电话咨询");
            v_file_zixu.setClickable(true);// 结束时开放点击
        }
    }

    /**
     * Sets up listeners and image options, parses the launch data, then adapts the layout to
     * apiType. No network work happens here; the detail request is sent from onStart.
     */
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // refresh() runs this method again, and that pass also registers a receiver again.
        registerBaseBroadcast();
        btnBack.setOnClickListener(onClickListener);
        tv_view_follow.setOnClickListener(onClickListener);
        tv_view_off_follow.setOnClickListener(onClickListener);
        v_file_zixu.setOnClickListener(onClickListener);// 呼叫咨询

        btn_Consult_text.setOnClickListener(onClickListener);// 图文咨询
        btn_oagConsult.setOnClickListener(onClickListener);

        // The display options must exist before any avatar is loaded. The only displayImage call
        // sits in the detail callback, which runs after this setup.
        setimageload();
        imageLoader = ImageLoader.getInstance();

        // 获取到Intent对象
        Intent intent = getIntent();
        // 获取Intent中的Bundle数据
        Bundle extras = intent.getExtras();
        // A non-empty arrjson takes priority; the separate apiType, DocId and hosgrade extras are
        // then ignored.
        String json2 = intent.getStringExtra("arrjson");
        if (!TextUtils.isEmpty(json2)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json2);
                // getString throws when a key is absent. The remaining keys are then skipped, and
                // if DOC_ID was the missing one, doctorID keeps its earlier value (null on first
                // launch), so the check below closes the page.
                doctorID = obj.getString("DOC_ID");
                // An early guess at the work status. The detail response replaces it when it
                // arrives.
                docworkstatus = obj.getString("DOC_WORKSTATUS");
                tag = obj.getString("hosgrade");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Without arrjson every value comes from the extras, with defaults 0, "" and "11". A
            // missing bundle leaves all three fields unchanged.
            if (extras != null) {
                apiType = extras.getInt(API_TYPE, 0);
                doctorID = extras.getString(DOC_ID, "");
                tag = extras.getString("hosgrade", "11");
            }
        }
        // doc_status is read on both paths, because the psychology consult route checks it
        // whichever way the page was opened.
        if (extras != null) {
            doc_status = extras.getInt(DOC_STATUS, 0);
        }
        // Without a doctor id no request can work, so the page reports the problem and closes
        // before any view is adapted.
        if (StringUtils.isEmptyNULL(doctorID)) {
            showText("未传入医生数据！");
            finish();
            return;
        }
        if ("10".equals(tag)) {
            host_jj_tag.setVisibility(View.VISIBLE);
        } else {
            host_jj_tag.setVisibility(View.GONE);
        }
        // Psychology mode keeps only the psychology text-consult button and hides the phone row,
        // the original text consult and the online status.
        if (apiType == 1) {//心理版
            v_file_zixu.setVisibility(View.GONE);
            btn_Consult_text.setVisibility(View.GONE);//隐藏原版图文咨询
            btn_oagConsult.setVisibility(View.VISIBLE);//显示心理图文咨询
            ll_CallConsult.setVisibility(View.GONE);//隐藏电话咨询
            v_doctor_workstatus.setVisibility(View.GONE);//是否在线
        } else if (apiType == 2) {//心理版-电话咨询
            v_doctor_workstatus.setVisibility(View.GONE);//是否在线
        }
    }

    //动态注册广播
    private void registerBaseBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        broadcast = new BaseBroadcastReceiver();
        // The action string must match the sender's exactly, because the receiver compares it
        // again before finishing.
        intentFilter.addAction("com.evvetra.system.factory.DoctorBaseActivity.BroadcastReceiver");
        //注册
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, intentFilter);
    }

    /**
     * Closes this page when another screen sends the matching local broadcast, for example to
     * clear stacked detail pages.
     */
    public class BaseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.evvetra.system.factory.DoctorBaseActivity.BroadcastReceiver".equals(action)) {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Runs on every start, so returning from a consult, the login page or a recharge reloads
     * follow state, prices, schedule and work status.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 以下是接口调取
        HttpParams params = new HttpParams();
        // The member id comes from preferences and may be null when nobody is logged in. It is
        // still sent, because the detail view does not require a login.
        params.put("memberId", SPUtils.getInstance(DoctorDetailActivity.this).get("MEMBER_ID", null));
        params.put("docId", doctorID);
        // Only psychology mode adds type=1; other modes send no type at all.
        if (1 == apiType) {
            params.put("type", 1);
        }
        startinitDate(params);
    }

    /**
     * The timer is cancelled first so that its callbacks cannot touch views after the page is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        myCountDownTimer.cancel();
        super.onDestroy();
        if (broadcast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        }

    }

    @Override
    protected void beforeInitActivity() {
        // Builds the shared click listener that onAfterOnCreate attaches to the buttons.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // The back button plays the click animation first and only finishes the
                        // page in the animation's callback.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        break;
                    case R.id.tv_view_follow:
                        // 关注
                        if (StringUtils.isEmpty(SPUtils.getInstance(DoctorDetailActivity.this)
                                .get("MEMBER_ID", null))) {
                            showText("请登录！");
                            clearSharedPreferences();
                            doStartActivity(LoginActivity.class);
                            return;
                        }
                        HttpParams params = new HttpParams();
                        params.put("memberId",
                                SPUtils.getInstance(DoctorDetailActivity.this).get("MEMBER_ID", null));
                        params.put("docId", doctorID);
                        initDate(params);
                        break;
                    case R.id.tv_view_off_follow:
                        // 取消关注
                        if (StringUtils.isEmpty(SPUtils.getInstance(DoctorDetailActivity.this)
                                .get("MEMBER_ID", null))) {
                            showText("请登录！");
                            clearSharedPreferences();
                            doStartActivity(LoginActivity.class);
                            return;
                        }
                        HttpParams params2 = new HttpParams();
                        params2.put("memberId",
                                SPUtils.getInstance(DoctorDetailActivity.this).get("MEMBER_ID", null));
                        params2.put("docId", doctorID);
                        cancelinitDate(params2);
                        break;

                    // 图文咨询
                    case R.id.v_file_Text:
                    // Both text-consult buttons land here, whichever of them the current mode
                    // shows.
                    case R.id.btn_oagConsult:
                        if (StringUtils.isEmpty(SPUtils.getInstance(DoctorDetailActivity.this)
                                .get("MEMBER_ID", null))) {
                            showText("请登录！");
                            clearSharedPreferences();
                            doStartActivity(LoginActivity.class);
                            return;
                        }
                        // Only apiType 1 takes the psychology route. Types 0 and 2 both open the
                        // original consult.
                        if (apiType == 1) {
                            //心理版图文咨询
                            startToPsyConsultAct(docBean);
                        } else {
                            startToOldConsultAct();//原版图文咨询
                        }
                        break;
                    // 电话咨询
                    case R.id.v_file_zixu:

                        if (StringUtils.isEmpty(SPUtils.getInstance(DoctorDetailActivity.this)
                                .get("MEMBER_ID", null))) {
                            showText("请登录！");
                            clearSharedPreferences();
                            doStartActivity(LoginActivity.class);
                            return;
                        }

                        // Uses the work status from the latest detail response, or from arrjson if
                        // that response has not arrived yet; the field starts at "0", which counts
                        // as offline.
                        if (docworkstatus.equals("1")) {
                            // 在线状态可以点击
                            showCallConsultDialog();
                        } else {
                            showText("医生已下班，请选择其他医生电话咨询或进行图文咨询！");

                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 开启原版的图文咨询
     */
    private void startToOldConsultAct() {
        // The price and name are only filled by a successful detail response. A tap before that
        // arrives, or after it failed, shows this message instead of opening the consult.
        if (TextUtils.isEmpty(doctorID) || TextUtils.isEmpty(docImageTextMoney) || TextUtils.isEmpty(doctor_name)) {
            showText("获取医生信息失败，无法开始咨询，请先关闭当前页面，然后重新打开并重试");
            return;
        }
        Intent i = new Intent(this, ConsultTextAct.class);
        i.putExtra("doctorID", doctorID);
        i.putExtra("consultPrice", docImageTextMoney);
        i.putExtra("doctorName", doctor_name);
        // ConsultOrderEntity is passed whole as an extra, so the consult page receives the id,
        // name, hospital, department and price set during parsing.
        i.putExtra("doctorInfo", doctorEntity);
        startActivity(i);
    }

    /**
     * 开启心理版图文咨询
     */
    private void startToPsyConsultAct(DocBean docBean) {
        // docBean is null until a detail response with at least one list entry arrives.
        if (docBean == null) {
            showText("未获取到医生数据,请退出当前页面重试");
            return;
        }
        // Status 0 sends psychology users to the original consult as well. That path still needs
        // the price and name checks in startToOldConsultAct.
        if (doc_status == 0) {
            startToOldConsultAct();
        } else {
            Intent intent = new Intent(this, ConsultPsyAct.class);
            intent.putExtra("DocBean", docBean);
            startActivity(intent);
        }

    }


    /**
     * 显示电话咨询的提示框
     */
    private void showCallConsultDialog() {
        // Confirming sends the call request and cancelling does nothing more. The message shows
        // the logged-in account number that will be rung.
        new AlertDialog(DoctorDetailActivity.this).builder().setTitle("温馨提示")
                .setMsg("96320卫生热线将拨打您的"
                        + SPUtils.getInstance(DoctorDetailActivity.this).get("LOGIN_ACCOUNT", null) + "的号码，请注意接听")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpParams params = new HttpParams();
                        params.put("memberId",
                                SPUtils.getInstance(DoctorDetailActivity.this).get("MEMBER_ID", null));
                        params.put("docId", doctorID);
                        // The logged-in account is sent as caller and the doctor's mobile from the
                        // detail response as called.
                        params.put("caller",
                                SPUtils.getInstance(DoctorDetailActivity.this).get("LOGIN_ACCOUNT", null));
                        params.put("called", doctormobile);
                        params.put("type", "1");
                        params.put("fileId", "");
                        // Only psychology phone mode adds flag 3 and isExtCode 1 to the request.
                        if (apiType == 2) {//电话咨询
                            params.put("flag", 3);
                            params.put("isExtCode", 1);
                        }
                        callinitDate(params);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 获取医生信息
     *
     * @param params
     */
    private void startinitDate(HttpParams params) {
        // Posts the detail request when a network is connected, showing progress from onStart
        // until onFinish. Parse errors are printed and leave the views as they were.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_doctor_detail_url)// 医生详情
                    .tag("api_doctor_detail_url")
                    .params(params)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject Json = response.body();
                            try {
                                nextjson = Json.toString();
                                // getJSONArray throws when "list" is missing, which skips all view
                                // updates through the JSONException catch.
                                final JSONArray arrjson = Json.getJSONArray("list");
                                if (arrjson.length() > 0) {
                                    Gson gson = new Gson();
                                    // docBean always comes from the first entry, whatever the loop
                                    // below does with the others.
                                    docBean = gson.fromJson(arrjson.getJSONObject(0).toString(), DocBean.class);
                                    MLog.i(TAG, docBean.toString());
                                }

                                // Every entry overwrites the same views and fields. With two
                                // entries, the page ends up showing the second entry's name, price
                                // and status, while docBean still holds the first.
                                for (int i = 0; i < arrjson.length(); i++) {

                                    JSONObject obj = arrjson.getJSONObject(i);
                                    doctorEntity = new ConsultOrderEntity();
                                    doctorEntity.setDoc_id(doctorID);
                                    doctor_name = obj.getString("DOC_NAME");
                                    doctorEntity.setDoc_name(doctor_name);
                                    v_doctor_name.setText(doctor_name);// 医生名字

                                    v_doctor_duties.setText(obj.getString("docDuty"));// 职位
                                    v_doctor_type.setText(obj.getString("docType"));
                                    String hospName = obj.getString("hosName");
                                    v_doctor_hospname.setText(hospName);
                                    doctorEntity.setHospName(hospName);
                                    // DOC_SKILL and DOC_DESCRIGE are rendered as HTML, so tags in
                                    // them format the text rather than appearing literally.
                                    v_doctor_speciality.setText(Html.fromHtml(obj.getString("DOC_SKILL")));// 擅长
                                    v_doctor_abstract.setText(Html.fromHtml(obj.getString("DOC_DESCRIGE")));// 简介

                                    String departName = obj.getString("departName");
                                    doctorEntity.setDepart(departName);
                                    v_doctor_dep.setText(departName);
                                    // 设置医生头像
                                    imageLoader.displayImage(obj.getString("DOC_PHOTO_URL"), v_doctor_img, options,
                                            animateFirstListener);

                                    doctormobile = obj.getString("DOC_MIBIL").toString();

                                    // 咨询说明文字
                                    tv_textconsultation.setText(obj.getString("textconsultation").replace("\\n", "\n"));

                                    // 图文咨询价格
                                    docImageTextMoney = obj.getString("docImageTextMoney");
                                    // The price must parse as a float. For example, "0" gives 0.0
                                    // and shows 免费, while "30" is formatted by
                                    // StringUtils.insertComma with 2 and followed by /次.
                                    doctorEntity.setOrderMoney(Float.parseFloat(docImageTextMoney));
                                    if (doctorEntity.getOrderMoney() == 0) {
                                        list_item_doctor_text_consult_money.setText("免费");
                                    } else {
                                        list_item_doctor_text_consult_money
                                                .setText(String.format("%s/次", StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                                    }

                                    // 是否关注，1-已关注
                                    if (obj.getString("hasAttention").toString().equals("1")) {
                                        tv_view_follow.setVisibility(View.GONE);
                                        tv_view_off_follow.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_view_follow.setVisibility(View.VISIBLE);
                                        tv_view_off_follow.setVisibility(View.GONE);
                                    }

                                    // 状态 DOC_WORKSTATUS 1在线，其它离线
                                    docworkstatus = obj.getString("DOC_WORKSTATUS").toString();

                                    if (docworkstatus.equals("1")) {
                                        v_doctor_workstatus.setText("在线");
                                    } else {
                                        v_doctor_workstatus.setText("离线");
                                        // Only the offline case rewrites the phone label. An
                                        // online status leaves the label as it is, and the timer's
                                        // onFinish later restores the plain text.
                                        tv_phone_call.setText("电话咨询\n" + "电话咨询已下线");

                                    }
                                    // 图文咨询状态 0-图文咨询未开通
                                    if (obj.has("isConsultAuth")) {
                                        int isConsultAuth = obj.getInt("isConsultAuth");
                                        if (isConsultAuth == 0) {
                                            btn_Consult_text.setVisibility(View.GONE);
                                            btn_oagConsult.setEnabled(false);
                                            btn_oagConsult.setText("图文咨询\n未开通");
                                            btn_oagConsult.setTextColor(Color.DKGRAY);
                                        }
                                    }
                                    // Called once per list entry, and each call walks the whole
                                    // list itself. With one entry it runs once, and the final
                                    // price and schedule always match the last entry.
                                    setDoctorWorkTimeText(arrjson);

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
                            // A failed request shows the shared no-network-or-data message and
                            // leaves every field unchanged.
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Re-runs the intent parsing and the layout setup without its bundle. It sends no request
     * itself; the detail request is sent only from onStart.
     */
    public void refresh() {
        onAfterOnCreate(null);
    }

    /**
     * 呼叫医生
     *
     * @param params
     */
    private void callinitDate(HttpParams params) {

        // Posts the call request and handles each return code differently; the JSON parse errors
        // are only printed.
        if (NetWorkUtil.isNetworkConnected(this)) {
            // 如果有网络连接
            OkGo.<JSONObject>post(HttpUrlCode.api_doctor_call_url)// 呼叫医生
                    .tag("api_doctor_call_url")
                    .params(params)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {

                            JSONObject obj = response.body();
                            try {
                                // 200 starts the 15-second lock and shows the server's message.
                                // 201 shows the message in a dialog that must be acknowledged, and
                                // 202 means the balance is too low.
                                if (200 == obj.getInt("return_code")) {
                                    myCountDownTimer.start();
                                    showText(obj.getString("return_msg"));
                                } else if (obj.getString("return_code").equals("201")) {
                                    new MaterialDialog.Builder(DoctorDetailActivity.this)
                                            .content(obj.getString("return_msg")).positiveText("确定").show();
                                } else if (obj.getString("return_code").equals("202")) {
                                    showText("余额不足，请先充值！");
                                    clearSharedPreferences();
                                    // Opens the recharge page with request code 300 so that its
                                    // result can be told apart from other activity results.
                                    PaymentActivity.actionStartRecharge(DoctorDetailActivity.this, "电话咨询充值", "请输入充值金额：", ACTIVITY_REQUEST_CODE);

                                } else {
                                    // Any other code still locks the phone row for the countdown,
                                    // but shows no message.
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

    /**
     * 获取指定医生的咨询状态
     *
     * @param params
     */
    private void getDocConsultationState(HttpParams params) {
        // Queries the doctor's consultation state in the background, without a progress dialog.
        // Only a 200 reply stores replaystatus, and a failure shows a message and logs it.
        if (NetWorkUtil.isNetworkConnected(this)) {
            // 如果有网络连接
            OkGo.<JSONObject>post(HttpUrlCode.api_query_doc_isConsultation)
                    .tag("api_query_doc_isConsultation")
                    .params(params)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject obj = response.body();
                            try {
                                if (200 == obj.getInt("return_code")) {
                                    replaystatus = obj.getInt("replaystatus");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            showText(R.string.noNetWorkOrDateError);
                            MLog.d(TAG, "获取医生状态失败");
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }

    }

    /**
     * 关注医生
     *
     * @param params
     */
    private void initDate(HttpParams params) {

        // Posts the follow request. Only code 200 swaps the views to the followed state; any other
        // code shows a failure message and leaves them as they are.
        if (NetWorkUtil.isNetworkConnected(this)) {
            // 如果有网络连接
            OkGo.<JSONObject>post(HttpUrlCode.api_doctor_follow_url)// 医生关注
                    .tag("api_doctor_follow_url")
                    .params(params)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject obj = response.body();
                            try {
                                if (200 == obj.getInt("return_code")) {
                                    showText("关注成功");
                                    tv_view_follow.setVisibility(View.GONE);
                                    tv_view_off_follow.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    showText("关注失败！");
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
     * 取消关注
     *
     * @param params
     */
    private void cancelinitDate(HttpParams params) {

        // Posts the unfollow request. Code 200 brings back the follow view; any other code keeps
        // the current views.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_nofollow_list_url)// 取消关注
                    .tag("api_nofollow_list_url")
                    .params(params)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject obj = response.body();
                            try {
                                if (200 == obj.getInt("return_code")) {
                                    showText("取消关注成功");
                                    tv_view_follow.setVisibility(View.VISIBLE);
                                    tv_view_off_follow.setVisibility(View.GONE);
                                    return;
                                } else {

                                    showText("关注失败！");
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
     * Work status, where "1" means online and any other value offline. It is set from arrjson and
     * then from each detail response, and it starts at "0".
     */
    String docworkstatus = "0";

    /**
     * 设置医生价格和排班信息
     *
     * @param arrjson
     *
     * @throws JSONException
     */
    private void setDoctorWorkTimeText(JSONArray arrjson) throws JSONException {
        // Fills the two price labels and the seven weekday schedule rows from each list entry. A
        // later entry overrides an earlier one, and a missing key throws to the caller's catch.
        for (int i = 0; i < arrjson.length(); i++) {
            JSONObject obj = arrjson.getJSONObject(i);
            // EXPENSES_PRICE decides whether the standard price is free, but STAND_PRICE is the
            // amount shown. For example, EXPENSES_PRICE "5" and STAND_PRICE "20" display ￥20 with
            // the icon.
            if ("0".equals(obj.getString("EXPENSES_PRICE")) || obj.getString("EXPENSES_PRICE") == null) {
                list_item_doctor_money.setText("免费");
                icon_qi_jiage.setVisibility(View.GONE);
            } else {
                list_item_doctor_money.setText("￥" + obj.getString("STAND_PRICE"));
                icon_qi_jiage.setVisibility(View.VISIBLE);
            }

            // JISHUS decides whether the extra price is free, and OVER_PRICE is the amount shown,
            // with its icon.
            if (obj.getString("JISHUS").equals("0") || obj.getString("JISHUS") == null) {
                list_item_doctor_money_cy.setText("免费");
                icon_cyqi_jiage.setVisibility(View.GONE);
            } else {
                list_item_doctor_money_cy.setText("￥" + obj.getString("OVER_PRICE"));
                icon_cyqi_jiage.setVisibility(View.VISIBLE);
            }

            // For a JSON null, getString returns the text "null", so the equals test treats that
            // day as unscheduled and hides its row.
            if (obj.getString("mondaytime") == null || obj.getString("mondaytime") == ""
                    || obj.getString("mondaytime") == "null" || obj.getString("mondaytime").equals("null")) {// 没排班
                xinqi1.setVisibility(View.GONE);
            } else {// 排班
                // Any scheduled day hides the 未排班 label. For example, mondaytime "08:00-12:00"
                // shows 星期一：08:00-12:00 and hides the label for good.
                xin_weipaipan.setVisibility(View.GONE);

                xinqi1.setVisibility(View.VISIBLE);
                xinqi1.setText("星期一：" + obj.getString("mondaytime").toString());

            }

            if (obj.getString("tuesdaytime") == null || obj.getString("tuesdaytime") == ""
                    || obj.getString("tuesdaytime") == "null" || obj.getString("tuesdaytime").equals("null")) {// 没排班
                xinqi2.setVisibility(View.GONE);
            } else {// 排班

                xin_weipaipan.setVisibility(View.GONE);
                xinqi2.setVisibility(View.VISIBLE);
                xinqi2.setText("星期二：" + obj.getString("tuesdaytime").toString());

            }

            if (obj.getString("wednesdaytime") == null || obj.getString("wednesdaytime") == ""
                    || obj.getString("wednesdaytime") == "null" || obj.getString("wednesdaytime").equals("null")) {// 没排班
                xinqi3.setVisibility(View.GONE);
            } else {// 排班

                xin_weipaipan.setVisibility(View.GONE);
                xinqi3.setVisibility(View.VISIBLE);
                xinqi3.setText("星期三：" + obj.getString("wednesdaytime").toString());

            }

            if (obj.getString("thuresdaytime") == null || obj.getString("thuresdaytime") == ""
                    || obj.getString("thuresdaytime") == "null" || obj.getString("thuresdaytime").equals("null")) {// 没排班
                xinqi4.setVisibility(View.GONE);
            } else {// 排班

                xin_weipaipan.setVisibility(View.GONE);
                xinqi4.setVisibility(View.VISIBLE);
                xinqi4.setText("星期四：" + obj.getString("thuresdaytime").toString());

            }

            if (obj.getString("fridaytime") == null || obj.getString("fridaytime") == ""
                    || obj.getString("fridaytime") == "null" || obj.getString("fridaytime").equals("null")) {// 没排班
                xinqi5.setVisibility(View.GONE);
            } else {// 排班

                xin_weipaipan.setVisibility(View.GONE);
                xinqi5.setVisibility(View.VISIBLE);
                xinqi5.setText("星期五：" + obj.getString("fridaytime").toString());

            }

            if (obj.getString("saturdaytime") == null || obj.getString("saturdaytime") == ""
                    || obj.getString("saturdaytime") == "null" || obj.getString("saturdaytime").equals("null")) {// 没排班
                xinqi6.setVisibility(View.GONE);
            } else {// 排班

                xin_weipaipan.setVisibility(View.GONE);
                xinqi6.setVisibility(View.VISIBLE);
                xinqi6.setText("星期六：" + obj.getString("saturdaytime").toString());

            }

            if (obj.getString("sundaytime") == null || obj.getString("sundaytime") == ""
                    || obj.getString("sundaytime") == "null" || obj.getString("sundaytime").equals("null")) {// 没排班
                xinqi7.setVisibility(View.GONE);
            } else {// 排班

                xin_weipaipan.setVisibility(View.GONE);
                xinqi7.setVisibility(View.VISIBLE);
                xinqi7.setText("星期日：" + obj.getString("sundaytime").toString());
            }

        }

    }

    /**
     * Built in setimageload during onAfterOnCreate and used for every avatar load.
     */
    private DisplayImageOptions options;
    /**
     * One listener instance for this page, backed by a list shared by every page in the process.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Shows a loading image while fetching and an error image for a failed load or an empty URI.
     * It keeps loaded bitmaps in memory and rounds the corners with radius 20.
     */
    public void setimageload() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto)// 默认显示的图片
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)// 不存在时显示的图片
                .showImageOnFail(R.drawable.loading_img_goto_error)// 获取失败时显示的图片
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(20))// 对图片进行圆角处理
                .build();
    }

    /**
     * Fades an image in only the first time each URL finishes loading in the process; later loads
     * of the same URL appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every page shares the record of shown URLs and the record
         * survives when pages are destroyed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was decoded, so nothing is animated or recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 500-millisecond fade is run, after which the URL is recorded so that later
                    // loads skip the fade.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}

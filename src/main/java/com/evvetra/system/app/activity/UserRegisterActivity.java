/*
 * Runs a registration screen where the user enters name, mobile, password, SMS code, area,
 * emergency contact and optional pregnancy details, then posts them and hands the credentials back
 * to the caller. On creation the area list is fetched and turned into a drop-down popup, and
 * choosing a city from it fills the area field. One click listener, switching on view id, handles
 * back, the agreement link, the code request, submit, area and date picking. Requesting a code
 * validates the number, starts a 60-second lockout timer and posts an AES-encrypted JSON payload.
 * Submitting checks the fields in a fixed order and stops at the first failure with a toast; on
 * success it returns RESULT_REGISTER_SUCCESS with mobile and password extras and finishes.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.City;
import com.evvetra.system.entity.Province;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.LimitInputTextWatcher;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.aes.BackAES;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.dmenu.PopDropDownAreaMenu;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class UserRegisterActivity extends SuperActivity {
    private static final String TAG = UserRegisterActivity.class.getSimpleName();
    /**
     * Each annotated field maps to the layout view with the given id, and the code from
     * onAfterOnCreate onward uses them without null checks.
     */
    @InjectView(id = R.id.btnBack)
    ImageView btnBack;
    @InjectView(id = R.id.check_user_register)
    CheckBox check_user_register;
    @InjectView(id = R.id.user_register_text)
    TextView user_register_text;
    @InjectView(id = R.id.tv_view_verification_code)
    Button tv_view_verification_code;
    @InjectView(id = R.id.tv_view_name)
    EditText tv_view_name;
    @InjectView(id = R.id.tv_view_mobile)
    EditText tv_view_mobile;
    @InjectView(id = R.id.tv_view_passwd)
    EditText tv_view_passwd;
    @InjectView(id = R.id.tv_view_urgentName)
    EditText tv_view_urgentName;
    @InjectView(id = R.id.tv_view_urgentMobile)
    EditText tv_view_urgentMobile;
    @InjectView(id = R.id.tv_view_code)
    EditText tv_view_code;
    @InjectView(id = R.id.regist_btnLogin)
    Button regist_btnLogin;
    @InjectView(id = R.id.ll_grvaidaInfo)
    LinearLayout ll_grvaidaInfo;
    @InjectView(id = R.id.cb_isgrvaida)
    CheckBox cb_isgrvaida;
    @InjectView(id = R.id.tv_view_invitecode)
    EditText tv_view_invitecode;
    @InjectView(id = R.id.tv_register_area)
    TextView tv_register_area;
    @InjectView(id = R.id.et_grvaidaAge)
    EditText et_grvaidaAge;
    @InjectView(id = R.id.ll_gestationDate)
    LinearLayout ll_gestationDate;
    @InjectView(id = R.id.tv_gestationDate)
    TextView tv_gestationDate;

    /**
     * Built lazily on the first date click and reused afterwards; datePicker is found inside its
     * custom view right after the build, so the picker exists only once the dialog does.
     */
    private MaterialDialog mddialog;
    private DatePicker datePicker;
    /**
     * Picked date as year-month-day without zero padding, e.g. month 3 and day 5 give
     * "<year>-3-5"; null until a date is confirmed, and not reset when a future date is rejected.
     */
    private String gestationDate;

    /**
     * Request code for the agreement screen; onActivityResult matches on it to tick the agreement
     * box.
     */
    public static final int REQUEST_REGISTER_CODE = 0x808;
    /**
     * Result code set only after the server answers 200 to a registration.
     */
    public static final int RESULT_REGISTER_SUCCESS = 0x901;

    /**
     * Mirrors the agreement checkbox; submit is refused while it is false.
     */
    boolean checkflag = false;
    /**
     * Passed to the area popup when the popup is constructed, so it must be assigned before
     * initGetAreaData receives a response.
     */
    private PopDropDownAreaMenu.PopListItemClickListener listener;
    /**
     * City chosen in the popup; null until a pick, and submit is refused while null. Its area id
     * is sent as areaId.
     */
    private City city = null;
    /**
     * 显示地区数据
     */
    private List<Province> mDatas;
    /**
     * Stays null until the area query returns 200, and area clicks do nothing until then.
     */
    PopDropDownAreaMenu popDropDownAreaMenu;
    /**
     * 60000 ms total with a tick every 1000 ms, giving the one-minute lockout of the code button.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    /**
     * onclick listener
     */
    NoDoubleClickListener onClickListener;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        initStateBar();
        // Renders the agreement label with the agreement title in black via HTML font markup.
        user_register_text.setText(Html.fromHtml("我同意《" + "<font color='#000000'>健康230用户注册协议</font>》"));
        // Attaches whatever onClickListener holds at this moment, so the listener built in
        // beforeInitActivity must already be assigned.
        btnBack.setOnClickListener(onClickListener);
        user_register_text.setOnClickListener(onClickListener);
        tv_view_verification_code.setOnClickListener(onClickListener);
        regist_btnLogin.setOnClickListener(onClickListener);
        tv_view_name.addTextChangedListener(new LimitInputTextWatcher(tv_view_name));
        tv_register_area.setOnClickListener(onClickListener);
        ll_gestationDate.setOnClickListener(onClickListener);
        // Also fires when onActivityResult ticks the box in code, which sets checkflag to true.
        check_user_register.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                checkflag = true;
            } else {
                checkflag = false;
            }
        });
        /** 选择地区**/
        listener = new PopDropDownAreaMenu.PopListItemClickListener() {
            // Left-column clicks in the area popup need no action here.
            @Override
            public void onLeftItemClickListener(int pos) {

            }

            // Shows the chosen city, stores it for the submit checks and closes the popup.
            @Override
            public void onRightItemClickListener(Province province, City city) {
                tv_register_area.setText(city.getAreaName());
                UserRegisterActivity.this.city = city;
                popDropDownAreaMenu.dismiss();
            }
        };

        // Only shows or hides the pregnancy block; hidden age and date values remain but are sent
        // only when the box is checked.
        cb_isgrvaida.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {//是否是孕妇
                ll_grvaidaInfo.setVisibility(View.VISIBLE);
            } else ll_grvaidaInfo.setVisibility(View.GONE);
        });
        // Called last so that listener is already set when the popup is built from the response.
        initGetAreaData();
    }

    @Override
    protected void beforeInitActivity() {
        // One listener serves every clickable view and dispatches on id; for back and agreement
        // the real action runs inside the ClickAnimation callback passed to animateClickView.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        break;
                    case R.id.user_register_text:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                clearSharedPreferences();
                                /*
                                用户注册协议跳转，点击，用户协议，*/
                                Intent protocolIntent = new Intent(UserRegisterActivity.this, UserProtocolActivity.class);
                                // Started for a result so that a RESULT_OK return from the
                                // agreement screen ticks the agreement box.
                                startActivityForResult(protocolIntent, REQUEST_REGISTER_CODE);
                            }
                        });
                        break;
                    case R.id.tv_view_verification_code:
                        // The mobile must be non-empty and then pass isPhoneNumberValid before any
                        // code is requested.
                        if (StringUtils.isEmpty(tv_view_mobile.getText().toString().trim())) {
                            showText("请输入手机号码");
                            return;
                        }

                        if (!StringUtils.isPhoneNumberValid(tv_view_mobile.getText().toString().trim())) {
                            showText("请输入正确手机号码");
                            return;
                        }

                        // The countdown starts before initDate checks connectivity, so the button
                        // is locked for the full minute whatever the request's outcome, including
                        // when offline.
                        myCountDownTimer.start();

                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The Editable is put as is, so the untrimmed text goes into the
                            // payload, unlike the trimmed value checked above.
                            jsonObject.put("usertel", tv_view_mobile.getText());
                            jsonObject.put("usertype", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String value = "";
                        try {
                            // If encryption throws, the exception is only printed and the request
                            // still goes out with the empty value.
                            value = BackAES.encryptStr(jsonObject.toString(), "AES_KEY_PLACEHOLDER", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HttpParams httpParams = new HttpParams();
                        // The whole encrypted payload travels as a single form field named params.
                        httpParams.put("params", value, new boolean[0]);
                        initDate(httpParams);
                        break;
                    case R.id.regist_btnLogin:
                        //注册。想登录对话框里面跳转。添加用户名，密码。返回注册成功的回调。在登录框里面进行登录
                        String usernickname = tv_view_name.getText().toString().trim();
                        // Checks run in this order and the first failing one shows its toast and
                        // returns, so only one message appears per tap.
                        if (StringUtils.isEmpty(usernickname)) {
                            showText("请输入真实姓名");
                            return;
                        }
                        String mobile = tv_view_mobile.getText().toString().trim();
                        // Accepts any trimmed mobile of at least 11 characters; the code request
                        // and guardian phone use isPhoneNumberValid instead.
                        if (StringUtils.isEmpty(mobile) || mobile.length() < 11) {
                            showText("请输入正确手机号码");
                            return;
                        }
                        if (StringUtils.isEmpty(tv_view_passwd.getText().toString().trim())) {
                            showText("请输入登录密码");
                            return;
                        }
                        if (StringUtils.isEmpty(tv_view_code.getText().toString().trim())) {
                            showText("请输入验证码");
                            return;
                        }
                        // city is only set by the popup's right-column click, so a typed area is
                        // not possible.
                        if (city == null) {
                            showText("请选择地区");
                            return;
                        }
                        String guardianName = tv_view_urgentName.getText().toString().trim(); //紧急联系人
                        if (TextUtils.isEmpty(guardianName)) {
                            showText("请输入紧急联系人姓名");
                            return;
                        }
                        String guardianPhone = tv_view_urgentMobile.getText().toString().trim(); //紧急联系电话
                        if (!StringUtils.isPhoneNumberValid(guardianPhone)) {
                            showText("请输入正确的紧急联系人电话");
                            return;
                        }

                        if (cb_isgrvaida.isChecked()) { //是孕妇进行判断
                            // Both values are checked because rejecting a future date clears the
                            // label but leaves gestationDate set, and this blocks that case.
                            if (TextUtils.isEmpty(gestationDate) || TextUtils.isEmpty(tv_gestationDate.getText().toString())) {
                                showText("请填写末次月经日期");
                                return;
                            }

                            if (TextUtils.isEmpty(et_grvaidaAge.getText().toString().trim())) {
                                showText("请输入您的年龄");
                                return;
                            }
                        }
                        // The agreement is checked last, so field errors are reported before the
                        // agreement reminder.
                        if (!checkflag) {
                            showText("请查看协议并同意注册协议");
                            return;
                        }
                        // Keys are the server's parameter names; all text values are sent trimmed.
                        HttpParams httpParams1 = new HttpParams();
                        httpParams1.put("loginAccount", tv_view_mobile.getText().toString().trim(), new boolean[0]);//手机号
                        httpParams1.put("code", tv_view_code.getText().toString().trim(), new boolean[0]);//验证码
                        httpParams1.put("username", tv_view_name.getText().toString().trim(), new boolean[0]);//用户名
                        httpParams1.put("passWord", tv_view_passwd.getText().toString().trim(), new boolean[0]);//用户密码
                        httpParams1.put("invitecode", tv_view_invitecode.getText().toString().trim(), new boolean[0]);//邀请码
                        httpParams1.put("areaId", city.getAreaId(), new boolean[0]);//地区ID
                        httpParams1.put("GUARDIAN_NAME", guardianName, new boolean[0]);//紧急联系人
                        httpParams1.put("GUARDIAN_PHONE", guardianPhone, new boolean[0]);//紧急联系电话
                        // Sent as 0 first; the second put under the same key with an empty
                        // isReplace array uses OkGo's default of replacing it with 1 for pregnant
                        // users.
                        httpParams1.put("isGrvaida", 0, new boolean[0]);//是否是孕妇 （0：普通用户，1：孕妇）
                        if (cb_isgrvaida.isChecked()) {
                            httpParams1.put("isGrvaida", 1, new boolean[0]);//是否是孕妇 （0：普通用户，1：孕妇）
                            httpParams1.put("gestationDate", gestationDate, new boolean[0]);//末次月经时间
                            httpParams1.put("grvaidaAge", et_grvaidaAge.getText().toString().trim(), new boolean[0]);//年龄
                        }

                        registeinitDate(httpParams1);
                        break;
                    case R.id.tv_register_area:
                        // Null until the area list has loaded, so early taps are ignored.
                        if (popDropDownAreaMenu != null) {
                            popDropDownAreaMenu.showPopupWindow(tv_register_area);
                        }
                        break;
                    case R.id.ll_gestationDate:
                        showSelectBirthday();
                        break;
                }
            }
        };
    }

    private void showSelectBirthday() {
        if (mddialog == null) {
            mddialog = new MaterialDialog.Builder(this)
                    .title("选择日期")
                    .customView(R.layout.dialog_datepicker2, false)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive((dialog, which) -> {
                        // DatePicker months are zero-based, hence the +1 so that January is 1.
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth() + 1;
                        int dayOfMonth = datePicker.getDayOfMonth();

                        Calendar mCalendar = Calendar.getInstance();
                        gestationDate = String.format("%s-%s-%s", year, month, dayOfMonth);
                        Calendar dataChildOneCalendar = Calendar.getInstance();
                        // The formatted string is parsed back with StringUtils.stringToDate to
                        // compare it against the current moment.
                        dataChildOneCalendar.setTime(StringUtils.stringToDate(gestationDate));
                        // A picked date later than now is rejected with a toast and an empty
                        // label, which the submit check then refuses.
                        if (mCalendar.before(dataChildOneCalendar)) {
                            Toast.makeText(this, "末次月经日期不能在今天之后", Toast.LENGTH_SHORT).show();
                            tv_gestationDate.setText("");
                        } else
                            tv_gestationDate.setText(String.format("%s年 | %s月 | %s日", year, month, dayOfMonth));

                    })
                    .build();
            // The picker is looked up once, right after the dialog is built, and reused on every
            // later show.
            datePicker = (DatePicker) mddialog.getCustomView().findViewById(R.id.datePicker);
        }
        mddialog.show();
    }

    /**
     * 注册
     *
     * @param params
     */
    private void registeinitDate(HttpParams params) {
        // Without a connection only a toast is shown and no request is made.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_userregisternew_url)
                    .tag("api_userregisternew_url")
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
                                // 200 means success; any other code shows the server's return_msg.
                                int return_code = jsonObject.getInt("return_code");
                                if (200 == return_code) {
                                    showText("注册成功");
                                    // Every entry writes the same three keys, so with several
                                    // entries the last one wins.
                                    JSONArray array = jsonObject.getJSONArray("user");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject itemObj = array.getJSONObject(i);
                                        SPUtils.getInstance(UserRegisterActivity.this).put("MEMBER_ID", itemObj.getString("MEMBER_ID"));
                                        SPUtils.getInstance(UserRegisterActivity.this).put("LOGIN_ACCOUNT", itemObj.getString("LOGIN_ACCOUNT"));
                                        SPUtils.getInstance(UserRegisterActivity.this).put("MEMBER_NAME", itemObj.getString("MEMBER_NAME"));
                                    }
                                    clearSharedPreferences();
                                    Intent response_intent = new Intent();
                                    //将包含数据的跳转intent对象回传至 指定意图中
                                    response_intent.putExtra("userName", tv_view_mobile.getText().toString().trim());
                                    response_intent.putExtra("password", tv_view_passwd.getText().toString().trim());
                                    // The caller receives the trimmed mobile and password as
                                    // userName and password so it can log in with them.
                                    setResult(RESULT_REGISTER_SUCCESS, response_intent);

                                    UserRegisterActivity.this.finish();
                                } else {
                                    showText("注册失败：" + jsonObject.getString("return_msg").toString());
                                }
                            } catch (JSONException e) {
                                // A missing field only prints the stack trace; the progress is
                                // still hidden by onFinish.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or error, so the progress shown in onStart is
                            // always hidden.
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // Any transport or parse error shows the generic no-network-or-data
                            // message.
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * 获取地址信息
     */

    private void initGetAreaData() {
        if (NetWorkUtil.isNetworkConnected(this)) {
            HttpParams httpParams = new HttpParams();
            // The area query sends no parameters.
            OkGo.<JSONObject>post(HttpUrlCode.api_news_queryArea)
                    .tag("api_news_queryArea")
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
                                int code = jsonObject.getInt("return_code");
                                // A non-200 answer leaves popDropDownAreaMenu null without any
                                // message, so the area field stays inactive.
                                if (code == 200) {
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<Province> type so Gson can build the typed list.
                                    Type type = new TypeToken<List<Province>>() {
                                    }.getType();

                                    String listJson = jsonObject.getJSONArray("list").toString();
                                    mDatas = gson.fromJson(listJson, type);
                                    // A new popup is built from the parsed provinces with the
                                    // listener held at this moment.
                                    popDropDownAreaMenu = new PopDropDownAreaMenu(UserRegisterActivity.this, mDatas, listener);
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
     * 验证码
     *
     * @param params
     */
    private void initDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_verification_code_url)
                    .tag("api_verification_code_url")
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
                                int return_code = jsonObject.getInt("return_code");
                                // 200 means the SMS was sent; otherwise the server's return_msg is
                                // shown as is.
                                if (200 == return_code) {
                                    showText("短信已发送，请注意查收！");

                                } else {
                                    showText(jsonObject.getString("return_msg"));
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
     * 发送短信倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows whole seconds left by integer division, e.g.
            // 59400 ms gives "59秒后重试", with the disabled colour and background.
            tv_view_verification_code.setClickable(false);
            tv_view_verification_code.setText(millisUntilFinished / 1000 + "秒后重试");
            ColorStateList csl = getResources().getColorStateList(R.color.code_unable);
            tv_view_verification_code.setTextColor(csl);
            tv_view_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_noregister_code_view));
        }

        @Override
        public void onFinish() {
            // When the minute is over the button becomes clickable again with its normal colour
            // and background.
            tv_view_verification_code.setText("重新获取");
            tv_view_verification_code.setClickable(true);
            ColorStateList csl = getResources().getColorStateList(R.color.code_ttl);
            tv_view_verification_code.setTextColor(csl);
            tv_view_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_register_code_view));
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelled before the destroy completes so no tick or finish callback touches the button
        // after the screen is gone.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //查询数据 返回值 requestCode:请求码 resultCode:响应码
        if (requestCode == REQUEST_REGISTER_CODE && resultCode == RESULT_OK) {
            // Only a RESULT_OK return from the agreement request ticks the box; any other result
            // leaves it unchanged.
            check_user_register.setChecked(true);
        }
    }
}

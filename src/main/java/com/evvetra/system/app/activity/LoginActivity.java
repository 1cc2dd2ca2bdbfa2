/*
 * Runs the phone-number login screen, where the user signs in either with a password or with an
 * SMS code. One click listener, built in beforeInitActivity, handles every button, and the field
 * smspwdflag decides which input is checked and sent. A successful login posts to api_login_url,
 * saves the returned user fields through SPUtils, and then either finishes or, when the server
 * reports woman == 2, shows a pregnancy-choice dialog whose answer is posted before finishing.
 * Returning from registration with request 2056 and result 2305 logs in automatically with the
 * credentials the register screen hands back. MyCountDownTimer locks the code button for 60
 * seconds after each send.
 */
package com.evvetra.system.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.R;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.permission.PermissionsLogUtils;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.SoftInputUtil;
import com.evvetra.system.utils.aes.BackAES;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.ChoicePregnantDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class LoginActivity extends SuperActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Login mode: "0" means password, "1" means SMS code. The two mode links set it, and the login
     * branch reads it to decide which field must be filled and which parameter is sent.
     */
    String smspwdflag = "0";
    private ChoicePregnantDialog pregnantDialog;
    private MaterialDialog mddialog;
    /**
     * Set from the login response and sent as "id" when the pregnancy choice is submitted.
     */
    private String grvaiInfoId;
    /**
     * Holds the MEMBER_ID of the last element in the login response's user array. If that array is
     * empty it keeps its earlier value, which may be null, and that value is what the pregnancy
     * update sends.
     */
    private String memberId;
    NoDoubleClickListener onClickListener;
    /**
     * One shared instance: 60000 ms in total with a tick every 1000 ms. Calling start() again on a
     * later send restarts the full minute, and onDestroy cancels it.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    /**
     * Starts as "" so the equals checks after login never hit null. It is replaced only by a
     * non-null "from" extra in onAfterOnCreate.
     */
    String loginFrom = "";
    @InjectView(id = R.id.login_mobile)
    EditText login_mobile;
    @InjectView(id = R.id.login_pwd_tv_view)
    EditText login_pwd_tv_view;
    @InjectView(id = R.id.login_code)
    EditText login_code;
    @InjectView(id = R.id.login_btnLogin)
    Button login_btnLogin;
    @InjectView(id = R.id.tv_view_register)
    LinearLayout tv_view_register;
    @InjectView(id = R.id.lay_view_smscode_get)
    LinearLayout lay_view_smscode_get; //验证码
    @InjectView(id = R.id.lay_view_pwds_get)
    LinearLayout lay_view_pwds_get; //输入密码
    @InjectView(id = R.id.tv_view_login_smscodes)
    TextView tv_view_login_smscodes;
    @InjectView(id = R.id.tv_view_login_pwds)
    TextView tv_view_login_pwds;
    @InjectView(id = R.id.tv_view_no_pwd)
    TextView tv_view_no_pwd;
    @InjectView(id = R.id.btnBack)
    ImageView btnBack;
    @InjectView(id = R.id.tv_register)
    TextView tv_register;
    @InjectView(id = R.id.tv_view_verification_code)
    Button tv_view_verification_code;




    /**
     * Registers onClickListener on every tappable view, so beforeInitActivity must already have
     * built it. Otherwise each view receives a null listener and ignores taps.
     */
    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        //初始化状态栏
        initStateBar();
        //监听软键盘点击事件
        enableSupportSoftKeyboard();

        btnBack.setOnClickListener(onClickListener);
        tv_view_verification_code.setOnClickListener(onClickListener);//获取验证码
        login_btnLogin.setOnClickListener(onClickListener);//登陆
        tv_view_register.setOnClickListener(onClickListener);//用户注册
        tv_view_login_smscodes.setOnClickListener(onClickListener);//短信验证码登陆
        tv_view_login_pwds.setOnClickListener(onClickListener);//密码登陆
        tv_view_no_pwd.setOnClickListener(onClickListener);//忘记密码
        tv_register.setOnClickListener(onClickListener);
        // Both getIntent() and the extra are null-checked, so a launch without "from", as
        // actionStart does, keeps loginFrom as "".
        if (getIntent() != null && getIntent().getStringExtra("from") != null) {
            loginFrom = getIntent().getStringExtra("from");
        }
        //手动进行版本检测
        Beta.checkUpgrade(false, false);
    }

    /**
     * Replaces the stored intent so later getIntent() calls see the new extras. loginFrom is only
     * read in onAfterOnCreate, so it is not refreshed here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void beforeInitActivity() {
        // A single listener serves every clickable view and branches on the view id.
        onClickListener = new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // finish is handed over as the animation callback, so the activity closes
                        // only when animateClickView invokes that callback.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                LoginActivity.this.finish();
                            }
                        });
                        break;
                    case R.id.tv_register://注册
                    case R.id.tv_view_register:
                        clearSharedPreferences();
                        Intent intent = new Intent(LoginActivity.this, UserRegisterActivity.class);
                        // Request code 2056 is the one onActivityResult matches, together with
                        // result 2305, to log in automatically after registration.
                        startActivityForResult(intent, 2056);
                        break;
                    case R.id.tv_view_no_pwd: //忘记密码
                        Intent forgotPasswordActivity = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                        // onActivityResult does not handle request code 0x1, so nothing happens
                        // when the forgot-password screen returns.
                        startActivityForResult(forgotPasswordActivity, 0x1);
                        break;
                    case R.id.tv_view_login_smscodes:  //验证码登陆
                        // Switching to SMS mode shows the code panel and the link back to password
                        // mode, and hides the other pair. As a result one input panel and one mode
                        // link are visible at a time.
                        smspwdflag = "1";
                        lay_view_smscode_get.setVisibility(View.VISIBLE);
                        lay_view_pwds_get.setVisibility(View.GONE);
                        tv_view_login_pwds.setVisibility(View.VISIBLE);
                        tv_view_login_smscodes.setVisibility(View.GONE);
                        login_code.requestFocus();
                        break;
                    case R.id.tv_view_login_pwds:  //密码登陆
                        // The mirror of the SMS branch: it restores the password panel and moves
                        // focus into the password field.
                        smspwdflag = "0";
                        lay_view_pwds_get.setVisibility(View.VISIBLE);
                        lay_view_smscode_get.setVisibility(View.GONE);
                        tv_view_login_smscodes.setVisibility(View.VISIBLE);
                        tv_view_login_pwds.setVisibility(View.GONE);
                        login_pwd_tv_view.requestFocus();
                        break;
                    case R.id.tv_view_verification_code://发送短信
                        // The emptiness check comes before the format check, and both return
                        // before the timer starts, so invalid input never locks the button.
                        if (StringUtils.isEmpty(login_mobile.getText().toString().trim())) { //如果为空
                            showText("请输入手机号码");
                            return;
                        }
                        if (!StringUtils.isPhoneNumberValid(login_mobile.getText().toString().trim())) { //如果不是手机号码
                            showText("请输入正确手机号码");
                            return;
                        }
                        //开启定时器
                        myCountDownTimer.start();
                        // The payload holds the phone number and usertype 1; it is serialised and
                        // then encrypted into the single "params" field.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("usertel", login_mobile.getText());
                            //短信验证码类型 1-登录
                            jsonObject.put("usertype", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String params = "";
                        // If encryption throws, params stays "" and the request is still sent with
                        // that empty value.
                        try {
                            params = BackAES.encryptStr(jsonObject.toString(), "YOUR_AES_KEY_16B", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("params", params);
                        initDate(httpParams);
                        break;
                    case R.id.login_btnLogin://登陆
                        String mobile = login_mobile.getText().toString().trim();
                        // Login checks only that the number is non-empty and at least 11
                        // characters long; it does not apply the isPhoneNumberValid check used for
                        // sending codes. For example, "1380013800" (10 characters) is rejected
                        // here.
                        if (StringUtils.isEmpty(mobile) || mobile.length() < 11) {
                            showText("请输入正确手机号码");
                            return;
                        }

                        // Each required-field check applies only in its own mode, so a blank
                        // password does not block an SMS login.
                        if (StringUtils.isEmpty(login_code.getText().toString().trim()) && smspwdflag.equals("1")) {
                            showText("请输入验证码");
                            return;
                        }
                        if (StringUtils.isEmpty(login_pwd_tv_view.getText().toString().trim()) && smspwdflag.equals("0")) {
                            showText("请输入登录密码");
                            return;
                        }
                        HttpParams loginParams = new HttpParams();
                        //登陆发送数据
                        if (smspwdflag.equals("1")) { //短信登陆
                            loginParams.put("code", login_code.getText().toString());//验证码
                        } else { //密码登陆
                            loginParams.put("passWord", login_pwd_tv_view.getText().toString());//登录密码
                        }
                        // The account and device fields below are the same ones onActivityResult
                        // builds for auto-login, so the two request shapes must be kept in step.
                        loginParams.put("loginAccount", login_mobile.getText().toString());//手机号码
                        String phoneModel = Build.MODEL;
                        String versionRelease = Build.VERSION.RELEASE;
                        //设备型号
                        loginParams.put("phoneType", phoneModel);
                        //系统版本
                        loginParams.put("versionName", versionRelease);
                        //设备唯一标识
                        loginParams.put("Identifyphoneid", BaseDoctorAplication.getInstance().getDeviceId_2());
                        //版本类型 app版本
                        loginParams.put("versionType", "1");
                        //登陆手机标识
                        loginParams.put("loginPhoneType", "1");
                        // After the request starts, control falls through to default, which only
                        // breaks.
                        logininitDate(loginParams);
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 登陆
     *
     * @param httpParams
     */
    private void logininitDate(final HttpParams httpParams) {
        // Without a network connection the request is skipped and only the message at the else
        // branch is shown.
        if (NetWorkUtil.isNetworkConnected(LoginActivity.this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_login_url).params(httpParams).tag("api_login_url").execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    showProgress();
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject body = response.body();
                    try {

                        // Only return_code 200 counts as success. Any other code takes the failure
                        // branch and shows return_msg.
                        if (200 == body.getInt("return_code")) { //登陆成功
                            showText("登录成功");
                            JSONArray jsonarray = body.getJSONArray("user");
                            // Every element writes to the same preference keys, so when the array
                            // has several users the last one's values are the ones kept.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                // getString throws JSONException if a key is missing. That jumps
                                // to the catch block, so setResult and finish never run, although
                                // earlier keys may already be saved.
                                memberId = jsonobject.getString("MEMBER_ID");
                                SPUtils.getInstance(LoginActivity.this).put("MEMBER_ID", memberId);//memberId
                                String login_account = jsonobject.getString("LOGIN_ACCOUNT");
                                SPUtils.getInstance(LoginActivity.this).put("LOGIN_ACCOUNT", login_account);
                                SPUtils.getInstance(LoginActivity.this).put("MEMBER_NAME", jsonobject.getString("MEMBER_NAME"));
                                SPUtils.getInstance(LoginActivity.this).put("area_id", jsonobject.getString("area_id"));
                                // optString returns "" for a missing key instead of throwing, so
                                // these three profile fields are optional in the response.
                                SPUtils.getInstance(LoginActivity.this).put("grvaidaName", StringUtils.IfTextNullToEmpty(jsonobject.optString("TRUENAME")));
                                SPUtils.getInstance(LoginActivity.this).put("grvaidaAge", StringUtils.IfTextNullToEmpty(jsonobject.optString("MEMBER_AGE")));
                                SPUtils.getInstance(LoginActivity.this).put("gestationDate", StringUtils.IfTextNullToEmpty(jsonobject.optString("GESTATION_DATE")));
                                //添加崩溃日志用户名称
                                CrashReport.setUserId(login_account);
                                //设置统计用户标识
                                StatService.setUserId(LoginActivity.this, login_account);
                            }
                            // The result code (0x801, which is 2049) is set before any finish, so
                            // the caller receives it whichever path closes the screen.
                            setResult(RESULT_LOGIN_SUCCESS);
                            //mob 分享sdk初始化
                            BaseDoctorAplication.getInstance().initMob();
                            //孕期状态，为 2 时需选择是否孕期
                            int woman = body.getInt("woman");
                            //怀孕是的信息id
                            grvaiInfoId = body.getString("grvaiInfoId");
                            // When woman is 2, the screen stays open, and it is closed later by
                            // upDateisOrNotPregnantInfo after the server accepts the choice.
                            if (2 == woman) {
                                showPregnantChoiceDialog();
                            } else {
                                clearSharedPreferences();
                                //产品中心登陆返回
                                if (loginFrom.equals("product")) {
                                    finish();
                                } else {
                                    finish();
                                }

                            }

                        } else { //登陆失败
                            // Failure sets 0x802 (2050) but leaves the screen open so the user can
                            // try again.
                            setResult(RESULT_LOGIN_FAILED);
                            String return_msg = body.getString("return_msg");
                            showText("登录失败：" + return_msg.toString());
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

    private void showPregnantChoiceDialog() {

        // The dialog is built once and then reused. Its callback reads the grvaiInfoId and
        // memberId fields when it is clicked, so a reused dialog sends the values from the latest
        // login.
        if (pregnantDialog == null) {
            pregnantDialog = new ChoicePregnantDialog(this,
                    R.style.dialog, new ChoicePregnantDialog.OnCloseListener() {

                @Override
                public void onClick(Dialog dialog, int isPregrant, String grvaidaName, String grvaidaAge, String gestationDate) {
                    HttpParams params = new HttpParams();
                    params.put("id", grvaiInfoId);
                    params.put("memberId", memberId);
                    // Name, age and date are sent and saved only when isPregrant is 1. For any
                    // other value, the SPUtils entries written during login stay unchanged.
                    if (1 == isPregrant) {
                        params.put("grvaidaName", grvaidaName);
                        params.put("grvaidaAge", grvaidaAge);
                        params.put("gestationDate", gestationDate);
                        SPUtils.getInstance(LoginActivity.this).put("grvaidaName", grvaidaName);
                        SPUtils.getInstance(LoginActivity.this).put("grvaidaAge", grvaidaAge);
                        SPUtils.getInstance(LoginActivity.this).put("gestationDate", gestationDate);
                    }
                    //修改是否孕期信息
                    params.put("isupdate", "11");
                    //  1：孕期
                    params.put("isPregrant", isPregrant);
                    upDateisOrNotPregnantInfo(params);
                }
            });
            pregnantDialog.show();
        } else {
            pregnantDialog.show();
        }
    }

    /**
     * 选择有误孕期提交
     *
     * @param httpParams
     */
    private void upDateisOrNotPregnantInfo(final HttpParams httpParams) {
        // Unlike the other two requests, this one runs without checking the network first, and a
        // failure is reported through onError.
        OkGo.<JSONObject>post(HttpUrlCode.api_getgravida_url).params(httpParams).tag("api_getgravida_url").execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgress();
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject body = response.body();
                try {
                    // On success the screen finishes. Otherwise return_msg is shown and the screen
                    // stays open.
                    if (200 == body.getInt("return_code")) { //更新成功
                        showText("数据更新成功");
                        //产品中心登陆返回
                        if (loginFrom.equals("product")) {
                            finish();
                        } else {
                            finish();
                        }

                    } else {
                        showText(body.getString("return_msg"));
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
    }

    /**
     * 获取短信验证码
     *
     * @param httpParams
     */
    private void initDate(final HttpParams httpParams) {
        if (NetWorkUtil.isNetworkConnected(LoginActivity.this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_verification_code_url).params(httpParams).tag("api_verification_code_url").execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    showProgress();
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject body = response.body();
                    try {

                        // Both outcomes show the server's return_msg; only the JSON parse can fail
                        // silently.
                        if (200 == body.getInt("return_code")) { //获取短信验证码成功
                            showText(body.getString("return_msg"));
                        } else {
                            showText(body.getString("return_msg"));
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
     * Drives the code button's locked look while counting down and restores it on completion. It
     * is started by the send-code click.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            //millisInFuture 表示以毫秒为单位 倒计时的总数
            //countDownInterval 表示 间隔 多少毫秒 调用一次 onTick()
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick reapplies the disabled state, text colour and background, so the button
            // stays locked until onFinish runs.
            tv_view_verification_code.setClickable(false);
            // Integer division truncates, so 59400 ms remaining shows "59秒后重试".
            tv_view_verification_code.setText(millisUntilFinished / 1000 + "秒后重试");
            ColorStateList color = getResources().getColorStateList(R.color.code_unable);
            tv_view_verification_code.setTextColor(color);
            tv_view_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_noregister_code_view));
        }

        //倒计时完成时被调用
        @Override
        public void onFinish() {
            // Makes the button clickable again and swaps back to the active colour and background.
            tv_view_verification_code.setText("重新获取");
            tv_view_verification_code.setClickable(true);
            ColorStateList color = getResources().getColorStateList(R.color.code_ttl);
            tv_view_verification_code.setTextColor(color);
            tv_view_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_register_code_view));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops any further ticks from touching the button views after the
        // activity is gone.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 权限
     */
    private void requestPMS() {
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_PHONE,
                PermissionsLogUtils.PERMISSIONS)
                .setRationale("登陆需要电话权限，请允许，否则无法正常使用！")//弹框提示
                .setPositiveButtonText("下一步").setNegativeButtonText("取消")
                .setTheme(android.R.style.Theme_Material_Light_Dialog).build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog is shown only when at least one permission is permanently denied; an
        // ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("需要权限").setRationale(
                    "登陆需要电话权限，用于读取手机状态，否则无法使用，请到设置界面打开相应的权限。")
                    .setPositiveButton("去设置").setNegativeButton("取消").build().show();
        }
    }

    private void showSetPermissionDialog() {
        new MaterialDialog.Builder(this)
                .title("请授权").canceledOnTouchOutside(false)
                .content("登陆需要电话权限，否则无法使用，请打开此项权限！").positiveText("去设置")
                .negativeText(R.string.Cancel).onPositive((dialog, which) -> {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the registration request is handled, and only with result 2305 and non-null data.
        if (2056 == requestCode) {
            if (2305 == resultCode) {
                if (data != null) {
                    String userName = data.getStringExtra("userName");
                    String passWord = data.getStringExtra("password");
                    // The fields are filled for display, but the request below always sends
                    // passWord, whatever smspwdflag is.
                    login_mobile.setText(userName);
                    login_pwd_tv_view.setText(passWord);
                    //登陆
                    HttpParams httpParams = new HttpParams();
                    //登陆发送数据
                    httpParams.put("loginAccount", userName);
                    httpParams.put("passWord", passWord);
                    String phoneModel = Build.MODEL;
                    String versionRelease = Build.VERSION.RELEASE;
                    //设备型号
                    httpParams.put("phoneType", phoneModel);
                    //系统版本
                    httpParams.put("versionName", versionRelease);
                    //设备唯一标识
                    httpParams.put("Identifyphoneid", BaseDoctorAplication.getInstance().getDeviceId_2());
                    //版本类型 app版本
                    httpParams.put("versionType", "1");
                    //登陆手机标识
                    httpParams.put("loginPhoneType", "1");
                    // This reuses the same login request and callback as a manual login, so
                    // success and failure behave the same way.
                    logininitDate(httpParams);
                }
            }
        }
    }

    private static final String TAG = LoginActivity.class.getSimpleName();

    private static final int RC_PHONE = 5;
    public static final int REQUEST_LOGIN_CODE = 0X701;
    /**
     * Result codes passed to setResult: 0x801 (2049) after a successful login and 0x802 (2050)
     * after a rejected one.
     */
    public static final int RESULT_LOGIN_SUCCESS = 0X801;
    public static final int RESULT_LOGIN_FAILED = 0X802;

    /**
     * Starts the screen with no "from" extra, so loginFrom stays "".
     */
    public final static void actionStart(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    protected void enableSupportSoftKeyboard() {
        // keyboardEnable(true) lets ImmersionBar adjust the layout to the soft keyboard. It is
        // applied in onAfterOnCreate after initStateBar.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
        // 如果设置为true，immersionBar会自动给用户显示布局添加一个与键盘同高的View
    }

    protected void disableSupportSoftKeyboard() {
        // Hides the keyboard using the phone field's window.
        SoftInputUtil.hideKeyboard(login_mobile);

    }

    /**
     * Every exit path goes through this override, including back, a successful login and a
     * successful pregnancy update, so the keyboard is hidden each time the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        disableSupportSoftKeyboard();
    }
}

/*
 * Resets a user's password by phone number, using one button to request an SMS code and another to
 * submit the account, both password fields and the code. Both buttons and the back button share
 * one NoDoubleClickListener that is built in beforeInitActivity and attached in onAfterOnCreate.
 * The code request encrypts a JSON body with BackAES, posts it as a single "params" field through
 * initDate, and starts a 60-second MyCountDownTimer that locks the code button. updateinitDate
 * posts the reset as plain form fields and, on return_code 200, sets result code 1 and closes.
 * onDestroy cancels the timer.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.aes.BackAES;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends SuperActivity {
    @InjectView(id = R.id.btnBack)
    ImageView btnBack;
    @InjectView(id = R.id.tv_view_mobile)
    EditText tv_view_mobile;
    @InjectView(id = R.id.tv_view_verification_code)
    Button tv_view_verification_code;
    @InjectView(id = R.id.tv_view_code)//验证码
    EditText tv_view_code;
    @InjectView(id = R.id.tv_view_passwd)//密码
    EditText tv_view_passwd;
    @InjectView(id = R.id.tv_view_newpwd) //确认密码
    EditText tv_view_newpwd;
    @InjectView(id = R.id.updatepwd_btnLogin)
    Button updatepwd_btnLogin;

    /**
     * Runs 60000 ms in 1000 ms ticks. This single instance is restarted by each code request.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    NoDoubleClickListener onClickListener;

    @Override
    protected void beforeInitActivity() {
        // Built before init so it already exists when onAfterOnCreate attaches it to the buttons.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        break;
                    case R.id.tv_view_verification_code:
                        // The phone number is checked first for emptiness and then for format, and
                        // either failure returns before the timer starts.
                        if (StringUtils.isEmpty(tv_view_mobile.getText().toString().trim())) {
                            showText("请输入手机号码");
                            return;
                        }
                        if (!StringUtils.isPhoneNumberValid(tv_view_mobile.getText().toString().trim())) {
                            showText("请输入正确手机号码");
                            return;
                        }
                        // The countdown starts before the request is built, so the button is
                        // locked regardless of the request's outcome.
                        myCountDownTimer.start();
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("usertel", tv_view_mobile.getText().toString().trim());
                            // The phone number and a usertype of 1 form the JSON that gets
                            // encrypted.
                            obj.put("usertype", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String params = "";
                        try {
                            // Only the encrypted JSON text goes to the server, in the single
                            // "params" field, with mode argument 1.
                            params = BackAES.encryptStr(obj.toString(), "YOUR_16_BYTE_KEY", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HttpParams Httpparams = new HttpParams();
                        Httpparams.put("params", params);
                        initDate(Httpparams);
                        break;

                    case R.id.updatepwd_btnLogin:
                        // The checks run in a fixed order: account, password, confirmation, code,
                        // phone format, then equality. The first failure shows its own message and
                        // stops.
                        if (StringUtils.isEmpty(tv_view_mobile.getText().toString().trim())) {
                            showText("请输入登录手机号码");
                            return;
                        }
                        if (StringUtils.isEmpty(tv_view_passwd.getText().toString().trim())) {
                            showText("请输入登录密码");
                            return;
                        }
                        if (StringUtils.isEmpty(tv_view_newpwd.getText().toString().trim())) {
                            showText("请输入确认密码");
                            return;
                        }
                        if (StringUtils.isEmpty(tv_view_code.getText().toString().trim())) {
                            showText("请输入验证码");
                            return;
                        }
                        if (!StringUtils.isPhoneNumberValid(tv_view_mobile.getText().toString().trim())) {
                            showText("请输入正确手机号码");
                            return;
                        }
                        // Both entries are compared after trimming, so surrounding spaces do not
                        // cause a mismatch.
                        if (!tv_view_newpwd.getText().toString().trim().equals(tv_view_passwd.getText().toString().trim())) {
                            showText("确认密码与登录密码不一致");
                            return;
                        }
                        HttpParams hparams = new HttpParams();
                        // Unlike the code request, these fields are sent unencrypted as separate
                        // form parameters. The password and newpassword fields carry the two
                        // matching entries.
                        hparams.put("loginAccount", tv_view_mobile.getText().toString().trim());//登录名
                        hparams.put("password", tv_view_passwd.getText().toString().trim()); //登录密码
                        hparams.put("newpassword", tv_view_newpwd.getText().toString().trim());//确认密码
                        hparams.put("code", tv_view_code.getText().toString().trim());//验证码
                        updateinitDate(hparams);
                        break;
                }
            }
        };
    }

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        tv_view_verification_code.setOnClickListener(onClickListener);
        // The listener must already exist, which beforeInitActivity ensures.
        updatepwd_btnLogin.setOnClickListener(onClickListener);
        //状态栏
        initStateBar();
        //解决安卓虚拟键盘遮挡
        enableSupportSoftKeyboard();
    }

    private void updateinitDate(HttpParams hparams) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            // The request is tagged with the endpoint name, which OkGo can use to find or cancel
            // it.
            OkGo.<JSONObject>post(HttpUrlCode.api_user_forgot_password)
                    .tag("api_user_forgot_password")
                    .params(hparams)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObj = response.body();
                            try {
                                // Only a return_code of 200 counts as success. Any other code
                                // shows the server's return_msg. A missing key throws
                                // JSONException, which is only printed, so no message is shown.
                                if (200 == jsonObj.getInt("return_code")) {
                                    showText("重置密码成功！");
                                    Intent mIntent = new Intent();
                                    // Result code 1 tells the launching activity that the reset
                                    // succeeded before this screen closes.
                                    setResult(1, mIntent);
                                    finish();
                                } else {
                                    showText("设置密码失败：" + jsonObj.getString("return_msg").toString());
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // The progress indicator is hidden in onFinish, so only the error text
                            // is shown here.
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    //请求验证码
    private void initDate(HttpParams Httpparams) {
        // Offline, no request is sent, but the countdown started by the click keeps running.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_verification_code_url)
                    .tag("api_verification_code_url")
                    .params(Httpparams)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObj = response.body();
                            try {
                                // Only a return_code of 200 means the SMS was sent. Otherwise the
                                // server's return_msg is shown as it stands.
                                if (200 == jsonObj.getInt("return_code")) {
                                    showText("短信已发送，请注意查收！");
                                } else {
                                    showText(jsonObj.getString("return_msg"));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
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

    protected void enableSupportSoftKeyboard() {
        // Applies ImmersionBar with keyboardEnable to this activity; the settings take effect only
        // when init is called.
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise update the
        // button after the activity is gone.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Drives the code button's locked state: every tick disables it and shows the seconds left,
     * and onFinish re-enables it.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisInFuture) {
            // The button is disabled again on every tick. Integer division gives whole seconds, so
            // 59400 ms shows as 59.
            tv_view_verification_code.setClickable(false);
            tv_view_verification_code.setText(millisInFuture / 1000 + "秒后重试");
            ColorStateList colors = getResources().getColorStateList(R.color.code_unable);
            tv_view_verification_code.setTextColor(colors);
            tv_view_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_noregister_code_view));
        }

        @Override
        public void onFinish() {
            // Restores the clickable state, the text and the colours, so a new code can be
            // requested.
            tv_view_verification_code.setText("重新获取");
            tv_view_verification_code.setClickable(true);
            ColorStateList colors = getResources().getColorStateList(R.color.code_ttl);
            tv_view_verification_code.setTextColor(colors);
            tv_view_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_register_code_view));
        }
    }
}

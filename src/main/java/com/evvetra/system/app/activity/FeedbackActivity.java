/*
 * Feedback form that sends a categorised message to the server. The user picks a category from an
 * action sheet and types the content; the contact field is prefilled with the stored login
 * account. On submit, both category and content must be non-empty. The submit button is then
 * blocked by a 15-second countdown, and memberId, account, type, content and contact are posted to
 * the feedback API. A return_code of 200 shows a thank-you message, clears the form and closes the
 * screen. onDestroy cancels the countdown.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.view.ActionSheetDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends SuperActivity {

    @InjectView(id = R.id.title)
    RelativeLayout title;
    @InjectView(id = R.id.btnBack)
    ImageView btnBack;
    @InjectView(id = R.id.feedbacktype)
    RelativeLayout feedbacktype;
    @InjectView(id = R.id.input_feedback_type)
    TextView input_feedback_type;
    @InjectView(id = R.id.input_feedback)
    EditText input_feedback;
    @InjectView(id = R.id.tv_input_myphome)
    EditText tv_input_myphome;
    @InjectView(id = R.id.button_feedback_submit)
    TextView button_feedback_submit;

    /**
     * One listener serves btnBack, feedbacktype and the submit button, dispatching on the view id.
     */
    NoDoubleClickListener onClickListener;

    //倒计时15秒
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(15000,1000);

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        feedbacktype.setOnClickListener(onClickListener);
        button_feedback_submit.setOnClickListener(onClickListener);
        // Prefills the contact field from the stored "LOGIN_ACCOUNT"; the user can still edit it
        // before submitting.
        tv_input_myphome.setText(SPUtils.getInstance(this).get("LOGIN_ACCOUNT", null));
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View View) {
                                // Hides the soft keyboard before the screen closes.
                                controlCloseSoftkeyboard();
                                finish();
                            }
                        });
                        break;
                    case R.id.feedbacktype:
                        // The sheet cannot be dismissed with back or by touching outside, so an
                        // item has to be chosen. Each item writes its label into
                        // input_feedback_type, which the submit check later reads.
                        new ActionSheetDialog(FeedbackActivity.this)
                                .builder()
                                .setTitle("请选择您反馈的系统原因")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("账户问题", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                input_feedback_type.setText("账户问题");
                                            }
                                        })
                                .addSheetItem("预约相关问题", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                input_feedback_type.setText("预约相关问题");
                                            }
                                        })
                                .addSheetItem("就诊相关问题", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                input_feedback_type.setText("就诊相关问题");
                                            }
                                        })
                                .addSheetItem("系统功能问题", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                input_feedback_type.setText("系统功能问题");
                                            }
                                        })
                                .addSheetItem("软件性能问题", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                input_feedback_type.setText("软件性能问题");
                                            }
                                        })
                                .show();
                        break;
                    case R.id.button_feedback_submit:
                        // Checks the category before the content. Either check failing returns
                        // before the countdown starts, so the button stays usable.
                        if (StringUtils.isEmpty(input_feedback_type.getText().toString().trim())){
                            showText("请选择您要反馈的类型");
                            return;
                        }
                        if (StringUtils.isEmpty(input_feedback.getText().toString().trim())){
                            showText("请输入你要反馈的意见内容");
                            return;
                        }
                        // Started before the network check in initDate, so the button is blocked
                        // for 15 seconds even when no request is sent.
                        myCountDownTimer.start();
                        HttpParams params = new HttpParams();
                        // memberId and account come from stored preferences with null as the
                        // default.
                        params.put("memberId", SPUtils.getInstance(FeedbackActivity.this).get("MEMBER_ID", null));
                        params.put("account", SPUtils.getInstance(FeedbackActivity.this).get("LOGIN_ACCOUNT", null));
                        params.put("type", input_feedback_type.getText().toString().trim());
                        params.put("content", input_feedback.getText().toString().trim());
                        params.put("contact", tv_input_myphome.getText().toString().trim());
                        initDate(params);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * TODO 初始化数据
     */
    private void initDate(HttpParams params) {

        // check network is open or not
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_feedback)
                    .tag("api_user_feedback")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject object = response.body();
                            try {
                                // Only return_code 200 clears and closes the form. Any other code
                                // leaves the form as it is, with the progress indicator hidden by
                                // onFinish. A missing return_code throws JSONException, which is
                                // only printed.
                                if (200 == object.getInt("return_code")){
                                    showText("感谢您的反馈，我们会及时处理！");
                                    input_feedback_type.setText("");
                                    input_feedback.setText("");
                                    finish();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so that its callbacks stop touching the submit button once the
        // activity is destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /* 内部类 */
    private class MyCountDownTimer extends CountDownTimer{
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            button_feedback_submit.setClickable(true);
        }

        public void onTick(long millisUntilFinished) {
            button_feedback_submit.setClickable(false);
        }
    }
}

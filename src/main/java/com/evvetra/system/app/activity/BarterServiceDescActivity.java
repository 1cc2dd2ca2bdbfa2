/*
 * Collects the return shipment details for an exchange (contact name, phone, courier company,
 * tracking number, optional remark) and posts them to the express-insert endpoint. The exchange id
 * arrives as the "barterId" intent extra in onAfterOnCreate. onAfterOnCreate also attaches
 * onClickListener, which is only assigned in beforeInitActivity, so that hook has to have run
 * first. Tapping submit runs checkAndInitDataAndSendData, which validates the fields and builds
 * HttpParams, then hands them to sendExpInfo. sendExpInfo closes the screen only when the server
 * answers with return_code 200.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.OrderEntity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BarterServiceDescActivity extends SuperActivity implements View.OnClickListener {
    private static final String TAG = "BarterServiceDescActivity";

    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.btn_barter_expSubmit)
    private TextView btn_expSend;

    @InjectView(id = R.id.et_barter_sendName)
    private EditText et_sendName;
    @InjectView(id = R.id.et_barter_mobile)
    private EditText et_mobile;
    @InjectView(id = R.id.et_barter_expressType)
    private EditText et_expressType;
    @InjectView(id = R.id.et_barter_expressNo)
    private EditText et_expressNo;
    @InjectView(id = R.id.et_barter_remark)
    private EditText et_remark;

    NoDoubleClickListener onClickListener;
    private OrderEntity orderEntity;
    String tojson;

    private int barterId = 0;



    @Override
    protected void beforeInitActivity() {
        // One listener dispatches both buttons by view id: back plays the base-class click
        // animation and finishes in its callback, while submit goes straight to validation.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int id = v.getId();
                if (id == R.id.btnBack) {
                    animateClickView(v, new BaseActivity.ClickAnimation() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else if (id == R.id.btn_barter_expSubmit) {
                    checkAndInitDataAndSendData();
                }
            }
        };

    }

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        setTranslucentGravidaStatus(true);
        // 0 is the fallback when the extra is absent, and checkAndInitDataAndSendData treats 0 as
        // "no exchange record" and refuses to submit.
        barterId = getIntent().getIntExtra("barterId", 0);
        // Submit goes through the same no-double-click listener used for btnBack.
        btn_expSend.setOnClickListener(onClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * Without a connection this only shows a message and sends nothing. Otherwise the request is
     * tagged "api_insertexpress_url", and progress is shown in onStart and hidden in onFinish
     * whatever the outcome.
     */
    private void sendExpInfo(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_insertexpress_url)
                    .tag("api_insertexpress_url")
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
                                // A reply without return_code throws JSONException, which is only
                                // printed, so the user sees no message and the form stays open.
                                int resut = jsonObject.getInt("return_code");
                                // Only 200 counts as accepted, and the screen then closes. Any
                                // other code, for example 500, keeps the form open with the
                                // entered values so the user can submit again.
                                if(200 == resut){
                                    Toast.makeText(BarterServiceDescActivity.this, "物流信息已提交，我们会尽快为您处理", Toast.LENGTH_LONG).show();
                                    finish();
                                }else{
                                    showText("物流信息已提交失败，请重新提交或联系工作人员");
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
        }else{
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_barter_expSubmit){
            checkAndInitDataAndSendData();
        }
    }

    /**
     * Fields are checked in screen order and the method stops at the first failure, focusing that
     * field. Input is trimmed first, so a name of only spaces counts as empty. The remark is
     * optional and is sent as "desc" only when non-blank. member_id is read from shared
     * preferences with a null default and is put without a check.
     */
    private void checkAndInitDataAndSendData() {
        // Checked before any field, so a missing exchange id is reported ahead of form errors.
        if(0 == barterId) {
            showText("找不到换货信息，请联信息工作人员");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("barterId", barterId);

        String sendNamestr = et_sendName.getText().toString().trim();
        if(sendNamestr.isEmpty()){
            showText("请输入联系人");
            et_sendName.requestFocus();
            return;
        }
        params.put("sendName", sendNamestr);

        String mobileStr = et_mobile.getText().toString().trim();
        if(!StringUtils.isPhoneNumberValid(mobileStr)) {
            showText("请输入正确的电话号码");
            et_mobile.requestFocus();
            return;
        }
        params.put("mobile", mobileStr);

        String expressType = et_expressType.getText().toString().trim();
        if(StringUtils.isEmpty(expressType)){
            showText("请填写快递公司");
            et_expressType.requestFocus();
            return;
        }
        params.put("expressType", expressType);

        String expressNo = et_expressNo.getText().toString().trim();
        if(StringUtils.isEmpty(expressNo)){
            showText("请填写快递单号");
            et_expressNo.requestFocus();
            return;
        }
        params.put("expressNo", expressNo);

        String remark = et_remark.getText().toString().trim();
        if(!StringUtils.isEmpty(remark))
            params.put("desc", remark);

        String userId = SPUtils.getInstance(this).get("MEMBER_ID",null);
        params.put("member_id",userId);

        sendExpInfo(params);
    }
}

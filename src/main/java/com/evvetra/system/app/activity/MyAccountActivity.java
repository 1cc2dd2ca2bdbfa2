/*
 * Shows the member's account balance and links to the record, recharge, withdrawal and deposit
 * screens. onStart posts the member id and login account read from SPUtils, so the balance is
 * fetched again every time the screen becomes visible. Recharge is started for a result, and only
 * the matching request and result codes trigger another fetch. The request carries a tag, and
 * onStop cancels it only when the activity is finishing.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.account.OrderDepositManagerAct;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.statusbar.StatusBarUtil;
import com.evvetra.system.wx_author.WithdrawalsNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends HDBaseWhiteActivity implements View.OnClickListener{
    /**
     * Passed to PaymentActivity when starting a recharge and matched again in onActivityResult.
     */
    public static final int ACTVITY_REQUEST_CODE = 300;
    @BindView(R.id.tv_view_account)
    TextView tv_view_account;
    @BindView(R.id.lay_view_account_record)
    LinearLayout lay_view_account_record;
    @BindView(R.id.lay_view_account_recharge)
    LinearLayout lay_view_account_recharge;
    @BindView(R.id.lay_withdrawsaccount)
    LinearLayout lay_withdrawsaccount;
    @BindView(R.id.lay_view_account_tixian)
    LinearLayout lay_view_account_tixian;
    @BindView(R.id.lay_deposit)
    LinearLayout lay_deposit;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_myaccount2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @BindView fields are used just below, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        lay_view_account_record.setOnClickListener(this);
        lay_view_account_recharge.setOnClickListener(this);
        lay_withdrawsaccount.setOnClickListener(this);
        lay_view_account_tixian.setOnClickListener(this);
        lay_deposit.setOnClickListener(this);

    }
    @Override
    protected void initStatusBar(androidx.appcompat.widget.Toolbar toolbar) {
        StatusBarUtil.immersive(this, Color.WHITE, 0.f);
        StatusBarUtil.setPaddingSmart(this, toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HttpParams httpParams = new HttpParams();
        // Both values are read with a null default, so a missing entry is sent as null.
        httpParams.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
        httpParams.put("account", SPUtils.getInstance(this).get("LOGIN_ACCOUNT", null));
        initDate(httpParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancellation happens only while finishing. A stop caused by opening another screen lets
        // the request complete.
        if (isFinishing()) {
            OkGo.getInstance().cancelTag("api_user_account_get");
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_view_account_recharge://充值
                PaymentActivity.actionStartRecharge(this, "账户充值", "请输入充值金额:", ACTVITY_REQUEST_CODE);
                break;
            case R.id.lay_view_account_record:
                startActivity(new Intent(this,AccountRecordActivity.class));
                break;
            case R.id.lay_view_account_tixian:
                startActivity(new Intent(this,WithdrawsRecordActivity.class));
                break;
            case R.id.lay_withdrawsaccount:
                startActivity(new Intent(this,WithdrawalsNewActivity.class));
                break;
            case R.id.lay_deposit:
                startActivity(new Intent(this,OrderDepositManagerAct.class));
                break;
            default:
                break;
        }
    }

    private void initDate(HttpParams httpParams) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post
                (HttpUrlCode.api_user_account_get).tag("api_user_account_get");
        request.params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // The view may have been cleared by unbind before a late response
                            // arrives.
                            if (null != tv_view_account) {
                                // Any return_code other than 200 shows "0" formatted in the same
                                // way. A missing return_code or money field throws JSONException,
                                // and the text is then left as it was.
                                if (200 == jsonObject.getInt("return_code")) {
                                    tv_view_account.setText(StringUtils.insertComma(jsonObject.getDouble("money"), 2));
                                } else {
                                    tv_view_account.setText(StringUtils.insertComma("0", 2));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Runs after both success and error, closing the progress shown in
                        // onStart.
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and other result codes for the recharge request, are ignored.
        switch (requestCode) {
            case ACTVITY_REQUEST_CODE:
                // -108: the recharge screen reports a completed payment
                if (-108 == resultCode) {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
                    httpParams.put("account", SPUtils.getInstance(this).get("LOGIN_ACCOUNT", null));
                    initDate(httpParams);
                }
                break;
        }
    }
}

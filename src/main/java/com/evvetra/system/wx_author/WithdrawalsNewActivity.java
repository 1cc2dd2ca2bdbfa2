/*
 * Shows the member's bound withdrawal accounts for the two payment types and opens the binding
 * screen for either one. onCreate wires the two rows to onClick, which starts
 * BindPayAccountActivity with the chosen type in the PAY_TYPE extra. onStart posts the member id
 * to the bind-account endpoint each time the screen becomes visible, so a change made on the
 * binding screen shows on return. The JSON callback shows a progress indicator while the request
 * runs and fills the two labels from the returned list.
 */
package com.evvetra.system.wx_author;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现帐户: 显示会员绑定的微信和支付宝提现帐户, 点击进入绑定/修改 (BindPayAccountActivity)。
 * 每次回到本页都重新读取绑定信息。
 */
public class WithdrawalsNewActivity extends HDBaseWhiteActivity implements View.OnClickListener {

    /**
     * Label for the WEIPAY account; it is reset to 未绑定 before each successful list is applied, and
     * the Alipay label below works the same way.
     */
    private TextView tvWechatAccount;
    private TextView tvAlipayAccount;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_withdrawals_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvWechatAccount = findViewById(R.id.tv_withdrawWechatAccount);
        tvAlipayAccount = findViewById(R.id.tv_withdrawAlipayAccount);
        findViewById(R.id.ll_withdrawWechat).setOnClickListener(this);
        findViewById(R.id.ll_withdrawAlipay).setOnClickListener(this);
    }

    /**
     * Loading here rather than in onCreate repeats the request after returning from
     * BindPayAccountActivity, so the labels follow the latest binding.
     */
    @Override
    protected void onStart() {
        super.onStart();
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId());
        getBindPayAccount(httpParams);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the WeChat row maps to ALIPAY; only the two rows registered in
        // onCreate reach this listener.
        int payType = v.getId() == R.id.ll_withdrawWechat ? BindPayAccountActivity.WEIPAY : BindPayAccountActivity.ALIPAY;
        Intent intent = new Intent(this, BindPayAccountActivity.class);
        intent.putExtra(BindPayAccountActivity.PAY_TYPE, payType);
        startActivity(intent);
    }

    /**
     * 读取已绑定的支付帐户
     */
    private void getBindPayAccount(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_BIND_PAY_ACCOUNT)
                .tag("API_GET_BIND_PAY_ACCOUNT")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            // A non-200 return_code shows the server message and returns before
                            // the reset, so the labels keep whatever they showed before.
                            if (200 != result.getInt("return_code")) {
                                showToast(result.getString("return_msg"));
                                return;
                            }
                            // Resetting both labels first makes a type that is missing from the
                            // list show as unbound; if the list holds two entries of one type, the
                            // later entry wins.
                            tvWechatAccount.setText("未绑定");
                            tvAlipayAccount.setText("未绑定");
                            JSONArray list = result.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                // getInt throws JSONException when account_type is missing, which
                                // ends the loop in the catch below and keeps the labels set so
                                // far; unknown types are skipped.
                                switch (item.getInt("account_type")) {
                                    case BindPayAccountActivity.WEIPAY:
                                        // For example nickName "abc" and real_name "X" give
                                        // "abc（X）"; optString yields an empty string for a missing
                                        // key, giving "（X）".
                                        tvWechatAccount.setText(String.format("%s（%s）",
                                                item.optString("nickName"), item.optString("real_name")));
                                        break;
                                    case BindPayAccountActivity.ALIPAY:
                                        tvAlipayAccount.setText(String.format("%s（%s）",
                                                item.optString("account"), item.optString("real_name")));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the progress indicator is
                        // always hidden once the request ends.
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Network failures and body parse errors both end here and show one
                        // generic string resource.
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }
}

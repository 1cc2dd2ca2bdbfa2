/*
 * Receives WeChat payment results and reports them inside the app, then closes. onCreate and
 * onNewIntent both hand the intent to the SDK, whose onResp callback sends a LocalBroadcastManager
 * broadcast with action WXPAY_BRODCAST_ACTION and the error code under "wxResult". Receivers must
 * therefore register with LocalBroadcastManager rather than with the system. Payment responses are
 * then routed by code to three handlers whose bodies are empty.
 */
package com.evvetra.system.app.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String WXPAY_BRODCAST_ACTION = "com.evvetra.system.app.activity.wxapi.WXPayEntryActivity";
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when an existing instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode + "  errStr=" + resp.errStr);
        Intent intent = new Intent();
        intent.setAction(WXPAY_BRODCAST_ACTION);
        intent.putExtra("wxResult", resp.errCode);
        // Sent for every response, before the type check, so receivers also see codes from
        // responses that are not payments.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Codes 0, -1 and -2 are the SDK's ERR_OK, ERR_COMM and ERR_USER_CANCEL; any other code is
        // only broadcast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                    onWxPaySuccess(resp.errCode);
                    break;
                case -1:
                    onWxPayError(resp.errCode);
                    break;
                case -2:
                    onUserCancel(resp.errCode);
                    break;
            }
        }

        finish();
    }

    private void onUserCancel(int errCode) {
        // 取消
    }

    private void onWxPayError(int errCode) {
        // 失败
    }

    private void onWxPaySuccess(int errCode) {
        // 成功
    }
}

/*
 * Receives WeChat authorization results sent to this app and rebroadcasts them within the app's
 * own package, then closes. onCreate and onNewIntent pass each incoming intent to the SDK, which
 * calls back into onResp. onResp puts the error code into a broadcast with action
 * WXAUTHOR_BRODCAST_ACTION, and on success it also adds the auth code and state.
 */
package com.evvetra.system.app.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvetra.system.utils.log.MLog;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String WXAUTHOR_BRODCAST_ACTION = "com.evvetra.system.app.activity.wxapi.WXEntryActivity";
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);

        try {
            // A false result means the intent held nothing the SDK could handle, so the activity
            // closes at once.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when an existing instance is
        // reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        intent.setAction(WXAUTHOR_BRODCAST_ACTION);
        // Limiting the broadcast to this package means only this app's receivers get the auth
        // code.
        intent.setPackage(getPackageName());

        //登录回调
        String result = "";
        String code = "";

        // wxResult is always sent; "code" and "state" are added only when authorization succeeds.
        intent.putExtra("wxResult", resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "授权通过";
                // The cast assumes that every successful response reaching this activity is an
                // authorization response.
                code = ((SendAuth.Resp) resp).code;
                intent.putExtra("code", code);
                intent.putExtra("state", ((SendAuth.Resp) resp).state);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "授权取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "授权禁止";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持";
                break;
        }
        // Codes outside the four cases are still broadcast, with only wxResult; the result label
        // is used only in the log line.
        sendBroadcast(intent);

        MLog.i(TAG, String.format("%s code=%s", result, code));

        finish();
    }
}

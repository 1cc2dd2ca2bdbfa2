/*
 * Sends a WeChat payment request built from a PayInfo through the WeChat open SDK. pay creates and
 * registers the IWXAPI in msgApi on first use, shows a toast and stops if WeChat is missing or
 * reports an API level below 0x22000001, and otherwise sends the PayReq produced by the PayInfo's
 * wxpay data. The static handlers only log or do nothing.
 */
package com.i12320.www.pay.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.i12320.www.pay.L;
import com.i12320.www.pay.PayInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPay {
    private static final String TAG = WxPay.class.getName();

    private IWXAPI msgApi;

    public void pay(Activity context, final PayInfo payinfo){
        // msgApi starts null, so the first pay call creates and registers it and later calls on
        // the same instance reuse it.
        if(msgApi == null){
            registerWechatApi(context);
        }
        if( !msgApi.isWXAppInstalled() ) {
            Toast.makeText(context, "您未安装微信,请先安装微信", Toast.LENGTH_LONG).show();
            return;
        }else if( msgApi.getWXAppSupportAPI() < 0x22000001 ) {
            L.i(TAG, "您的微信版本不支持支付,请先升级微信");
            Toast.makeText(context,  "您的微信版本不支持支付或未安装微信!", Toast.LENGTH_LONG).show();
            return;
        }else{
            PayReq req = payinfo.getWxpay_datas().genPayReq();
            msgApi.sendReq(req);
        }
    }

    public boolean registerWechatApi(Activity context) {
        if(msgApi == null){
            // The API object is created once per instance, but registerApp runs on every call and
            // its result is returned.
            msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        return msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }
    public static void handleonReq(BaseReq req){
        L.d(TAG," ====== handleonReq =====" );
    }
    public static void handleIntent(Intent intent, Context cotext){

    }

    public void setOnlieMode(boolean onlineMode) {

    }
}

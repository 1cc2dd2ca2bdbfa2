/*
 * Singleton front for both payment paths. Alipay payments build a new Alipay per call and pass it
 * the order string from PayInfo; WeChat payments go to the WxPay held in a field, which initPay
 * replaces and registers with the given activity, so payOfWechatPay uses whatever the latest
 * initPay created.
 */
package com.i12320.www.pay;

import android.app.Activity;

import com.i12320.www.pay.alipay.Alipay;
import com.i12320.www.pay.wxpay.WxPay;

/**
 * 支付入口: 微信支付交给 WxPay (微信 OpenSDK), 支付宝支付交给 Alipay.
 */
public class PayAgentMain {

    private static final String TAG = "PayAgentMain";
    private static final PayAgentMain INSTANCE = new PayAgentMain();

    private WxPay wxPay = new WxPay();

    private PayAgentMain() {
    }

    public static PayAgentMain getInstance() {
        return INSTANCE;
    }

    /**
     * 是否输出支付模块的日志
     */
    public void setDebug(boolean debug) {
        L.isDebug = debug;
    }

    /**
     * 向微信注册应用 (每个支付页面创建时调用, 微信 API 绑定到该页面)
     */
    public void initPay(Activity activity) {
        // A new instance each time means the last activity to call initPay is the one whose
        // registration later payments use.
        wxPay = new WxPay();
        boolean registered = wxPay.registerWechatApi(activity);
        L.d(TAG, "registerWechatApi: " + registered);
    }

    /**
     * 支付宝支付, 结果在主线程回调 listener
     */
    public void payOfAliPay(Activity activity, PayInfo payInfo, Alipay.OnPayResultListener listener) {
        L.d(TAG, "payOfAliPay: " + payInfo);
        // Only orderInfo is taken from PayInfo on this path; the listener is passed to Alipay
        // unchanged.
        new Alipay(activity).pay(payInfo.getOrderInfo(), listener);
    }

    /**
     * 微信支付, 结果由微信回调页面广播
     */
    public void payOfWechatPay(Activity activity, PayInfo payInfo) {
        L.d(TAG, "payOfWechatPay: " + payInfo);
        wxPay.pay(activity, payInfo);
    }
}

/*
 * Holds the WeChat Pay order parameters that Gson parses and converts them into the SDK's PayReq.
 * The client must fill appId and partnerId through the setters before genPayReq is called.
 * Otherwise those request fields keep whatever Gson read under the field names "appId" and
 * "partnerId", or null.
 */
package com.i12320.www.pay.wxpay;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.Serializable;

/**
 * 服务器下单后返回的微信支付参数 (wxpay_datas, 由 Gson 解析); genPayReq() 生成调起微信支付的 PayReq.
 * appId 和 partnerId (商户号) 由客户端设置.
 */
public class WXPayReg implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String partnerId;
    /**
     * These annotations map the server's lowercase JSON keys onto the camelCase fields.
     */
    @SerializedName("prepayid")
    private String prepayId;
    @SerializedName("noncestr")
    private String nonceStr;
    @SerializedName("timestamp")
    private String timeStamp;
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public PayReq genPayReq() {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // When the JSON has no "package" key, the fixed value "Sign=WXPay" is sent instead.
        req.packageValue = packageValue == null ? "Sign=WXPay" : packageValue;
        req.sign = sign;
        return req;
    }
}

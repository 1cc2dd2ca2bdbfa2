/*
 * Serializable data holder for one payment, passed in Intents between screens. PayAgentMain reads
 * orderInfo for Alipay and hands the whole object to WxPay, which has the wxpay_datas parameters;
 * the rest describes the order and goods. The invite code, address type and receiver fields have
 * getters but no setters in this class.
 */
package com.i12320.www.pay;

import com.i12320.www.pay.wxpay.WXPayReg;

import java.io.Serializable;

/**
 * 一笔支付的信息: 支付方式 (paytype), 商品类型, 订单号, 金额, 商品名称/描述, 以及服务器返回的
 * 微信支付参数 (wxpay_datas) 或支付宝订单串 (orderInfo). 可放进 Intent 传递.
 */
public class PayInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps objects written by one build readable by another as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int paytype;
    private int goodsType;
    private String orderId;
    private String goodsId;
    /**
     * The price stays a String and is passed on unchanged, with no number parsing here.
     */
    private String price;
    private String subject;
    private String body;
    private String orderInfo;
    /**
     * Serializing PayInfo also serializes this object, so WXPayReg has to be Serializable as well
     * or writing it into an Intent fails.
     */
    private WXPayReg wxpay_datas;
    private String invitecode;
    private int addrType;
    private String receivername;
    private String receiveraddress;
    private String receivertelephone;

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * 支付宝的订单串 (服务器签好名的 orderString)
     */
    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public WXPayReg getWxpay_datas() {
        return wxpay_datas;
    }

    public void setWxpay_datas(WXPayReg wxpay_datas) {
        this.wxpay_datas = wxpay_datas;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public int getAddrType() {
        return addrType;
    }

    public String getReceivername() {
        return receivername;
    }

    public String getReceiveraddress() {
        return receiveraddress;
    }

    public String getReceivertelephone() {
        return receivertelephone;
    }

    @Override
    public String toString() {
        // orderInfo, the WeChat data and the receiver fields are left out, so the payment log
        // lines in PayAgentMain do not include them.
        return "PayInfo{paytype=" + paytype + ", goodsType=" + goodsType + ", orderId=" + orderId
                + ", goodsId=" + goodsId + ", price=" + price + ", subject=" + subject + ", body=" + body + "}";
    }
}

// Part of the backend replacement for the maker's server (stubs/server): the cashier.
package com.evvetra.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The cashier (PaymentActivity): creates the pay order a payment asks for and answers with what the
 * chosen channel needs (WeChat prepay data, the Alipay order string); a wallet payment is made at
 * once from the balance. Alipay's server posts its notification to pay/alipay_notify, which alone
 * marks an Alipay order paid; get_pay_result_of_server reports the order's own state. Deposit
 * payment turns a held deposit into a consult purchase. Tables: see Orders.
 */
final class PayApi extends Area {

    PayApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("get_pay_order_args", this::payOrder);
        routes.put("get_pay_order_new", this::payOrder);
        routes.put("get_pay_result_of_server", this::payResult);
        routes.put("deposit_buy_tx_consult", this::depositBuyConsult);
        routes.put(Orders.ALIPAY_NOTIFY_PATH, this::alipayNotify);
    }

    /**
     * A new order for memberId, GoodsType, GoodsId, body and total_fee, paid by paytype: 1 WeChat
     * (wxpay_datas), 2 Alipay (orderString), 3 wallet (paid now, or refused when the balance is low).
     * A monitoring package (GoodsType 1) must first pass the shop's checkout (ShopApi.checkout).
     */
    private JsonObject payOrder(ApiRequest request) {
        String memberId = request.required("memberId");
        int goodsType = request.getInt("GoodsType", 0);
        int payType = request.getInt("paytype", 0);
        if (payType < Orders.PAY_WECHAT || payType > Orders.PAY_WALLET) {
            throw new ApiException(400, "请选择支付方式");
        }
        if (goodsType == Orders.GOODS_RECHARGE && payType == Orders.PAY_WALLET) {
            throw new ApiException(400, "充值不能使用余额支付");
        }
        JsonObject order = Orders.create(store, memberId, goodsType, request.get("GoodsId", ""),
                request.get("body", ""), request.required("total_fee"), payType);
        order.addProperty("detail", request.get("detail", ""));
        try {
            if (goodsType == PackageOrders.GOODS_PACKAGE) {
                ShopApi.checkout(store, order, request);
            }
            if (payType == Orders.PAY_WALLET) {
                Orders.payFromWallet(store, order);
            }
        } catch (ApiException e) {
            // the refused order or payment leaves no order behind
            store.table("orders").remove(order);
            throw e;
        }
        return payReply(store, order, goodsType, payType);
    }

    /** The cashier's answer for a new pay order: orderId, GoodsId, GoodsType, paytype and what the channel needs. */
    static JsonObject payReply(Store store, JsonObject order, int goodsType, int payType) {
        JsonObject reply = ok();
        reply.addProperty("orderId", str(order, "orderId"));
        reply.addProperty("GoodsId", str(order, "goodsId"));
        reply.addProperty("GoodsType", goodsType);
        reply.addProperty("paytype", payType);
        if (payType == Orders.PAY_WECHAT) {
            reply.add("wxpay_datas", Orders.wxpayDatas(order));
        } else if (payType == Orders.PAY_ALIPAY) {
            reply.addProperty("orderString", Orders.alipayOrderString(store, order));
        }
        return reply;
    }

    /** 200 when the member's order outTradeNo is paid, 201 while it is not. */
    private JsonObject payResult(ApiRequest request) {
        JsonObject order = Orders.find(store, request.required("outTradeNo"));
        if (order == null || !str(order, "memberId").equals(request.required("memberId"))) {
            return fail(404, "订单不存在");
        }
        if (!Orders.isPaid(order)) {
            return fail(201, "订单未支付");
        }
        JsonObject reply = ok();
        reply.addProperty("orderId", str(order, "orderId"));
        reply.addProperty("money", str(order, "amount"));
        return reply;
    }

    /**
     * Pays a fetal-monitoring consult with the member's oldest held deposit: orders that carry a
     * "deposit" (yuan) with "depositState" 0 (held) are the member's deposits; what is left of the one
     * used (see PackageOrders) is spent: it gets depositState 2 and a paid consult order (GoodsType
     * 2, paytype 4) records the purchase.
     */
    private JsonObject depositBuyConsult(ApiRequest request) {
        String memberId = request.required("memberId");
        JsonObject held = null;
        for (JsonObject order : store.where("orders", "memberId", memberId)) {
            if (Orders.isPaid(order) && order.has("deposit") && num(order, "depositState") == 0
                    && PackageOrders.depositLeft(order).signum() > 0) {
                held = order;
                break;
            }
        }
        if (held == null) {
            return fail(201, "没有可用的押金");
        }
        String left = PackageOrders.depositLeft(held).toPlainString();
        held.addProperty("depositState", 2);
        JsonObject consult = Orders.create(store, memberId, 2, "0", "胎心咨询费用(押金抵扣)", left, Orders.PAY_DEPOSIT);
        consult.addProperty("detail", str(held, "orderId"));
        Orders.markPaid(store, consult, Orders.PAY_DEPOSIT, "");
        JsonObject reply = ok();
        reply.addProperty("orderId", str(consult, "orderId"));
        return reply;
    }

    /** Alipay's asynchronous notification (out_trade_no, total_amount, trade_status, trade_no, app_id). */
    private JsonObject alipayNotify(ApiRequest request) {
        Orders.alipayNotified(store, request);
        return ok();
    }
}

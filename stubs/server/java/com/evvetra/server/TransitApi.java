// Part of the backend replacement (stubs/server): the patient-transfer vehicle service (its H5 page
// and its pay host, reached through the hd320.zyc_h5 and hd320.transit_pay settings).
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The transfer-vehicle service under transit/: the member's transfer orders, which its H5 page
 * (/files/transit/index.html) lists and hands to the app's transformPay, and the pay host that
 * ZycPayMentAct asks for WeChat or Alipay payment data. Table "transit_orders": orderNo, memberId,
 * type, route, money (yuan). A transfer order is paid when a paid pay order (Orders, GoodsType 10,
 * goodsId = orderNo) exists; that happens only through payment.
 */
final class TransitApi extends Area {
    /** ZycPayMentAct.GOODS_TYPE_ZYC_PAY */
    static final int GOODS_TRANSIT = 10;
    private static final String PAY = "transit/api/userManageServer/wxMiniPay/";

    TransitApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("transit/order_list", this::orders);
        routes.put(PAY + "wxAppPay", request -> pay(request, Orders.PAY_WECHAT));
        routes.put(PAY + "aliAppPay", request -> pay(request, Orders.PAY_ALIPAY));
    }

    /** The member's transfer orders (list: orderNo, type, route, money, status 0 unpaid / 1 paid). */
    private JsonObject orders(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject row : store.where("transit_orders", "memberId", request.required("memberId"))) {
            JsonObject item = row.deepCopy();
            item.remove("memberId");
            item.addProperty("status", paid(row) ? 1 : 0);
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /**
     * A pay order for the transfer order orderNo at its own price orderMoney: WeChat prepay data
     * (wxpay_datas) or the Alipay order string (orderString), with the pay order's orderId.
     */
    private JsonObject pay(ApiRequest request, int payType) {
        JsonObject order = store.find("transit_orders", "orderNo", request.required("orderNo"));
        if (order == null) {
            return fail(404, "订单不存在");
        }
        if (paid(order)) {
            return fail(300, "订单已支付");
        }
        if (Orders.money(request.required("orderMoney")).compareTo(Orders.money(str(order, "money"))) != 0) {
            return fail(400, "支付金额与订单不符");
        }
        JsonObject payOrder = Orders.create(store, str(order, "memberId"), GOODS_TRANSIT, str(order, "orderNo"),
                "转运车费用支付", str(order, "money"), payType);
        JsonObject reply = ok();
        reply.addProperty("orderId", str(payOrder, "orderId"));
        if (payType == Orders.PAY_WECHAT) {
            reply.add("wxpay_datas", Orders.wxpayDatas(payOrder));
        } else {
            reply.addProperty("orderString", Orders.alipayOrderString(store, payOrder));
        }
        return reply;
    }

    private boolean paid(JsonObject order) {
        return Orders.paidOrder(store, str(order, "memberId"), GOODS_TRANSIT, str(order, "orderNo")) != null;
    }
}

// Part of the backend replacement for the maker's server (stubs/server): pay orders and wallets.
package com.evvetra.server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The payment model that every area pays through. An order is created unpaid; it becomes paid only
 * through payment: the Alipay notification posted to its notify_url (see PayApi), or a wallet
 * payment that the member's balance covers. A paid recharge (GOODS_RECHARGE) raises the balance.
 * <p>
 * Table "orders": id (number), orderId (text, the out_trade_no), memberId, goodsType (the cashier's
 * GoodsType: 1 monitoring package, 2 consult, 3 recharge, 4 text consult, 5 renewal, 6 call consult;
 * other areas may add their own numbers), goodsId (text: the consult order, renewal, package ...),
 * subject, amount (yuan, text with two decimals), payType (1 WeChat, 2 Alipay, 3 wallet, 4 deposit;
 * the one chosen at creation), status (0 unpaid, 1 paid), createTime, payTime and tradeNo (the
 * provider's trade number; both "" until paid), detail (text the creator attaches, "" if none).
 * Table "wallets": memberId, balance (yuan, text). Table "account_records": id, memberId, type ("1"
 * spent, "2" recharged or refunded), money, mode (what it was spent on / the channel), time,
 * orderId.
 * <p>
 * Callers hold the store's lock (every endpoint does).
 */
public final class Orders {
    public static final int UNPAID = 0;
    public static final int PAID = 1;

    public static final int PAY_WECHAT = 1;
    public static final int PAY_ALIPAY = 2;
    public static final int PAY_WALLET = 3;
    public static final int PAY_DEPOSIT = 4;

    public static final int GOODS_RECHARGE = 3;

    /** The API path that Alipay's server posts its payment notifications to. */
    static final String ALIPAY_NOTIFY_PATH = "pay/alipay_notify";
    /** The app id the server signs its Alipay orders for (the app's own id is a placeholder). */
    static final String ALIPAY_APP_ID = "hd320-alipay-app";
    /**
     * The key that Alipay signs its notifications to this server with (new for each run; the
     * runner hands it to the Alipay stand-in as hd320.alipay_key).
     */
    static final String ALIPAY_KEY = UUID.randomUUID().toString();

    private Orders() {
    }

    /** A new unpaid order; amount is yuan ("0.01" and up). */
    public static JsonObject create(Store store, String memberId, int goodsType, String goodsId, String subject,
                                    String amount, int payType) {
        BigDecimal money = money(amount);
        if (money.signum() <= 0) {
            throw new ApiException(400, "金额必须大于零");
        }
        int id = store.nextId("orders", "id");
        String now = now();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderId", "HD" + now.replaceAll("[^0-9]", "") + String.format(Locale.US, "%04d", id));
        order.addProperty("memberId", memberId);
        order.addProperty("goodsType", goodsType);
        order.addProperty("goodsId", goodsId == null ? "" : goodsId);
        order.addProperty("subject", subject == null ? "" : subject);
        order.addProperty("amount", money.toPlainString());
        order.addProperty("payType", payType);
        order.addProperty("status", UNPAID);
        order.addProperty("createTime", now);
        order.addProperty("payTime", "");
        order.addProperty("tradeNo", "");
        order.addProperty("detail", "");
        store.table("orders").add(order);
        return order;
    }

    /** The order with this out_trade_no, or null. */
    public static JsonObject find(Store store, String orderId) {
        return orderId == null ? null : store.find("orders", "orderId", orderId);
    }

    public static boolean isPaid(JsonObject order) {
        return order != null && Area.num(order, "status") == PAID;
    }

    /** The member's latest paid order for these goods, or null. */
    public static JsonObject paidOrder(Store store, String memberId, int goodsType, String goodsId) {
        JsonObject found = null;
        for (JsonObject order : store.where("orders", "memberId", memberId)) {
            if (isPaid(order) && Area.num(order, "goodsType") == goodsType && Area.str(order, "goodsId").equals(goodsId)) {
                found = order;
            }
        }
        return found;
    }

    /**
     * The signed order string the app hands to Alipay's PayTask: url-encoded params with biz_content
     * (out_trade_no, total_amount, subject) and the notify_url of this server.
     */
    public static String alipayOrderString(Store store, JsonObject order) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", Area.str(order, "orderId"));
        biz.addProperty("total_amount", Area.str(order, "amount"));
        biz.addProperty("subject", Area.str(order, "subject"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        return "app_id=" + enc(ALIPAY_APP_ID)
                + "&biz_content=" + enc(biz.toString())
                + "&charset=utf-8&format=JSON&method=alipay.trade.app.pay"
                + "&notify_url=" + enc(apiUrl(store, ALIPAY_NOTIFY_PATH))
                + "&timestamp=" + enc(now())
                + "&version=1.0";
    }

    /** The WeChat prepay parameters the app hands to the WeChat SDK (total_fee in fen). */
    public static JsonObject wxpayDatas(JsonObject order) {
        JsonObject datas = new JsonObject();
        datas.addProperty("body", Area.str(order, "subject"));
        datas.addProperty("total_fee", money(Area.str(order, "amount")).movePointRight(2).intValue());
        datas.addProperty("wxMchId", "hd320-mch");
        datas.addProperty("prepayid", "wx" + Area.str(order, "orderId"));
        datas.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        datas.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        datas.addProperty("package", "Sign=WXPay");
        return datas;
    }

    /**
     * Alipay's server reports a payment: the order is paid when the status is a success and the
     * amount and app are the order's. A repeated notification changes nothing.
     */
    static void alipayNotified(Store store, ApiRequest request) {
        if (!alipaySign(request.params).equals(request.get("sign"))) {
            throw new ApiException(400, "通知签名无效");
        }
        JsonObject order = find(store, request.required("out_trade_no"));
        if (order == null) {
            throw new ApiException(404, "订单不存在");
        }
        String status = request.required("trade_status");
        if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
            return;
        }
        if (money(request.required("total_amount")).compareTo(money(Area.str(order, "amount"))) != 0
                || !ALIPAY_APP_ID.equals(request.get("app_id"))) {
            throw new ApiException(400, "通知与订单不符");
        }
        if (!isPaid(order)) {
            markPaid(store, order, PAY_ALIPAY, request.get("trade_no", ""));
        }
    }

    /**
     * Alipay's signature of a notification: HMAC-SHA256 (hex) with ALIPAY_KEY over its parameters
     * but sign and sign_type, sorted by name, as name=value joined with &.
     */
    static String alipaySign(java.util.Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (java.util.Map.Entry<String, String> param : new java.util.TreeMap<>(params).entrySet()) {
            if (!param.getKey().equals("sign") && !param.getKey().equals("sign_type")) {
                content.append(content.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(ALIPAY_KEY.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA256"));
            return String.format("%064x", new java.math.BigInteger(1, mac.doFinal(content.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pays the order from the member's balance; refused when the balance does not cover it. */
    public static void payFromWallet(Store store, JsonObject order) {
        if (Area.num(order, "goodsType") == GOODS_RECHARGE) {
            throw new ApiException(400, "充值不能使用余额支付");
        }
        if (isPaid(order)) {
            return;
        }
        String memberId = Area.str(order, "memberId");
        BigDecimal amount = money(Area.str(order, "amount"));
        BigDecimal balance = balance(store, memberId);
        if (balance.compareTo(amount) < 0) {
            throw new ApiException(300, "账户余额不足");
        }
        wallet(store, memberId).addProperty("balance", balance.subtract(amount).toPlainString());
        record(store, memberId, "1", amount, Area.str(order, "subject"), Area.str(order, "orderId"));
        markPaid(store, order, PAY_WALLET, "");
    }

    /** Marks the order paid by another means (e.g. a deposit) that its caller has already charged. */
    static void markPaid(Store store, JsonObject order, int payType, String tradeNo) {
        order.addProperty("status", PAID);
        order.addProperty("payType", payType);
        order.addProperty("payTime", now());
        order.addProperty("tradeNo", tradeNo == null ? "" : tradeNo);
        if (Area.num(order, "goodsType") == GOODS_RECHARGE) {
            String memberId = Area.str(order, "memberId");
            BigDecimal amount = money(Area.str(order, "amount"));
            wallet(store, memberId).addProperty("balance", balance(store, memberId).add(amount).toPlainString());
            record(store, memberId, "2", amount, payType == PAY_WECHAT ? "微信" : "支付宝", Area.str(order, "orderId"));
        }
    }

    /** The member's balance in yuan (0.00 when the member has no wallet yet). */
    public static BigDecimal balance(Store store, String memberId) {
        return money(Area.str(wallet(store, memberId), "balance"));
    }

    /** The member's account records, newest first. */
    static List<JsonObject> records(Store store, String memberId) {
        List<JsonObject> rows = new ArrayList<>(store.where("account_records", "memberId", memberId));
        rows.sort((a, b) -> Integer.compare(Area.num(b, "id"), Area.num(a, "id")));
        return rows;
    }

    private static JsonObject wallet(Store store, String memberId) {
        JsonObject wallet = store.find("wallets", "memberId", memberId);
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("memberId", memberId);
            wallet.addProperty("balance", "0.00");
            store.table("wallets").add(wallet);
        }
        return wallet;
    }

    private static void record(Store store, String memberId, String type, BigDecimal money, String mode, String orderId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("account_records", "id"));
        row.addProperty("memberId", memberId);
        row.addProperty("type", type);
        row.addProperty("money", money.toPlainString());
        row.addProperty("mode", mode);
        row.addProperty("time", now());
        row.addProperty("orderId", orderId);
        store.table("account_records").add(row);
    }

    /** Yuan with two decimals; malformed text answers return_code 400. */
    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim().isEmpty() ? "0" : text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiException(400, "金额格式错误");
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The URL of an API path of this server (its files base is http://host:port/files/). */
    private static String apiUrl(Store store, String path) {
        String files = store.filesUrl("");
        return files.substring(0, files.length() - "files/".length()) + "hnCallCenter/" + path;
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

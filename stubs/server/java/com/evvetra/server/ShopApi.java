// Part of the backend replacement for the maker's server (stubs/server): the shop.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop: monitoring packages of each product (factoryNO), a hospital's own packages, a package
 * by its goods QR, the old product list, the member's package coupon, the pre-sale call, and the
 * checkout rules a package order must pass before the cashier (PayApi) creates it.
 * Table "packages": ID, productId, factoryNO, groupTitle, hospId / hospName ("" for everyone),
 * PACKAGE_NAME, package_alias, EXPENSES_PRICE (rent), EQU_DEPOSIT, price, days, consultCount (free
 * record interpretations it includes, see RecordApi), EQU_PHOTO_URL,
 * isActivity, ORIGINAL_PRICE, ACTPIC_PHOTO_URL, upPackageId (the package it upgrades to), warnNum
 * (deposit that renewals may not spend), renewUnits [{conRentID, unit 1 day / 2 week / 3 month /
 * 4 year, rentMoney}], goodslist [{goods_id, goods_name, price, deposit, picPath, isForceBind,
 * isLargess}]. Table "service_calls": id, caller, time.
 */
final class ShopApi extends Area {
    /** What the package pages call the doctor who gave the invite code. */
    private static final String INTRODUCE = "推荐医生";
    /** The coupon scope that package orders may use. */
    private static final String COUPON_SCOPE = "胎心监护服务包";

    ShopApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("get_prodeuct_package_list", this::packageList);
        routes.put("get_packge_by_id", this::packageById);
        routes.put("product", this::products);
        routes.put("coupon_user_get", this::coupon);
        routes.put("call_customer_service", this::callService);
    }

    /** A package as the package screens and the checkout read it. */
    static JsonObject packageJson(JsonObject pkg) {
        JsonObject p = new JsonObject();
        for (String field : new String[]{"ID", "factoryNO", "PACKAGE_NAME", "package_alias", "EXPENSES_PRICE",
                "EQU_DEPOSIT", "price", "EQU_PHOTO_URL", "isActivity", "ORIGINAL_PRICE", "ACTPIC_PHOTO_URL"}) {
            p.addProperty(field, str(pkg, field));
        }
        JsonElement goods = pkg.get("goodslist");
        p.add("goodslist", goods != null && goods.isJsonArray() ? goods.deepCopy() : new JsonArray());
        return p;
    }

    /**
     * The packages of a product (factoryNO) in groups {title, list}; with a hospital (hospId, from
     * its QR code) that hospital's own packages and its name.
     */
    private JsonObject packageList(ApiRequest request) {
        String factory = request.required("factoryNO");
        String hospId = request.get("hospId", "").trim();
        String hospName = "";
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject pkg : store.where("packages", "factoryNO", factory)) {
            if (!str(pkg, "hospId").equals(hospId)) {
                continue;
            }
            hospName = str(pkg, "hospName");
            groups.computeIfAbsent(str(pkg, "groupTitle"), k -> new JsonArray()).add(packageJson(pkg));
        }
        if (!hospId.isEmpty() && groups.isEmpty()) {
            return fail(404, "该医院没有可购买的套餐");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("title", group.getKey());
            item.add("list", group.getValue());
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("introduceStr", INTRODUCE);
        reply.addProperty("hospName", hospName);
        return reply;
    }

    /** The package of a goods QR code (packageId). */
    private JsonObject packageById(ApiRequest request) {
        JsonObject pkg = store.find("packages", "ID", request.required("packageId"));
        if (pkg == null) {
            return fail(404, "未找到该商品，请确认二维码");
        }
        JsonObject reply = ok();
        reply.add("data", packageJson(pkg));
        reply.addProperty("introduceStr", INTRODUCE);
        return reply;
    }

    /** The old product list: the packages open to everyone, paged. */
    private JsonObject products(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject pkg : store.table("packages")) {
            if (str(pkg, "hospId").isEmpty()) {
                rows.add(pkg);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject pkg : page(rows, request, 10)) {
            list.add(packageJson(pkg));
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("totalcount", String.valueOf(rows.size()));
        reply.addProperty("tint", tint());
        return reply;
    }

    /** How the service time counts, shown with the orders and products. */
    static String tint() {
        return "自付款之日起计算，服务到期前" + PackageOrders.NEAR_END_DAYS + "天内可申请退还押金";
    }

    /** The member's best package coupon (selectCountHealthFeedback), or 201 when there is none. */
    private JsonObject coupon(ApiRequest request) {
        JsonObject coupon = usableCoupon(store, request.required("sending_member_id"));
        if (coupon == null) {
            return fail(201, "没有可用的优惠券");
        }
        JsonObject item = new JsonObject();
        item.addProperty("preferential_name", str(coupon, "scope") + "优惠券");
        item.addProperty("preferential_money", str(coupon, "price"));
        JsonObject reply = ok();
        reply.add("selectCountHealthFeedback", item);
        return reply;
    }

    /**
     * The member's unused, unexpired package coupon of the highest value that no paid package
     * order has used, or null.
     */
    static JsonObject usableCoupon(Store store, String memberId) {
        String today = LocalDate.now().toString();
        JsonObject best = null;
        for (JsonObject coupon : store.where("coupons", "memberId", memberId)) {
            boolean used = coupon.has("used") && coupon.get("used").getAsBoolean();
            if (used || !COUPON_SCOPE.equals(str(coupon, "scope")) || str(coupon, "endDate").compareTo(today) < 0
                    || str(coupon, "startDate").compareTo(today) > 0) {
                continue;
            }
            for (JsonObject order : store.where("orders", "couponId", str(coupon, "id"))) {
                used |= Orders.isPaid(order);
            }
            if (!used && (best == null || Orders.money(str(coupon, "price")).compareTo(Orders.money(str(best, "price"))) > 0)) {
                best = coupon;
            }
        }
        return best;
    }

    /** The pre-sale call: customer service calls the member's account number back. */
    private JsonObject callService(ApiRequest request) {
        String caller = request.required("caller");
        if (store.find("users", "account", caller) == null) {
            return fail(404, "号码未注册，请登录后再试");
        }
        JsonObject call = new JsonObject();
        call.addProperty("id", store.nextId("service_calls", "id"));
        call.addProperty("caller", caller);
        call.addProperty("time", Orders.now());
        store.table("service_calls").add(call);
        return ok();
    }

    /**
     * Checks a package order (GoodsType 1) that the cashier has just created and fills in what it
     * bought: the package (GoodsId), a signed agreement (the signature picture Img), a receiving
     * address and invite code (detail), the add-on goods (addGoodsList; forced ones included), the
     * package coupon when issending is 1, and total_fee equal to rent, deposits and goods prices
     * less the coupon. A refused order is removed by the cashier.
     */
    static void checkout(Store store, JsonObject order, ApiRequest request) {
        JsonObject pkg = store.find("packages", "ID", request.required("GoodsId"));
        if (pkg == null) {
            throw new ApiException(404, "套餐不存在");
        }
        if (!request.files.containsKey("Img")) {
            throw new ApiException(400, "请签署服务协议");
        }
        JsonObject detail;
        try {
            detail = JsonParser.parseString(request.get("detail", "{}")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(400, "订单信息格式错误");
        }
        if (str(detail, "receivername").isEmpty() || str(detail, "receivertelephone").isEmpty()
                || str(detail, "receiveraddress").isEmpty()) {
            throw new ApiException(400, "请选择收货地址");
        }
        if (str(detail, "invitecode").isEmpty()) {
            throw new ApiException(400, "请填写邀请码");
        }
        List<String> chosen = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(request.get("addGoodsList", "[]")).getAsJsonArray()) {
                chosen.add(str(e.getAsJsonObject(), "goods_id"));
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(400, "加购商品格式错误");
        }
        BigDecimal goodsDeposit = BigDecimal.ZERO;
        BigDecimal total = Orders.money(str(pkg, "EXPENSES_PRICE")).add(Orders.money(str(pkg, "EQU_DEPOSIT")));
        JsonArray goods = new JsonArray();
        for (JsonElement e : pkg.getAsJsonArray("goodslist")) {
            JsonObject item = e.getAsJsonObject();
            if (!chosen.contains(str(item, "goods_id"))) {
                if (num(item, "isForceBind") == 1) {
                    throw new ApiException(400, "请选择必选商品：" + str(item, "goods_name"));
                }
                continue;
            }
            goods.add(item.deepCopy());
            goodsDeposit = goodsDeposit.add(Orders.money(str(item, "deposit")));
            total = total.add(Orders.money(str(item, "deposit")));
            if (num(item, "isLargess") == 0) {
                total = total.add(Orders.money(str(item, "price")));
            }
        }
        JsonObject coupon = null;
        if ("1".equals(request.get("issending"))) {
            coupon = usableCoupon(store, str(order, "memberId"));
            if (coupon == null) {
                throw new ApiException(400, "优惠券不可用");
            }
            total = total.subtract(Orders.money(str(coupon, "price")));
        }
        if (total.compareTo(Orders.money(str(order, "amount"))) != 0) {
            throw new ApiException(400, "订单金额与套餐价格不符");
        }
        order.addProperty("packageId", str(pkg, "ID"));
        order.addProperty("deposit", goodsDeposit.add(Orders.money(str(pkg, "EQU_DEPOSIT"))).toPlainString());
        order.addProperty("goodsDeposit", goodsDeposit.toPlainString());
        order.addProperty("depositState", 0);
        order.add("goods", goods);
        order.addProperty("receiverName", str(detail, "receivername"));
        order.addProperty("receiverPhone", str(detail, "receivertelephone"));
        order.addProperty("receiverAddress", str(detail, "receiveraddress"));
        order.addProperty("addrType", str(detail, "type"));
        order.addProperty("inviteCode", str(detail, "invitecode"));
        order.addProperty("couponId", coupon == null ? "" : str(coupon, "id"));
        order.add("probes", new JsonArray());
        order.addProperty("refundStatus", -1);
        order.addProperty("stored", false);
    }
}

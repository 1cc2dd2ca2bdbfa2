// Part of the backend replacement for the maker's server (stubs/server): the member's package orders.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My orders and what is done with a package order (see PackageOrders): renewal, upgrade, refund
 * (returning the device at the end of service), deposit return, binding a probe, and the exchange
 * of a faulty device. Some steps belong to the back office (auditing an exchange, the warehouse
 * receiving a returned device): its side of the replacement is under admin/.
 * Tables: renewals (id, memberId, orderNumber, conRentID, unit, num, money, payMethod 1 deposit /
 * 2 payment, createTime), deposit_returns (id, memberId, order_no, money, applyTime, status 0
 * applied, auditTime, auditReason), barters (barterId, memberId, reason, devices [{order_number,
 * Equip_id}], status 1 in review / 2 approved / 3 refused / 4 done, auditReason, applyTime,
 * sendName, mobile, expressType, expressNo, desc).
 */
final class OrderApi extends Area {

    OrderApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("user_order_showlist", this::orderList);
        routes.put("get_renewal_unit", this::renewalUnits);
        routes.put("apply_renewal", this::applyRenewal);
        routes.put("get_renewal_record", this::renewalRecords);
        routes.put("upgrade_order_pay", this::upgradePay);
        routes.put("get_pay_reuslt_from_server", this::upgradeResult);
        routes.put("get_order_refund_state", this::refundState);
        routes.put("user_apply_refund", this::applyRefund);
        routes.put("get_order_deposit_list", this::depositList);
        routes.put("apply_return_order_deposit_", this::applyDepositReturn);
        routes.put("apply_return_deposit_list", this::depositReturns);
        routes.put("bind_porbe_by_user", this::bindProbe);
        routes.put("getbarterlist", this::barterList);
        routes.put("applybarter", this::applyBarter);
        routes.put("insertexpress", this::insertExpress);
        routes.put("admin/barter_audit", this::auditBarter);
        routes.put("admin/device_received", this::deviceReceived);
    }

    private JsonObject order(ApiRequest request, String numberParam) {
        JsonObject order = PackageOrders.find(store, request.required("memberId"), request.required(numberParam));
        if (order == null) {
            throw new ApiException(404, "订单不存在");
        }
        return order;
    }

    private JsonObject orderInService(ApiRequest request, String numberParam) {
        JsonObject order = order(request, numberParam);
        if (!PackageOrders.inService(store, order)) {
            throw new ApiException(400, Orders.isPaid(order) ? "订单服务已结束" : "订单未支付");
        }
        return order;
    }

    /** order_status "" all, "1" current (in service), "2" history (ended or refunded); paged. */
    private JsonObject orderList(ApiRequest request) {
        String which = request.get("order_status", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : PackageOrders.ofMember(store, request.required("memberId"))) {
            int status = PackageOrders.status(store, order);
            boolean current = status == PackageOrders.STATUS_VALID || status == PackageOrders.STATUS_DUE;
            boolean history = status == PackageOrders.STATUS_ENDED || status == PackageOrders.STATUS_REFUNDED;
            if (which.isEmpty() || ("1".equals(which) && current) || ("2".equals(which) && history)) {
                rows.add(order);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : page(rows, request, 10)) {
            list.add(PackageOrders.view(store, order));
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("totalcount", String.valueOf(rows.size()));
        reply.addProperty("tint", ShopApi.tint());
        reply.addProperty("freight", "快递费由平台承担；自提请到所选服务点领取设备");
        return reply;
    }

    /** The renewal units of the order's package, the deposit reserve (warnNum) and deposit spent (summoney). */
    private JsonObject renewalUnits(ApiRequest request) {
        JsonObject order = order(request, "orderNumber");
        JsonObject pkg = PackageOrders.packageOf(store, order);
        JsonArray list = new JsonArray();
        JsonElement units = pkg.get("renewUnits");
        if (units != null && units.isJsonArray()) {
            for (JsonElement unit : units.getAsJsonArray()) {
                list.add(unit.deepCopy());
            }
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("warnNum", Orders.money(str(pkg, "warnNum")).doubleValue());
        reply.addProperty("summoney", PackageOrders.depositUsed(order).doubleValue());
        return reply;
    }

    /**
     * Renews an order in service by conRentNum units (conRentID) for money = units x rent. Paid by
     * deposit (payMethod 1) it takes effect at once from the deposit above the reserve; else it
     * waits for a GOODS_RENEWAL payment of its id.
     */
    private JsonObject applyRenewal(ApiRequest request) {
        JsonObject order = orderInService(request, "orderNumber");
        JsonObject pkg = PackageOrders.packageOf(store, order);
        int num = request.getInt("conRentNum", 0);
        if (num <= 0) {
            throw new ApiException(400, "续租时长不能为0");
        }
        JsonObject unit = null;
        for (JsonElement e : pkg.getAsJsonArray("renewUnits")) {
            if (str(e.getAsJsonObject(), "conRentID").equals(request.required("conRentID"))) {
                unit = e.getAsJsonObject();
            }
        }
        if (unit == null) {
            throw new ApiException(400, "续租单位不存在");
        }
        BigDecimal money = Orders.money(str(unit, "rentMoney")).multiply(BigDecimal.valueOf(num));
        if (money.compareTo(Orders.money(request.required("money"))) != 0) {
            throw new ApiException(400, "续租金额错误");
        }
        int payMethod = request.getInt("payMethod", 0);
        if (payMethod != 1 && payMethod != 2) {
            throw new ApiException(400, "请选择支付方式");
        }
        String name = PackageOrders.unitName(num(unit, "unit"));
        if (payMethod == 1) {
            if (PackageOrders.depositLeft(order).subtract(Orders.money(str(pkg, "warnNum"))).compareTo(money) < 0) {
                throw new ApiException(400, "可用押金不足，请选择其他支付方式");
            }
            PackageOrders.useDeposit(order, "续租" + num + name, money);
        }
        JsonObject renewal = new JsonObject();
        renewal.addProperty("id", store.nextId("renewals", "id"));
        renewal.addProperty("memberId", str(order, "memberId"));
        renewal.addProperty("orderNumber", str(order, "orderId"));
        renewal.addProperty("conRentID", str(unit, "conRentID"));
        renewal.addProperty("unit", num(unit, "unit"));
        renewal.addProperty("num", num);
        renewal.addProperty("money", money.toPlainString());
        renewal.addProperty("payMethod", payMethod);
        renewal.addProperty("createTime", Orders.now());
        store.table("renewals").add(renewal);
        JsonObject reply = ok();
        reply.addProperty("payMethod", payMethod);
        reply.addProperty("id", str(renewal, "id"));
        return reply;
    }

    /** The member's renewals that took effect, newest first, with the order's end of service. */
    private JsonObject renewalRecords(ApiRequest request) {
        String memberId = request.required("memberId");
        JsonArray list = new JsonArray();
        List<JsonObject> rows = store.where("renewals", "memberId", memberId);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject renewal = rows.get(i);
            JsonObject order = PackageOrders.find(store, memberId, str(renewal, "orderNumber"));
            if (order == null || !PackageOrders.renewalPaid(store, renewal)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("order_number", str(renewal, "orderNumber"));
            item.addProperty("unit", PackageOrders.unitName(num(renewal, "unit")));
            item.addProperty("conRentNum", num(renewal, "num") + PackageOrders.unitName(num(renewal, "unit")));
            item.addProperty("money", str(renewal, "money"));
            item.addProperty("orderTime", str(renewal, "createTime"));
            item.addProperty("END_TIME", PackageOrders.end(store, order).toString());
            item.addProperty("PACKAGE_NAME", str(PackageOrders.packageOf(store, order), "PACKAGE_NAME"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /**
     * The pay order for upgrading an order in service (orderId) to its package's next package:
     * upgradeMoney must be the difference of the rents; sendType 1 delivers to the member's
     * address addressId, 2 is self-take. paytype 1 WeChat, 2 Alipay, 3 wallet (paid now).
     */
    private JsonObject upgradePay(ApiRequest request) {
        JsonObject order = orderInService(request, "orderId");
        JsonObject pkg = PackageOrders.packageOf(store, order);
        JsonObject target = store.find("packages", "ID", str(pkg, "upPackageId"));
        if (target == null || PackageOrders.upgrade(store, order) != null) {
            throw new ApiException(400, "该订单不能升级");
        }
        BigDecimal money = PackageOrders.upgradeMoney(pkg, target);
        if (money.compareTo(Orders.money(request.required("upgradeMoney"))) != 0) {
            throw new ApiException(400, "升级金额错误");
        }
        int sendType = request.getInt("sendType", 0);
        String receiver;
        if (sendType == 1) {
            JsonObject address = store.find("addresses", "ID", request.get("addressId", ""));
            if (address == null || !str(address, "memberId").equals(str(order, "memberId"))) {
                throw new ApiException(400, "请选择收货地址");
            }
            receiver = str(address, "NAME") + " " + str(address, "TELEPHONE") + " " + AddressApi.full(address);
        } else if (sendType == 2) {
            receiver = "自取";
        } else {
            throw new ApiException(400, "请选择收货方式");
        }
        int payType = request.getInt("paytype", 0);
        if (payType < Orders.PAY_WECHAT || payType > Orders.PAY_WALLET) {
            throw new ApiException(400, "请选择支付方式");
        }
        JsonObject pay = Orders.create(store, str(order, "memberId"), PackageOrders.GOODS_UPGRADE, str(order, "orderId"),
                "订单" + str(order, "orderId") + "升级" + str(target, "PACKAGE_NAME"), money.toPlainString(), payType);
        pay.addProperty("detail", receiver);
        if (payType == Orders.PAY_WALLET) {
            try {
                Orders.payFromWallet(store, pay);
            } catch (ApiException e) {
                store.table("orders").remove(pay);
                throw e;
            }
        }
        JsonObject reply = ok();
        reply.addProperty("return_msg", payType == Orders.PAY_WALLET ? "支付成功，套餐已升级" : "成功");
        reply.addProperty("orderId", str(pay, "orderId"));
        reply.addProperty("paytype", payType);
        if (payType == Orders.PAY_WECHAT) {
            reply.add("wxpay_datas", Orders.wxpayDatas(pay));
        } else if (payType == Orders.PAY_ALIPAY) {
            reply.addProperty("orderString", Orders.alipayOrderString(store, pay));
        }
        return reply;
    }

    /** 200 when the upgrade pay order orderId is paid, 201 while it is not. */
    private JsonObject upgradeResult(ApiRequest request) {
        JsonObject pay = Orders.find(store, request.required("orderId"));
        if (pay == null || num(pay, "goodsType") != PackageOrders.GOODS_UPGRADE) {
            return fail(404, "订单不存在");
        }
        return Orders.isPaid(pay) ? ok() : fail(201, "订单未支付");
    }

    /** The deposit a refund returns (money) and what was taken from it (list of type, money, reason). */
    private JsonObject refundState(ApiRequest request) {
        JsonObject order = Orders.find(store, request.required("orderNo"));
        if (order == null || num(order, "goodsType") != PackageOrders.GOODS_PACKAGE) {
            return fail(404, "订单不存在");
        }
        JsonArray list = new JsonArray();
        JsonElement uses = order.get("depositUses");
        if (uses != null && uses.isJsonArray()) {
            for (JsonElement e : uses.getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.addProperty("type", "押金抵扣");
                item.addProperty("money", str(e.getAsJsonObject(), "money"));
                item.addProperty("reason", str(e.getAsJsonObject(), "name"));
                list.add(item);
            }
        }
        JsonObject reply = ok();
        reply.addProperty("refundStatus", PackageOrders.refundStatus(order));
        reply.addProperty("money", PackageOrders.depositLeft(order).toPlainString());
        reply.add("list", list);
        return reply;
    }

    /** Asks for the refund of a paid order near or past its end, once, while its deposit is held. */
    private JsonObject applyRefund(ApiRequest request) {
        JsonObject order = order(request, "orderNo");
        if (!PackageOrders.inService(store, order) || PackageOrders.dayStatus(store, order) == 0) {
            throw new ApiException(400, Orders.isPaid(order) && PackageOrders.refundStatus(order) < 0
                    ? "服务到期前" + PackageOrders.NEAR_END_DAYS + "天内才能申请退款" : "该订单不能申请退款");
        }
        if (num(order, "depositState") != 0) {
            throw new ApiException(400, "押金已申请退还");
        }
        order.addProperty("refundStatus", 0);
        order.addProperty("refundTime", Orders.now());
        JsonObject reply = ok();
        reply.addProperty("return_msg", "退款申请已提交，请按说明寄回设备");
        return reply;
    }

    /** The member's paid orders whose deposit is held: what is left (returnMoney), what was spent, storeFlag. */
    private JsonObject depositList(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : PackageOrders.ofMember(store, request.required("memberId"))) {
            if (Orders.isPaid(order) && num(order, "depositState") == 0 && Orders.money(str(order, "deposit")).signum() > 0) {
                rows.add(order);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            item.addProperty("ORDER_NUMBER", str(order, "orderId"));
            item.addProperty("PACKAGE_NAME", str(PackageOrders.packageOf(store, order), "PACKAGE_NAME"));
            item.addProperty("returnMoney", PackageOrders.depositLeft(order).doubleValue());
            JsonArray uses = new JsonArray();
            JsonObject total = new JsonObject();
            total.addProperty("name", "押金总额");
            total.addProperty("money", str(order, "deposit"));
            total.addProperty("describ", "");
            uses.add(total);
            JsonElement spent = order.get("depositUses");
            if (spent != null && spent.isJsonArray()) {
                for (JsonElement e : spent.getAsJsonArray()) {
                    JsonObject use = new JsonObject();
                    use.addProperty("name", str(e.getAsJsonObject(), "name"));
                    use.addProperty("money", "-" + str(e.getAsJsonObject(), "money"));
                    use.addProperty("describ", "");
                    uses.add(use);
                }
            }
            item.add("depositlist", uses);
            item.addProperty("storeFlag", stored(order) ? 1 : 0);
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("totalcount", rows.size());
        return reply;
    }

    private static boolean stored(JsonObject order) {
        return order.has("stored") && order.get("stored").getAsBoolean();
    }

    /** Asks the held deposit (money, all that is left) back once the device is in the warehouse. */
    private JsonObject applyDepositReturn(ApiRequest request) {
        JsonObject order = order(request, "orderNo");
        if (!Orders.isPaid(order) || num(order, "depositState") != 0) {
            throw new ApiException(400, "该订单没有可退的押金");
        }
        if (!stored(order)) {
            throw new ApiException(400, "设备尚未退回入库，暂不能退押金");
        }
        BigDecimal left = PackageOrders.depositLeft(order);
        if (left.signum() <= 0 || left.compareTo(Orders.money(request.required("money"))) != 0) {
            throw new ApiException(400, "退押金金额错误");
        }
        order.addProperty("depositState", 1);
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("deposit_returns", "id"));
        row.addProperty("memberId", str(order, "memberId"));
        row.addProperty("order_no", str(order, "orderId"));
        row.addProperty("money", left.toPlainString());
        row.addProperty("applyTime", Orders.now());
        row.addProperty("status", 0);
        row.addProperty("auditTime", "");
        row.addProperty("auditReason", "");
        store.table("deposit_returns").add(row);
        return ok();
    }

    /** The member's deposit-return applications, newest first, paged. */
    private JsonObject depositReturns(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>(store.where("deposit_returns", "memberId", request.required("memberId")));
        rows.sort((a, b) -> Integer.compare(num(b, "id"), num(a, "id")));
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            JsonObject item = row.deepCopy();
            item.remove("id");
            item.remove("memberId");
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("totalcount", rows.size());
        return reply;
    }

    /**
     * Binds a probe (sreiaNo) to an order in service: the probe's make must be the package's
     * (eFM / LCeFM numbers are the Bluetooth doppler "01", "(nn)..." the Wi-Fi probe "00") and it
     * may not be bound to any order yet.
     */
    private JsonObject bindProbe(ApiRequest request) {
        JsonObject order = orderInService(request, "orderNo");
        String no = request.required("sreiaNo");
        String factory = PackageOrders.probeFactory(no);
        if (factory.isEmpty()) {
            throw new ApiException(400, "设备号无效");
        }
        if (!factory.equals(str(PackageOrders.packageOf(store, order), "factoryNO"))) {
            throw new ApiException(400, "设备类型与套餐不符");
        }
        if (PackageOrders.boundTo(store, no) != null) {
            throw new ApiException(400, "该设备已被绑定");
        }
        order.getAsJsonArray("probes").add(no);
        return ok();
    }

    private JsonObject latestBarter(String memberId) {
        List<JsonObject> rows = store.where("barters", "memberId", memberId);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** applyStatus: 0 none, 1 in review, 2 approved (send the device back), -1 sent back, 3 refused, 4 done. */
    private static int applyStatus(JsonObject barter) {
        if (barter == null) {
            return 0;
        }
        int status = num(barter, "status");
        return status == 2 && !str(barter, "expressNo").isEmpty() ? -1 : status;
    }

    /** The member's orders in service with their bound devices and each device's exchange state. */
    private JsonObject barterList(ApiRequest request) {
        String memberId = request.required("memberId");
        JsonObject barter = latestBarter(memberId);
        JsonArray list = new JsonArray();
        for (JsonObject order : PackageOrders.ofMember(store, memberId)) {
            JsonArray probes = order.getAsJsonArray("probes");
            if (!PackageOrders.inService(store, order) || probes == null || probes.size() == 0) {
                continue;
            }
            JsonObject pkg = PackageOrders.packageOf(store, order);
            JsonObject item = new JsonObject();
            item.addProperty("id", num(order, "id"));
            item.addProperty("ORDER_NUMBER", str(order, "orderId"));
            item.addProperty("PACKAGE_NAME", str(pkg, "PACKAGE_NAME"));
            item.addProperty("packgeTitle", str(pkg, "groupTitle"));
            item.addProperty("EQU_PHOTO_URL", str(pkg, "EQU_PHOTO_URL"));
            item.addProperty("START_TIME", PackageOrders.start(order).toString());
            item.addProperty("END_TIME", PackageOrders.end(store, order).toString());
            JsonArray devices = new JsonArray();
            for (JsonElement p : probes) {
                JsonObject dev = new JsonObject();
                dev.addProperty("order_number", str(order, "orderId"));
                dev.addProperty("Equip_id", p.getAsString());
                dev.addProperty("Equip_name", "胎心监护探头 " + p.getAsString());
                boolean inBarter = barter != null && inBarter(barter, str(order, "orderId"), p.getAsString());
                dev.addProperty("status", inBarter ? num(barter, "status") : 0);
                dev.addProperty("reason", inBarter ? str(barter, "auditReason") : "");
                devices.add(dev);
            }
            item.add("datalist", devices);
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("applyStatus", applyStatus(barter));
        if (barter != null) {
            reply.addProperty("barterId", num(barter, "barterId"));
        }
        return reply;
    }

    private static boolean inBarter(JsonObject barter, String orderNumber, String equipId) {
        for (JsonElement e : barter.getAsJsonArray("devices")) {
            if (str(e.getAsJsonObject(), "order_number").equals(orderNumber) && str(e.getAsJsonObject(), "Equip_id").equals(equipId)) {
                return true;
            }
        }
        return false;
    }

    /** An exchange of devices (map: memberId, reason, deviceDetail [{order_number, Equip_id}]), while none is open. */
    private JsonObject applyBarter(ApiRequest request) {
        JsonObject map;
        try {
            map = JsonParser.parseString(request.required("map")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(400, "申请信息格式错误");
        }
        String memberId = str(map, "memberId");
        if (str(map, "reason").trim().isEmpty()) {
            throw new ApiException(400, "请填写换货原因");
        }
        int open = applyStatus(latestBarter(memberId));
        if (open == 1 || open == 2) {
            throw new ApiException(400, "您有换货申请正在处理中");
        }
        JsonArray devices = new JsonArray();
        JsonElement detail = map.get("deviceDetail");
        for (JsonElement e : detail != null && detail.isJsonArray() ? detail.getAsJsonArray() : new JsonArray()) {
            JsonObject dev = e.getAsJsonObject();
            JsonObject order = PackageOrders.find(store, memberId, str(dev, "order_number"));
            boolean bound = false;
            if (order != null && PackageOrders.inService(store, order)) {
                for (JsonElement p : order.getAsJsonArray("probes")) {
                    bound |= p.getAsString().equals(str(dev, "Equip_id"));
                }
            }
            if (!bound) {
                throw new ApiException(400, "设备不属于您的有效订单：" + str(dev, "Equip_id"));
            }
            devices.add(dev.deepCopy());
        }
        if (devices.size() == 0) {
            throw new ApiException(400, "请选择要换货的设备");
        }
        JsonObject barter = new JsonObject();
        barter.addProperty("barterId", store.nextId("barters", "barterId"));
        barter.addProperty("memberId", memberId);
        barter.addProperty("reason", str(map, "reason"));
        barter.add("devices", devices);
        barter.addProperty("status", 1);
        barter.addProperty("auditReason", "");
        barter.addProperty("applyTime", Orders.now());
        barter.addProperty("expressNo", "");
        store.table("barters").add(barter);
        return ok();
    }

    /** The return shipping of an approved exchange (barterId, sendName, mobile, expressType, expressNo, desc). */
    private JsonObject insertExpress(ApiRequest request) {
        JsonObject barter = store.find("barters", "barterId", request.required("barterId"));
        if (barter == null || !str(barter, "memberId").equals(request.required("member_id"))) {
            return fail(404, "换货申请不存在");
        }
        if (applyStatus(barter) != 2) {
            return fail(400, "换货申请未通过审核或已填写物流信息");
        }
        for (String field : new String[]{"sendName", "mobile", "expressType", "expressNo"}) {
            barter.addProperty(field, request.required(field));
        }
        barter.addProperty("desc", request.get("desc", ""));
        barter.addProperty("expressTime", Orders.now());
        return ok();
    }

    /** Back office: audits an exchange in review (status 2 approve, 3 refuse with reason) or closes it (4). */
    private JsonObject auditBarter(ApiRequest request) {
        JsonObject barter = store.find("barters", "barterId", request.required("barterId"));
        if (barter == null) {
            return fail(404, "换货申请不存在");
        }
        int status = request.getInt("status", 0);
        if (status < 2 || status > 4) {
            return fail(400, "审核状态错误");
        }
        barter.addProperty("status", status);
        barter.addProperty("auditReason", request.get("reason", ""));
        return ok();
    }

    /** Back office: the warehouse received the returned device of an order (it is stored again). */
    private JsonObject deviceReceived(ApiRequest request) {
        JsonObject order = Orders.find(store, request.required("orderNo"));
        if (order == null || !Orders.isPaid(order) || num(order, "goodsType") != PackageOrders.GOODS_PACKAGE) {
            return fail(404, "订单不存在");
        }
        order.addProperty("stored", true);
        return ok();
    }
}

// Part of the backend replacement for the maker's server (stubs/server): monitoring-package orders.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A monitoring-package order is a row of "orders" (see Orders) with goodsType 1 and goodsId the
 * package ID, which the checkout fills with: packageId, deposit (yuan, package and add-on goods),
 * goodsDeposit, goods (the add-on goods bought), receiverName / receiverPhone / receiverAddress,
 * addrType ("1" delivery, "2" self-pickup), inviteCode, couponId, depositState (0 held, 1 return
 * applied, 2 spent on a consult), depositUses ([{name, money}] spent from it), probes (bound
 * device numbers), refundStatus (-1 none, 0 applied ... 3 refunded) and stored (the returned
 * device is back in the warehouse). Its service starts on the day it is paid and lasts the
 * package's days, plus the days of its renewals (table "renewals", effective when paid by deposit
 * or by a paid GOODS_RENEWAL order for that renewal) and of a paid upgrade (a GOODS_UPGRADE order
 * whose goodsId is the order number). Everything else the order screens read is derived here.
 * Table "packages": see ShopApi. Callers hold the store's lock.
 */
public final class PackageOrders {
    public static final int GOODS_PACKAGE = 1;
    public static final int GOODS_RENEWAL = 5;
    public static final int GOODS_UPGRADE = 7;
    /** Days before the end of service from which the order counts as near its end (refund offered). */
    static final int NEAR_END_DAYS = 7;

    /** STATUS of the order screens. */
    static final int STATUS_DUE = 2, STATUS_VALID = 3, STATUS_ENDED = 4, STATUS_UNPAID = 5, STATUS_REFUNDED = 7;

    private PackageOrders() {
    }

    public static JsonObject packageOf(Store store, JsonObject order) {
        return store.find("packages", "ID", Area.str(order, "packageId"));
    }

    /** The member's package order with this order number, or null. */
    public static JsonObject find(Store store, String memberId, String orderNumber) {
        JsonObject order = Orders.find(store, orderNumber);
        if (order == null || Area.num(order, "goodsType") != GOODS_PACKAGE || !Area.str(order, "memberId").equals(memberId)) {
            return null;
        }
        return order;
    }

    /** The member's package orders, newest first. */
    public static List<JsonObject> ofMember(Store store, String memberId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.where("orders", "memberId", memberId)) {
            if (Area.num(order, "goodsType") == GOODS_PACKAGE) {
                found.add(0, order);
            }
        }
        return found;
    }

    static int unitDays(int unit) {
        switch (unit) {
            case 2:
                return 7;
            case 3:
                return 30;
            case 4:
                return 365;
            default:
                return 1;
        }
    }

    /** The name of a renewal unit: 1 天, 2 周, 3 月, 4 年. */
    static String unitName(int unit) {
        switch (unit) {
            case 2:
                return "周";
            case 3:
                return "月";
            case 4:
                return "年";
            default:
                return "天";
        }
    }

    /** The order's renewals that took effect. */
    static List<JsonObject> renewals(Store store, JsonObject order) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject renewal : store.where("renewals", "orderNumber", Area.str(order, "orderId"))) {
            if (renewalPaid(store, renewal)) {
                found.add(renewal);
            }
        }
        return found;
    }

    static boolean renewalPaid(Store store, JsonObject renewal) {
        if (Area.num(renewal, "payMethod") == 1) {
            return true;
        }
        JsonObject paid = Orders.paidOrder(store, Area.str(renewal, "memberId"), GOODS_RENEWAL, Area.str(renewal, "id"));
        return paid != null && Orders.money(Area.str(paid, "amount")).compareTo(Orders.money(Area.str(renewal, "money"))) == 0;
    }

    /** The paid upgrade of the order, or null. */
    static JsonObject upgrade(Store store, JsonObject order) {
        return Orders.paidOrder(store, Area.str(order, "memberId"), GOODS_UPGRADE, Area.str(order, "orderId"));
    }

    static LocalDate start(JsonObject order) {
        return LocalDate.parse(Area.str(order, "payTime").substring(0, 10));
    }

    /** The last day of service. */
    static LocalDate end(Store store, JsonObject order) {
        JsonObject pkg = packageOf(store, order);
        int days = Area.num(pkg, "days");
        JsonObject upgrade = upgrade(store, order);
        if (upgrade != null) {
            days = Math.max(days, Area.num(store.find("packages", "ID", Area.str(pkg, "upPackageId")), "days"));
        }
        for (JsonObject renewal : renewals(store, order)) {
            days += Area.num(renewal, "num") * unitDays(Area.num(renewal, "unit"));
        }
        return start(order).plusDays(days - 1);
    }

    /** Deposit spent so far (all of it once spent on a consult or asked back). */
    static BigDecimal depositUsed(JsonObject order) {
        BigDecimal deposit = Orders.money(Area.str(order, "deposit"));
        if (Area.num(order, "depositState") != 0) {
            return deposit;
        }
        BigDecimal used = BigDecimal.ZERO;
        JsonElement uses = order.get("depositUses");
        if (uses != null && uses.isJsonArray()) {
            for (JsonElement use : uses.getAsJsonArray()) {
                used = used.add(Orders.money(Area.str(use.getAsJsonObject(), "money")));
            }
        }
        return used.min(deposit);
    }

    static BigDecimal depositLeft(JsonObject order) {
        return Orders.money(Area.str(order, "deposit")).subtract(depositUsed(order));
    }

    static void useDeposit(JsonObject order, String name, BigDecimal money) {
        if (!order.has("depositUses")) {
            order.add("depositUses", new JsonArray());
        }
        JsonObject use = new JsonObject();
        use.addProperty("name", name);
        use.addProperty("money", money.toPlainString());
        order.getAsJsonArray("depositUses").add(use);
    }

    /** 5 unpaid, 7 refunded, 4 ended (refund asked), 2 due for renewal (service over), else 3 valid. */
    static int status(Store store, JsonObject order) {
        if (!Orders.isPaid(order)) {
            return STATUS_UNPAID;
        }
        int refund = refundStatus(order);
        if (refund == 3) {
            return STATUS_REFUNDED;
        }
        if (refund >= 0) {
            return STATUS_ENDED;
        }
        return end(store, order).isBefore(LocalDate.now()) ? STATUS_DUE : STATUS_VALID;
    }

    static int refundStatus(JsonObject order) {
        return order.has("refundStatus") ? Area.num(order, "refundStatus") : -1;
    }

    /** The service runs (renewal, upgrade, binding and exchange are open): paid, not ended. */
    static boolean inService(Store store, JsonObject order) {
        int status = status(store, order);
        return status == STATUS_VALID || status == STATUS_DUE;
    }

    /** 1 service over, 2 within NEAR_END_DAYS of its end, else 0. */
    static int dayStatus(Store store, JsonObject order) {
        if (!Orders.isPaid(order)) {
            return 0;
        }
        LocalDate end = end(store, order);
        LocalDate today = LocalDate.now();
        if (end.isBefore(today)) {
            return 1;
        }
        return end.minusDays(NEAR_END_DAYS).isAfter(today) ? 0 : 2;
    }

    /**
     * The order as the order screens (my orders, detail, renewal, upgrade, refund) and the
     * monitoring gate read it.
     */
    public static JsonObject view(Store store, JsonObject order) {
        JsonObject pkg = packageOf(store, order);
        boolean paid = Orders.isPaid(order);
        JsonObject user = store.find("users", "memberId", Area.str(order, "memberId"));
        JsonObject v = new JsonObject();
        v.addProperty("ORDER_NUMBER", Area.str(order, "orderId"));
        v.addProperty("PACKAGE_ID", Area.str(pkg, "ID"));
        v.addProperty("PACKAGE_NAME", Area.str(pkg, "PACKAGE_NAME"));
        v.addProperty("PACKAGE_PRICE", Area.str(pkg, "EXPENSES_PRICE"));
        v.addProperty("PRICE", Area.str(order, "amount"));
        v.addProperty("DEPOSIT", Orders.money(Area.str(order, "deposit")).subtract(Orders.money(Area.str(order, "goodsDeposit"))).toPlainString());
        v.addProperty("sumgoodsdeposit", Orders.money(Area.str(order, "goodsDeposit")).doubleValue());
        v.addProperty("EQU_PHOTO_URL", Area.str(pkg, "EQU_PHOTO_URL"));
        v.addProperty("isActivity", Area.str(pkg, "isActivity"));
        v.addProperty("ACTPIC_PHOTO_URL", Area.str(pkg, "ACTPIC_PHOTO_URL"));
        v.addProperty("factoryNo", Area.str(pkg, "factoryNO"));
        v.addProperty("factoryNoType", Area.str(pkg, "factoryNO"));
        v.addProperty("sourceType", "00");
        v.addProperty("userName", Area.str(user, "name"));
        v.addProperty("RECEIVER_NAME", Area.str(order, "receiverName"));
        v.addProperty("RECEIVER_TETLPHONE", Area.str(order, "receiverPhone"));
        v.addProperty("RECEIVER_ADDRESS", Area.str(order, "receiverAddress"));
        v.addProperty("START_TIME", paid ? start(order).toString() : "");
        v.addProperty("END_TIME", paid ? end(store, order).toString() : "");
        v.addProperty("STATUS", status(store, order));
        v.addProperty("orderDayStatus", dayStatus(store, order));
        v.addProperty("refundStatus", refundStatus(order));
        JsonObject upgrade = upgrade(store, order);
        JsonObject target = store.find("packages", "ID", Area.str(pkg, "upPackageId"));
        v.addProperty("upPackageName", upgrade == null ? "" : Area.str(target, "PACKAGE_NAME"));
        v.addProperty("upPackageMoney", upgrade == null ? "" : Area.str(upgrade, "amount"));
        v.addProperty("isUpgrade", upgrade == null && target != null && inService(store, order) ? 1 : 0);
        v.addProperty("upFrontPackageName", Area.str(target, "PACKAGE_NAME"));
        v.addProperty("upgradeMoney", target == null ? 0 : upgradeMoney(pkg, target).doubleValue());
        // self-pickup orders are collected; delivered ones wait for the warehouse to ship them
        v.addProperty("SEND_TYPE", "2".equals(Area.str(order, "addrType")) ? 2 : 0);
        v.addProperty("express_name", "");
        v.addProperty("COURIER_NUMBER", "");
        v.addProperty("expressFee", "0");
        v.addProperty("isInMaterial", order.has("stored") && order.get("stored").getAsBoolean() ? 1 : 0);
        v.addProperty("isStaleDated", inService(store, order) ? 1 : 0);
        JsonArray probes = new JsonArray();
        JsonElement bound = order.get("probes");
        if (bound != null && bound.isJsonArray()) {
            for (JsonElement no : bound.getAsJsonArray()) {
                JsonObject probe = new JsonObject();
                probe.addProperty("sreiaNo", no.getAsString());
                probes.add(probe);
            }
        }
        v.add("sreiaNoList", probes);
        JsonElement goods = order.get("goods");
        v.add("goodslist", goods != null && goods.isJsonArray() ? goods.deepCopy() : new JsonArray());
        return v;
    }

    /** A probe's make by its number: eFM / LCeFM numbers are the Bluetooth doppler "01", "(nn)..." the Wi-Fi probe "00"; else "". */
    static String probeFactory(String no) {
        return no.matches("(eFM|LCeFM)\\d+") ? "01" : no.matches("\\(\\d{2}\\)[A-Za-z0-9]+") ? "00" : "";
    }

    /** The order the probe is bound to, or null. */
    static JsonObject boundTo(Store store, String no) {
        for (JsonObject order : store.table("orders")) {
            JsonElement probes = order.get("probes");
            if (probes != null && probes.isJsonArray()) {
                for (JsonElement p : probes.getAsJsonArray()) {
                    if (p.getAsString().equals(no)) {
                        return order;
                    }
                }
            }
        }
        return null;
    }

    /** What upgrading from pkg to target costs: the difference of their rents. */
    static BigDecimal upgradeMoney(JsonObject pkg, JsonObject target) {
        return Orders.money(Area.str(target, "EXPENSES_PRICE")).subtract(Orders.money(Area.str(pkg, "EXPENSES_PRICE")));
    }
}

// Part of the backend replacement for the maker's server (stubs/server): the monitoring gate and the member's probes.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The member's package orders (see PackageOrders) as the monitoring gate and the pregnancy-info
 * screen read them, the orders a probe may be bound to, doctors' invite codes and the activation
 * of a probe. A doctor's invite code is INVITE_CODE of table doctors (four characters, as the
 * code input takes them); "0000" is the platform's own code, offered to members without one.
 * Table activations: memberId, sreiaNo, orderNumber, inviteCode, name, phone, time.
 */
final class ProbeApi extends Area {
    /** The invite code the activation screen offers to members whom no doctor invited. */
    static final String DEFAULT_INVITE_CODE = "0000";

    ProbeApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("getorderlist", this::orderList);
        routes.put("get_valid_order_list", this::validOrders);
        routes.put("search_doc_by_name_code_hosp", this::doctorByCode);
        routes.put("activation_probe", this::activate);
    }

    private static boolean running(Store store, JsonObject order) {
        return PackageOrders.status(store, order) == PackageOrders.STATUS_VALID;
    }

    /**
     * The member's pregnancy info (gravidamap; isupdate "11" while it lacks a due date) and paid
     * package orders. orderstatus: 2 nothing bought, 0 no order in service any more, else 1, and
     * then the newest order in service gives factoryNoType and orderday: "-1", or the days left
     * ("5天") once it is near its end. isForceCheck 1: every member's orders are checked. list: the
     * paid orders, oldest first, one row per bound probe (Equip_id; one row with "" while none is
     * bound or the order is out of service), each with the order's fields and orderstatus 1 while
     * it is in service.
     */
    private JsonObject orderList(ApiRequest request) {
        JsonObject user = AccountApi.member(store, request);
        JsonObject gravida = new JsonObject();
        String gravidaId = str(user, "gravidaId");
        if (gravidaId.matches("\\d+")) {
            gravida.addProperty("ID", Integer.parseInt(gravidaId));
        } else {
            gravida.addProperty("ID", gravidaId);
        }
        gravida.addProperty("MEMBER_ID", str(user, "memberId"));
        gravida.addProperty("GRVAIDA_NAME", str(user, "name"));
        gravida.addProperty("GRVAIDA_AGE", str(user, "age"));
        gravida.addProperty("GESTATION_DATE", str(user, "gestationDate"));
        List<JsonObject> paid = new ArrayList<>();
        JsonObject newest = null;
        for (JsonObject order : PackageOrders.ofMember(store, str(user, "memberId"))) {
            if (Orders.isPaid(order)) {
                paid.add(0, order);
                if (newest == null && running(store, order)) {
                    newest = order;
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : paid) {
            JsonObject view = PackageOrders.view(store, order);
            boolean inService = running(store, order);
            view.addProperty("orderstatus", inService ? 1 : 0);
            view.addProperty("isForceCheck", 1);
            JsonArray probes = order.getAsJsonArray("probes");
            if (!inService || probes == null || probes.size() == 0) {
                view.addProperty("Equip_id", "");
                rows.add(view);
                continue;
            }
            for (JsonElement probe : probes) {
                JsonObject row = view.deepCopy();
                row.addProperty("Equip_id", probe.getAsString());
                rows.add(row);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            list.add(row);
        }
        JsonObject reply = ok();
        reply.addProperty("orderstatus", paid.isEmpty() ? 2 : newest == null ? 0 : 1);
        reply.addProperty("isForceCheck", 1);
        reply.addProperty("isupdate", "1".equals(str(user, "pregnant")) && !str(user, "gestationDate").isEmpty() ? "0" : "11");
        String orderday = "-1";
        if (newest != null && PackageOrders.dayStatus(store, newest) == 2) {
            orderday = (ChronoUnit.DAYS.between(LocalDate.now(), PackageOrders.end(store, newest)) + 1) + "天";
        }
        reply.addProperty("orderday", orderday);
        reply.addProperty("factoryNoType", newest == null ? "" : str(PackageOrders.packageOf(store, newest), "factoryNO"));
        reply.add("gravidamap", gravida);
        reply.add("list", list);
        return reply;
    }

    /** The member's orders in service, newest first, that a probe may be bound to: ORDER_NUMBER, factoryNO, the bound sreiaNo. */
    private JsonObject validOrders(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject order : PackageOrders.ofMember(store, request.required("memberId"))) {
            if (PackageOrders.inService(store, order)) {
                JsonObject item = new JsonObject();
                item.addProperty("ORDER_NUMBER", str(order, "orderId"));
                item.addProperty("factoryNO", str(PackageOrders.packageOf(store, order), "factoryNO"));
                item.addProperty("sreiaNo", String.join(",", probes(order)));
                item.addProperty("isForceCheck", 1);
                list.add(item);
            }
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    private static List<String> probes(JsonObject order) {
        List<String> found = new ArrayList<>();
        JsonArray probes = order.getAsJsonArray("probes");
        if (probes != null) {
            for (JsonElement probe : probes) {
                found.add(probe.getAsString());
            }
        }
        return found;
    }

    /** The doctor whose invite code is selectName. */
    private JsonObject doctorByCode(ApiRequest request) {
        JsonObject doctor = store.find("doctors", "INVITE_CODE", request.required("selectName"));
        if (doctor == null) {
            return fail(404, "邀请码有误");
        }
        JsonObject item = new JsonObject();
        item.addProperty("DOC_ID", str(doctor, "DOC_ID"));
        item.addProperty("DOC_NAME", str(doctor, "DOC_NAME"));
        item.addProperty("INVITE_CODE", str(doctor, "INVITE_CODE"));
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /**
     * Activates a scanned probe (sreiaNo) for the member, who names the inviting doctor's code
     * (inviteCode) and signs the agreement (the picture Img): the probe is bound to the member's
     * newest order in service whose package takes probes of its make. Refused: an unknown invite
     * code, a probe number of no make, a probe already bound, no such order.
     */
    private JsonObject activate(ApiRequest request) {
        String memberId = str(AccountApi.member(store, request), "memberId");
        String code = request.required("inviteCode");
        if (!DEFAULT_INVITE_CODE.equals(code) && store.find("doctors", "INVITE_CODE", code) == null) {
            throw new ApiException(400, "邀请码有误，请重新输入");
        }
        String no = request.required("sreiaNo");
        String factory = PackageOrders.probeFactory(no);
        if (factory.isEmpty()) {
            throw new ApiException(400, "设备号无效");
        }
        if (PackageOrders.boundTo(store, no) != null) {
            throw new ApiException(400, "该设备已被绑定");
        }
        if (!request.files.containsKey("Img")) {
            throw new ApiException(400, "请签署服务协议");
        }
        JsonObject order = null;
        for (JsonObject candidate : PackageOrders.ofMember(store, memberId)) {
            if (order == null && PackageOrders.inService(store, candidate)
                    && factory.equals(str(PackageOrders.packageOf(store, candidate), "factoryNO"))) {
                order = candidate;
            }
        }
        if (order == null) {
            throw new ApiException(400, "您没有可激活该设备的有效订单，请先购买胎心监护套餐");
        }
        order.getAsJsonArray("probes").add(no);
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("sreiaNo", no);
        row.addProperty("orderNumber", str(order, "orderId"));
        row.addProperty("inviteCode", code);
        row.addProperty("name", request.get("name", ""));
        row.addProperty("phone", request.get("phone", ""));
        row.addProperty("time", Orders.now());
        store.table("activations").add(row);
        JsonObject reply = ok();
        reply.addProperty("factoryNO", factory);
        reply.addProperty("ORDER_NUMBER", str(order, "orderId"));
        return reply;
    }
}

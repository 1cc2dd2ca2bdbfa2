// Part of the backend replacement for the maker's server (stubs/server): receiving addresses.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The member's receiving addresses (list, add, edit, delete, default) and the self-pickup service
 * points. A member with addresses always has exactly one default (ISDEFAULT "0", the others "1"):
 * the first address becomes it, and when it is deleted the newest one left takes its place.
 * Table "addresses": ID, memberId, NAME, TELEPHONE, SHENG, SHI, QU, DETAIL_ADDRESS, ISDEFAULT,
 * TYPE ("1" delivery). Table "service_points": SERVICEPOINT_NAME, SERVICEPOINT_TELEPHONE,
 * SERVICEPOINT_ADDRESS, TYPE ("2" self-pickup).
 */
final class AddressApi extends Area {

    AddressApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("user_address_showlist", this::list);
        routes.put("user_address_add", this::add);
        routes.put("user_updateaddr_default_record", this::update);
        routes.put("user_setaddr_default_record", this::setDefault);
        routes.put("user_deladdr_default_record", this::delete);
        routes.put("user_addr_default_record", this::defaultAddress);
        routes.put("user_addr_dsh_record", this::servicePoints);
    }

    /** Province, city, district and the street address in one line. */
    static String full(JsonObject address) {
        return str(address, "SHENG") + str(address, "SHI") + str(address, "QU") + str(address, "DETAIL_ADDRESS");
    }

    private static JsonObject item(JsonObject address) {
        JsonObject item = address.deepCopy();
        item.remove("memberId");
        item.addProperty("ADDRESS", full(address));
        return item;
    }

    /** The member's addresses, the default first, then the newest. */
    private List<JsonObject> addresses(String memberId) {
        List<JsonObject> rows = new ArrayList<>(store.where("addresses", "memberId", memberId));
        rows.sort((a, b) -> {
            int d = str(a, "ISDEFAULT").compareTo(str(b, "ISDEFAULT"));
            return d != 0 ? d : Integer.compare(num(b, "ID"), num(a, "ID"));
        });
        return rows;
    }

    private JsonObject owned(ApiRequest request) {
        JsonObject address = store.find("addresses", "ID", request.required("id"));
        if (address == null || !str(address, "memberId").equals(request.required("memberId"))) {
            throw new ApiException(404, "地址不存在");
        }
        return address;
    }

    private JsonObject list(ApiRequest request) {
        List<JsonObject> rows = addresses(request.required("memberId"));
        JsonArray list = new JsonArray();
        for (JsonObject address : page(rows, request, 10)) {
            list.add(item(address));
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("totalcount", String.valueOf(rows.size()));
        return reply;
    }

    /** name, telephone (a mobile number), sheng, shi, qu and address, each required. */
    private void fill(JsonObject address, ApiRequest request) {
        String phone = request.required("telephone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException(400, "手机号码格式错误");
        }
        address.addProperty("NAME", request.required("name"));
        address.addProperty("TELEPHONE", phone);
        address.addProperty("SHENG", request.required("sheng"));
        address.addProperty("SHI", request.required("shi"));
        address.addProperty("QU", request.get("qu", "").trim());
        address.addProperty("DETAIL_ADDRESS", request.required("address"));
    }

    /** A new address; isdefault "0" (or no default yet) makes it the default. */
    private JsonObject add(ApiRequest request) {
        String memberId = request.required("memberId");
        JsonObject address = new JsonObject();
        address.addProperty("ID", store.nextId("addresses", "ID"));
        address.addProperty("memberId", memberId);
        fill(address, request);
        address.addProperty("ISDEFAULT", "1");
        address.addProperty("TYPE", "1");
        store.table("addresses").add(address);
        if ("0".equals(request.get("isdefault")) || defaultOf(memberId) == null) {
            makeDefault(memberId, address);
        }
        return ok();
    }

    private JsonObject update(ApiRequest request) {
        fill(owned(request), request);
        return ok();
    }

    private JsonObject setDefault(ApiRequest request) {
        makeDefault(request.required("memberId"), owned(request));
        return ok();
    }

    private JsonObject delete(ApiRequest request) {
        JsonObject address = owned(request);
        store.table("addresses").remove(address);
        String memberId = str(address, "memberId");
        List<JsonObject> left = addresses(memberId);
        if ("0".equals(str(address, "ISDEFAULT")) && !left.isEmpty()) {
            makeDefault(memberId, left.get(0));
        }
        return ok();
    }

    private JsonObject defaultOf(String memberId) {
        for (JsonObject address : store.where("addresses", "memberId", memberId)) {
            if ("0".equals(str(address, "ISDEFAULT"))) {
                return address;
            }
        }
        return null;
    }

    private void makeDefault(String memberId, JsonObject chosen) {
        for (JsonObject address : store.where("addresses", "memberId", memberId)) {
            address.addProperty("ISDEFAULT", address == chosen ? "0" : "1");
        }
    }

    /** The member's default address in addressList (empty when there is none). */
    private JsonObject defaultAddress(ApiRequest request) {
        JsonArray list = new JsonArray();
        JsonObject address = defaultOf(request.required("memberId"));
        if (address != null) {
            list.add(item(address));
        }
        JsonObject reply = ok();
        reply.add("addressList", list);
        return reply;
    }

    private JsonObject servicePoints(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject point : store.table("service_points")) {
            list.add(point.deepCopy());
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }
}

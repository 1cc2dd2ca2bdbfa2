// Part of the backend replacement for the maker's server (stubs/server): physical-exam packages.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Physical-exam packages: the hospitals that offer them, each hospital's packages, a package's
 * service items, and the booking call to the hospital (doctor_call with type 3).
 * Tables: hospitals (HOSP_ID, HOSP_NAME, GRADE_NAME, HOSP_ATTRITUBE, HOSP_INTRO,
 * HOSP_VISTINGTIME_INTRO, HOSP_ADDRESS, LINE_CAR, HOSPITAL_PHOTO_URL; shared with the doctors),
 * exam_packages (ID, HOSPITAL_ID, EX_PACKAGE_NAME, EX_PACKAGE_MONEY, suitableGroup,
 * EX_PACKAGE_DESCRIPTION (HTML), PHOTO_URL, HOSP_PHONE the hospital's booking line, sort),
 * exam_services (EX_PACKAGE_ID, EX_TYPE_NAME, subItem (HTML), sort), hospital_calls (memberId,
 * hospId, caller, called, time).
 */
final class PhysicalApi extends Area {

    PhysicalApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("physical_hospital", this::hospitals);
        routes.put("physical_package", this::packages);
        routes.put("physical_service", this::services);
    }

    /** The hospitals that offer at least one package, paged; totalcount (text) counts them all. */
    private JsonObject hospitals(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject hosp : store.table("hospitals")) {
            if (!store.where("exam_packages", "HOSPITAL_ID", str(hosp, "HOSP_ID")).isEmpty()) {
                rows.add(hosp);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject hosp : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"HOSP_ID", "HOSP_NAME", "GRADE_NAME", "HOSP_ATTRITUBE", "HOSP_INTRO",
                    "HOSP_VISTINGTIME_INTRO", "HOSP_ADDRESS", "LINE_CAR", "HOSPITAL_PHOTO_URL"}) {
                item.addProperty(field, str(hosp, field));
            }
            item.addProperty("DOC_NUMBER", String.valueOf(doctorCount(str(hosp, "HOSP_ID"))));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", String.valueOf(rows.size()));
        reply.add("list", list);
        return reply;
    }

    /** The doctors of the hospital: those of its departments (hosp_departs) in the doctors table. */
    private int doctorCount(String hospId) {
        int count = 0;
        for (JsonObject depart : store.where("hosp_departs", "HOSP_ID", hospId)) {
            count += store.where("doctors", "DEPART_ID", str(depart, "DEPART_ID")).size();
        }
        return count;
    }

    /** The packages of hospital hospId, paged. */
    private JsonObject packages(ApiRequest request) {
        String hospId = request.required("hospId");
        List<JsonObject> rows = store.where("exam_packages", "HOSPITAL_ID", hospId);
        rows.sort((a, b) -> Integer.compare(num(a, "sort"), num(b, "sort")));
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            list.add(row.deepCopy());
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", String.valueOf(rows.size()));
        reply.add("list", list);
        return reply;
    }

    /** The service items of package exPackageId. */
    private JsonObject services(ApiRequest request) {
        String packageId = request.required("exPackageId");
        if (store.find("exam_packages", "ID", packageId) == null) {
            return fail(404, "套餐不存在");
        }
        List<JsonObject> rows = store.where("exam_services", "EX_PACKAGE_ID", packageId);
        rows.sort((a, b) -> Integer.compare(num(a, "sort"), num(b, "sort")));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("EX_TYPE_NAME", str(row, "EX_TYPE_NAME"));
            item.addProperty("subItem", str(row, "subItem"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /**
     * A hotline call of type 3, booking a physical exam: connects the member's phone (caller) with
     * the booking line (called) of a package of hospital hospId. Doctor calls are the doctors' area.
     */
    static JsonObject hospitalCall(Store store, ApiRequest request) {
        String memberId = request.get("memberId", "").trim();
        if (memberId.isEmpty()) {
            return fail(401, "请先登录");
        }
        if (!"3".equals(request.get("type"))) {
            return fail(400, "不支持的呼叫类型");
        }
        String hospId = request.required("hospId");
        String called = request.required("called");
        boolean bookingLine = false;
        for (JsonObject pkg : store.where("exam_packages", "HOSPITAL_ID", hospId)) {
            bookingLine |= called.equals(str(pkg, "HOSP_PHONE"));
        }
        if (!bookingLine) {
            return fail(404, "该医院没有这个预约电话");
        }
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("hospId", hospId);
        row.addProperty("caller", request.required("caller"));
        row.addProperty("called", called);
        row.addProperty("time", Orders.now());
        store.table("hospital_calls").add(row);
        JsonObject reply = ok();
        reply.addProperty("return_msg", "呼叫成功，请注意接听来电");
        return reply;
    }
}

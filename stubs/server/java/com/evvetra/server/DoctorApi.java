// Part of the backend replacement for the maker's server (stubs/server): doctors, hospitals and follows.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Doctors: the doctor lists with their search and filters, the detail, follows per member, hotline
 * calls and call files, the famous, recommended (OAG), psychological and epidemic doctors, the
 * epidemic self-check categories.
 * Tables: areas (areaId, areaName, parentId: a province has parentId ""), departments (the standard
 * ones: ID, name, pid 0 for a first level, picicons), hospitals (HOSP_ID, HOSP_NAME, areaId,
 * hosgrade "10" 三甲, GRADE_NAME, HOSP_ATTRITUBE, HOSP_INTRO, HOSP_VISTINGTIME_INTRO, HOSP_ADDRESS,
 * LINE_CAR, HOSPITAL_PHOTO_URL), hosp_departs (a hospital's department: DEPART_ID, HOSP_ID,
 * DEPART_NAME, departmentId the standard one), doctors (DOC_ID, DEPART_ID, INVITE_CODE the code the
 * doctor gives members (see ProbeApi), the shown fields, prices,
 * schedule: seven slots Monday to Sunday "上午" / "下午" / "全天" / "", releTypes: the doctor lists
 * the doctor is on: an epidemic category id, 99 psychological, 100 famous; referdoc 1 recommended,
 * consultCount), follows (memberId, docId, seq the order followed, time), epid_categories (id, categoryName, categoryType 1
 * text consult / 2 hotline / 3 both, sort, keywords, docTitle, docRemark), doc_channels
 * (docReleType, title, remark, picUrl: 0 is the self-check page, 99 psychological, 100 famous),
 * call_files (id, memberId, docId, adviceContent, adviceTwoContent, replyStatus, replyContent,
 * createTime), doctor_calls, and the wallets of the payment model (memberId, balance).
 */
final class DoctorApi extends Area {
    /** The hours of each schedule slot, as the detail shows them. */
    private static final String MORNING = "08:00-12:00";
    private static final String AFTERNOON = "14:30-17:30";
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thuresday", "friday", "saturday", "sunday"};

    DoctorApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("new_doctor_list", this::doctorList);
        routes.put("depmentdatas_url_new", this::departmentTree);
        routes.put("gridconvert", this::departmentGrid);
        routes.put("depart", this::hospitalDepartments);
        routes.put("doctor", this::departmentDoctors);
        routes.put("doctor_detail", this::detail);
        routes.put("doctor_follow", this::follow);
        routes.put("nofollow_list", this::unfollow);
        routes.put("follow_list", this::followList);
        routes.put("doctor_call", this::call);
        routes.put("query_doc_isconsultation", this::consultationState);
        routes.put("call_file_upload", this::uploadCallFile);
        routes.put("get_psychological_doc_list", this::channelDoctors);
        routes.put("get_epid_doc_list_by_keyword", this::epidemicDoctors);
        routes.put("get_epid_keyword_list", this::epidemicCategories);
        routes.put("get_epid_area_list", request -> AccountApi.areas(store));
        routes.put("get_famous_doc_hosp_list", this::famousHospitals);
        routes.put("get_famous_doc_hosp_dep_list", this::famousHospitalDepartments);
        routes.put("get_oag_doc_list", this::recommendedDoctors);
    }

    // ---------------------------------------------------------------- the doctor lists

    /**
     * All doctors, selected by docName (in the doctor's or the hospital's name), areaName (the
     * hospital's city), departId (a standard department or its first level), expensePrice (1 free,
     * 2 up to 20, 3 over 20 up to 50, 4 over 50 yuan) and priceSort (1 price high to low, 2 low to
     * high); paged; totalcount counts them all.
     */
    private JsonObject doctorList(ApiRequest request) {
        String name = request.get("docName", "").trim();
        String areaName = request.get("areaName", "").trim();
        String departId = request.get("departId", "").trim();
        int expense = request.getInt("expensePrice", 0);
        String sort = request.get("priceSort", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : store.table("doctors")) {
            JsonObject hosp = hospitalOf(doc);
            if (!name.isEmpty() && !str(doc, "DOC_NAME").contains(name) && !str(hosp, "HOSP_NAME").contains(name)) {
                continue;
            }
            if (!areaName.isEmpty() && !areaName.equals(str(store.find("areas", "areaId", str(hosp, "areaId")), "areaName"))) {
                continue;
            }
            if (!departId.isEmpty() && !inDepartment(doc, departId)) {
                continue;
            }
            BigDecimal price = price(doc);
            if (expense == 1 && price.signum() != 0
                    || expense == 2 && (price.signum() == 0 || price.compareTo(BigDecimal.valueOf(20)) > 0)
                    || expense == 3 && (price.compareTo(BigDecimal.valueOf(20)) <= 0 || price.compareTo(BigDecimal.valueOf(50)) > 0)
                    || expense == 4 && price.compareTo(BigDecimal.valueOf(50)) <= 0) {
                continue;
            }
            rows.add(doc);
        }
        if ("1".equals(sort)) {
            rows.sort(Comparator.comparing(DoctorApi::price).reversed());
        } else if ("2".equals(sort)) {
            rows.sort(Comparator.comparing(DoctorApi::price));
        }
        return doctorPage(rows, request, "list", "totalcount", request.get("memberId"));
    }

    /** The doctors of one department of a hospital (departId is a hosp_departs DEPART_ID), paged. */
    private JsonObject departmentDoctors(ApiRequest request) {
        return doctorPage(store.where("doctors", "DEPART_ID", request.required("departId")), request, "list", "totalcount", null);
    }

    /**
     * A doctor list (docReleType 99 psychological, 100 famous), selected by areaId (the hospital's
     * city), docName, hospId and depId (a hosp_departs DEPART_ID); with the list's title, remark
     * and banner picture (picUrl).
     */
    private JsonObject channelDoctors(ApiRequest request) {
        String type = String.valueOf(request.getInt("docReleType", -1));
        String areaId = request.get("areaId", "").trim();
        String name = request.get("docName", "").trim();
        String hospId = request.get("hospId", "").trim();
        String depId = request.get("depId", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : onList(type)) {
            JsonObject hosp = hospitalOf(doc);
            if (!areaId.isEmpty() && !areaId.equals(str(hosp, "areaId"))
                    || !name.isEmpty() && !str(doc, "DOC_NAME").contains(name) && !str(hosp, "HOSP_NAME").contains(name)
                    || !hospId.isEmpty() && !hospId.equals(str(hosp, "HOSP_ID"))
                    || !depId.isEmpty() && !depId.equals(str(doc, "DEPART_ID"))) {
                continue;
            }
            rows.add(doc);
        }
        JsonObject channel = store.find("doc_channels", "docReleType", type);
        if (channel == null) {
            return fail(400, "没有该类医生");
        }
        JsonObject reply = doctorPage(rows, request, "list", "totalcount", request.get("memberId"));
        reply.addProperty("title", str(channel, "title"));
        reply.addProperty("remark", str(channel, "remark"));
        reply.addProperty("picUrl", str(channel, "picUrl"));
        return reply;
    }

    /** The doctors of an epidemic self-check category (docReleType is its id), selected by docName. */
    private JsonObject epidemicDoctors(ApiRequest request) {
        String type = String.valueOf(request.getInt("docReleType", -1));
        JsonObject category = store.find("epid_categories", "id", type);
        if (category == null) {
            return fail(400, "没有该分类");
        }
        String name = request.get("docName", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : onList(type)) {
            if (name.isEmpty() || str(doc, "DOC_NAME").contains(name) || str(hospitalOf(doc), "HOSP_NAME").contains(name)) {
                rows.add(doc);
            }
        }
        JsonObject reply = doctorPage(rows, request, "list", "totalcount", request.get("memberId"));
        reply.addProperty("title", str(category, "docTitle"));
        reply.addProperty("remark", str(category, "docRemark"));
        return reply;
    }

    /** The recommended doctors (referdoc 1), selected by docName, paged as recommendDoctor / count. */
    private JsonObject recommendedDoctors(ApiRequest request) {
        String name = request.get("docName", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : store.where("doctors", "referdoc", "1")) {
            if (name.isEmpty() || str(doc, "DOC_NAME").contains(name) || str(hospitalOf(doc), "HOSP_NAME").contains(name)) {
                rows.add(doc);
            }
        }
        JsonObject reply = doctorPage(rows, request, "recommendDoctor", "count", request.get("memberId"));
        reply.addProperty("isShowPrice", 1);
        return reply;
    }

    List<JsonObject> onList(String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : store.table("doctors")) {
            JsonElement types = doc.get("releTypes");
            if (types != null && types.isJsonArray() && types.getAsJsonArray().contains(new JsonPrimitive(Integer.parseInt(type)))) {
                rows.add(doc);
            }
        }
        return rows;
    }

    private JsonObject doctorPage(List<JsonObject> rows, ApiRequest request, String listKey, String countKey, String memberId) {
        JsonArray list = new JsonArray();
        for (JsonObject doc : page(rows, request, 10)) {
            list.add(doctor(doc, memberId));
        }
        JsonObject reply = ok();
        reply.addProperty(countKey, rows.size());
        reply.add(listKey, list);
        return reply;
    }

    // ---------------------------------------------------------------- departments, hospitals, areas

    /** The standard departments (first level, paged) with their second-level ones in list. */
    private JsonObject departmentTree(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject dep : page(store.where("departments", "pid", "0"), request, 8)) {
            JsonObject item = department(dep);
            JsonArray offices = new JsonArray();
            for (JsonObject office : store.where("departments", "pid", str(dep, "ID"))) {
                offices.add(department(office));
            }
            item.add("list", offices);
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** The first-level departments with their icons, for the department grid. */
    private JsonObject departmentGrid(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject dep : page(store.where("departments", "pid", "0"), request, 150)) {
            JsonObject item = department(dep);
            item.addProperty("picicons", str(dep, "picicons"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    private static JsonObject department(JsonObject dep) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", num(dep, "ID"));
        item.addProperty("name", str(dep, "name"));
        item.addProperty("pid", num(dep, "pid"));
        return item;
    }

    /** The departments of hospital hospId (of every hospital in areaName when not sent), paged. */
    private JsonObject hospitalDepartments(ApiRequest request) {
        String hospId = request.get("hospId", "").trim();
        String areaName = request.get("areaName", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject dep : store.table("hosp_departs")) {
            JsonObject hosp = store.find("hospitals", "HOSP_ID", str(dep, "HOSP_ID"));
            if (!hospId.isEmpty() && !hospId.equals(str(dep, "HOSP_ID"))
                    || !areaName.isEmpty() && !areaName.equals(str(store.find("areas", "areaId", str(hosp, "areaId")), "areaName"))) {
                continue;
            }
            rows.add(dep);
        }
        JsonArray list = new JsonArray();
        for (JsonObject dep : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            item.addProperty("DEPART_ID", str(dep, "DEPART_ID"));
            item.addProperty("DEPART_NAME", str(dep, "DEPART_NAME"));
            item.addProperty("HOSP_ID", str(dep, "HOSP_ID"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", rows.size());
        reply.add("list", list);
        return reply;
    }

    /** The hospitals that have famous doctors, grouped by city. */
    private JsonObject famousHospitals(ApiRequest request) {
        List<JsonObject> famous = onList("100");
        JsonArray list = new JsonArray();
        for (JsonObject city : store.table("areas")) {
            JsonArray hosps = new JsonArray();
            for (JsonObject hosp : store.where("hospitals", "areaId", str(city, "areaId"))) {
                boolean has = false;
                for (JsonObject doc : famous) {
                    has |= str(hosp, "HOSP_ID").equals(str(hospitalOf(doc), "HOSP_ID"));
                }
                if (has) {
                    JsonObject item = new JsonObject();
                    item.addProperty("hosp_id", str(hosp, "HOSP_ID"));
                    item.addProperty("hosp_name", str(hosp, "HOSP_NAME"));
                    hosps.add(item);
                }
            }
            if (hosps.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("area_id", str(city, "areaId"));
                group.addProperty("area_name", str(city, "areaName"));
                group.add("hospList", hosps);
                list.add(group);
            }
        }
        JsonObject reply = ok();
        reply.add("hospitalList", list);
        return reply;
    }

    /** The departments of hospital hosp_id that have famous doctors. */
    private JsonObject famousHospitalDepartments(ApiRequest request) {
        String hospId = request.required("hosp_id");
        JsonArray list = new JsonArray();
        for (JsonObject dep : store.where("hosp_departs", "HOSP_ID", hospId)) {
            boolean has = false;
            for (JsonObject doc : onList("100")) {
                has |= str(dep, "DEPART_ID").equals(str(doc, "DEPART_ID"));
            }
            if (has) {
                JsonObject item = new JsonObject();
                item.addProperty("depart_id", str(dep, "DEPART_ID"));
                item.addProperty("depart_name", str(dep, "DEPART_NAME"));
                list.add(item);
            }
        }
        JsonObject reply = ok();
        reply.add("departList", list);
        return reply;
    }

    // ---------------------------------------------------------------- detail, follows, calls

    /** One doctor (list holds it), with hasAttention for memberId and the weekly schedule. */
    private JsonObject detail(ApiRequest request) {
        JsonObject doc = store.find("doctors", "DOC_ID", request.required("docId"));
        JsonArray list = new JsonArray();
        if (doc != null) {
            list.add(doctor(doc, request.get("memberId")));
        }
        JsonObject reply = ok();
        reply.addProperty("imageTextConsultFlag", doc == null ? 0 : num(doc, "isConsultAuth"));
        reply.add("list", list);
        return reply;
    }

    private JsonObject follow(ApiRequest request) {
        String memberId = member(request);
        String docId = doctorId(request);
        if (following(memberId, docId) == null) {
            JsonObject row = new JsonObject();
            row.addProperty("memberId", memberId);
            row.addProperty("docId", docId);
            row.addProperty("seq", store.nextId("follows", "seq"));
            row.addProperty("time", Orders.now());
            store.table("follows").add(row);
        }
        return ok();
    }

    private JsonObject unfollow(ApiRequest request) {
        JsonObject row = following(member(request), doctorId(request));
        if (row == null) {
            return fail(201, "未关注该医生");
        }
        store.table("follows").remove(row);
        return ok();
    }

    /** The member's followed doctors, latest followed first, paged. */
    private JsonObject followList(ApiRequest request) {
        List<JsonObject> follows = new ArrayList<>(store.where("follows", "memberId", member(request)));
        follows.sort(Comparator.comparingInt((JsonObject row) -> num(row, "seq")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : follows) {
            JsonObject doc = store.find("doctors", "DOC_ID", str(row, "docId"));
            if (doc != null) {
                rows.add(doc);
            }
        }
        return doctorPage(rows, request, "list", "totalcount", request.get("memberId"));
    }

    private JsonObject following(String memberId, String docId) {
        for (JsonObject row : store.where("follows", "memberId", memberId)) {
            if (docId.equals(str(row, "docId"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The hotline calls the member (caller) and puts the doctor through. Refused (201) when the
     * doctor is off duty; a doctor who charges (EXPENSES_PRICE not "0") needs a balance that covers
     * the standard price, else 202 sends the member to recharge.
     */
    private JsonObject call(ApiRequest request) {
        if ("3".equals(request.get("type"))) {
            return PhysicalApi.hospitalCall(store, request);
        }
        String memberId = member(request);
        String docId = doctorId(request);
        JsonObject doc = store.find("doctors", "DOC_ID", docId);
        if (num(doc, "DOC_WORKSTATUS") != 1) {
            return fail(201, "医生已下线，暂时无法接通，请选择其他医生或进行图文咨询");
        }
        if (!"0".equals(str(doc, "EXPENSES_PRICE"))) {
            if (Orders.balance(store, memberId).compareTo(new BigDecimal(str(doc, "STAND_PRICE"))) < 0) {
                return fail(202, "余额不足，请先充值");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("docId", docId);
        row.addProperty("caller", request.get("caller", ""));
        row.addProperty("called", str(doc, "DOC_MIBIL"));
        row.addProperty("fileId", request.get("fileId", ""));
        row.addProperty("time", Orders.now());
        store.table("doctor_calls").add(row);
        JsonObject reply = ok();
        reply.addProperty("return_msg", "呼叫成功，96320卫生热线将拨打您的电话，请注意接听");
        return reply;
    }

    /** replaystatus 1 when the doctor is on duty and takes text consultations now, else 0. */
    private JsonObject consultationState(ApiRequest request) {
        JsonObject doc = store.find("doctors", "DOC_ID", doctorId(request));
        JsonObject reply = ok();
        reply.addProperty("replaystatus", num(doc, "DOC_WORKSTATUS") == 1 && num(doc, "isConsultAuth") == 1 ? 1 : 0);
        return reply;
    }

    /** A phone consultation's call file: the member's description for the doctor; answers its id. */
    private JsonObject uploadCallFile(ApiRequest request) {
        String memberId = member(request);
        String docId = doctorId(request);
        String content = request.required("adviceContent");
        JsonObject row = new JsonObject();
        int id = store.nextId("call_files", "id");
        row.addProperty("id", id);
        row.addProperty("memberId", memberId);
        row.addProperty("docId", docId);
        row.addProperty("adviceContent", content);
        row.addProperty("adviceTwoContent", "");
        row.addProperty("replyStatus", "0");
        row.addProperty("replyContent", "");
        row.addProperty("createTime", Orders.now());
        store.table("call_files").add(row);
        JsonObject reply = ok();
        reply.addProperty("id", String.valueOf(id));
        return reply;
    }

    /** The self-check categories in sort order, each with its keywords; remark is the page's notice. */
    private JsonObject epidemicCategories(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>(store.table("epid_categories"));
        rows.sort(Comparator.comparingInt(row -> num(row, "sort")));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("id", num(row, "id"));
            item.addProperty("categoryName", str(row, "categoryName"));
            item.addProperty("categoryType", num(row, "categoryType"));
            JsonArray words = new JsonArray();
            for (JsonElement word : row.getAsJsonArray("keywords")) {
                JsonObject keyword = new JsonObject();
                keyword.addProperty("keyword", word.getAsString());
                words.add(keyword);
            }
            item.add("list", words);
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("remark", str(store.find("doc_channels", "docReleType", "0"), "remark"));
        reply.add("list", list);
        return reply;
    }

    // ---------------------------------------------------------------- rows

    /** A doctor as every list and the detail send it. */
    JsonObject doctor(JsonObject doc, String memberId) {
        JsonObject dep = store.find("hosp_departs", "DEPART_ID", str(doc, "DEPART_ID"));
        JsonObject hosp = hospitalOf(doc);
        JsonObject item = new JsonObject();
        for (String field : new String[]{"DOC_ID", "DOC_NAME", "docDuty", "docType", "DOC_SKILL", "DOC_DESCRIGE",
                "DOC_PHOTO_URL", "DOC_MIBIL", "DOC_PRICE", "EXPENSES_PRICE", "STAND_PRICE", "OVER_PRICE", "JISHUS",
                "textconsultation"}) {
            item.addProperty(field, str(doc, field));
        }
        for (String field : new String[]{"DOC_WORKSTATUS", "isConsultAuth", "isPlatformDoc", "isFamousDoctor", "referdoc"}) {
            item.addProperty(field, num(doc, field));
        }
        item.addProperty("docImageTextMoney", doc.get("docImageTextMoney").getAsDouble());
        item.addProperty("HOSP_ID", str(hosp, "HOSP_ID"));
        item.addProperty("hosName", str(hosp, "HOSP_NAME"));
        item.addProperty("hosgrade", str(hosp, "hosgrade"));
        item.addProperty("departName", str(dep, "DEPART_NAME"));
        item.addProperty("hasAttention", memberId != null && following(memberId, str(doc, "DOC_ID")) != null ? 1 : 0);
        JsonArray slots = doc.getAsJsonArray("schedule");
        for (int day = 0; day < 7; day++) {
            String slot = slots.get(day).getAsString();
            // a day off is sent as the text "null", as the screens expect it
            item.addProperty(DAYS[day] + "time", "上午".equals(slot) ? MORNING : "下午".equals(slot) ? AFTERNOON
                    : "全天".equals(slot) ? MORNING + " " + AFTERNOON : "null");
            JsonObject cell = new JsonObject();
            cell.addProperty("name1", String.valueOf(day + 1));
            cell.addProperty("name2", "上午".equals(slot) ? "1" : "下午".equals(slot) ? "2" : "全天".equals(slot) ? "3" : "0");
            item.addProperty(DAYS[day], cell.toString());
        }
        return item;
    }

    private JsonObject hospitalOf(JsonObject doc) {
        JsonObject dep = store.find("hosp_departs", "DEPART_ID", str(doc, "DEPART_ID"));
        return store.find("hospitals", "HOSP_ID", str(dep, "HOSP_ID"));
    }

    /** True when the doctor's department is departId or one of its second-level departments. */
    private boolean inDepartment(JsonObject doc, String departId) {
        JsonObject dep = store.find("hosp_departs", "DEPART_ID", str(doc, "DEPART_ID"));
        String standard = str(dep, "departmentId");
        return standard.equals(departId) || str(store.find("departments", "ID", standard), "pid").equals(departId);
    }

    /** What a call costs: DOC_PRICE, or 0 for a doctor who does not charge (EXPENSES_PRICE "0"). */
    private static BigDecimal price(JsonObject doc) {
        return "0".equals(str(doc, "EXPENSES_PRICE")) ? BigDecimal.ZERO : new BigDecimal(str(doc, "DOC_PRICE"));
    }

    /** The member sending the request; an unknown one answers 201. */
    private String member(ApiRequest request) {
        return member(request, "memberId");
    }

    private String doctorId(ApiRequest request) {
        String docId = request.required("docId");
        if (store.find("doctors", "DOC_ID", docId) == null) {
            throw new ApiException(201, "医生不存在");
        }
        return docId;
    }

}

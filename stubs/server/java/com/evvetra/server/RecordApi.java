// Part of the backend replacement for the maker's server (stubs/server): monitoring records.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Monitoring records sent to doctors for interpretation: the records uploaded with their heart
 * sound, the interpretation requests and the doctors' replies (written only on the doctor's side,
 * doctor/monitor_reply), free interpretations, the doctors who interpret records with their search
 * and filters, shares of a record, and the pregnancy-check centres' shared probes with the records
 * monitored there.
 * <p>
 * A member's monitoring packages are the member's package orders (PackageOrders); one is in force
 * while it is paid and its service runs (as the monitoring gate reads it), and it includes the
 * consultCount of its package (table "packages") free interpretations by the doctors of referdoc 2.
 * Its inviteCode is the code of the doctor who invited the member. A paid interpretation is a paid
 * order of goodsType 2 (the cashier's or a deposit's) not yet spent on a request.
 * <p>
 * Tables: monitor_doctors (DOC_ID of a doctors row, monitorDocPRICE, referdoc 1 free / 2 free
 * interpretations count / 3 paid, docShowType 1 platform / 2 provincial team / 3 the doctor seen,
 * sfyTeam 1 for the provincial team, type; a doctor's invite code is INVITE_CODE of doctors),
 * monitor_records (MONI_SLAVE_ID, memberId,
 * factoryNo, MONI_INFO, MONI_INFO2, MONI_UA, MONI_AFM, handFM, LOGNTIME, monicount, CREATE_TIME,
 * soundId, hospId and equipId when monitored at a centre), monitor_sounds (soundId, memberId, mp3
 * in Base64), monitor_consults (CONSULT_ID, memberId, docId, MONI_SLAVE_ID, CONSULT_INFO,
 * CREATE_TIME, OUTLAY_TYPE "" free / "1" paid, IS_REPLY, isLook, onreadmember, orderId of the paid
 * order), monitor_replies
 * (consultId, docId, content, CREATE_TIME), monitor_shares (id, memberId, MONI_SLAVE_ID, png in
 * Base64 for a shared picture, time), exp_hosps (HOSP_ID of a centre, wifiName), exp_hosp_devices
 * (hospId, Equip_id, Equip_type "01" fetal heart / "02" TOCO, factoryNO "00" Wi-Fi / "01"
 * Bluetooth, sreiaNo, status 1 while in use).
 */
final class RecordApi extends Area {
    /** Seconds a record must last for a doctor to read it. */
    static final int LIMIT_LONG_TIME = 20 * 60;
    private static final int GOODS_CONSULT = 2;
    private static final String HINT = "医生判读需要监护时长不少于20分钟的胎心记录，请在安静状态下完成监护后再咨询医生，医生将在24小时内回复。";

    RecordApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("get_order_time_and_is_syf_hosp", this::orderTimeAndTeam);
        routes.put("getoverpluscount", this::freeCount);
        routes.put("hospital", this::hospitals);
        routes.put("user_hospital_queryhospital", this::doctors);
        routes.put("get_monitor_doctor_list_search", this::doctors);
        routes.put("get_monitor_doctor_list_code", this::codeDoctors);
        routes.put("get_tx_doc_and_hosp_info", this::teamDoctors);
        routes.put("upload_lkn_monitor_mp3", this::uploadSound);
        routes.put("user_upload_monitoring", this::upload);
        routes.put("get_monitor_consult_list_new", this::consultList);
        routes.put("query_monitoring", this::recordList);
        routes.put("fetal_updateislook", this::looked);
        routes.put("new_selected_taixin_by_slaveid", this::recordAndReplies);
        routes.put("update_reply_readed", this::repliesRead);
        routes.put("get_share_link", this::shareLink);
        routes.put("update_share_img", this::sharePicture);
        routes.put("get_exp_hosp_device", this::centreDevices);
        routes.put("update_exp_hosp_device_status", this::deviceStatus);
        routes.put("upload_exp_hosp_monitor_data", this::centreUpload);
        // the doctor's side
        routes.put("doctor/monitor_reply", this::reply);
    }

    // ---------------------------------------------------------------- packages and free counts

    /** isOverTime 1 while a package is in force, the shortest record a doctor reads, isCodeSfyTeam. */
    private JsonObject orderTimeAndTeam(ApiRequest request) {
        String memberId = member(request);
        List<JsonObject> packages = packagesInForce(memberId);
        boolean team = false;
        for (JsonObject order : packages) {
            team |= num(readerByCode(str(order, "inviteCode")), "sfyTeam") == 1;
        }
        JsonObject reply = ok();
        reply.addProperty("isOverTime", packages.isEmpty() ? 0 : 1);
        reply.addProperty("limitLongTime", LIMIT_LONG_TIME);
        reply.addProperty("isCodeSfyTeam", team ? 1 : 0);
        return reply;
    }

    /**
     * overplus_count: the free interpretations of the packages in force (taocancount) less the
     * free requests the member has made to doctors of referdoc 2; shareNum_count: interpretations by
     * non-platform doctors granted to the member, which the replacement has no source of (0);
     * docprice: what the member's latest request cost.
     */
    private JsonObject freeCount(ApiRequest request) {
        String memberId = member(request);
        int included = included(memberId);
        JsonObject latest = null;
        for (JsonObject consult : store.where("monitor_consults", "memberId", memberId)) {
            latest = consult;
        }
        JsonObject reply = ok();
        reply.addProperty("overplus_count", freeLeft(memberId));
        reply.addProperty("shareNum_count", 0);
        reply.addProperty("taocancount", included);
        reply.addProperty("allcount", included);
        reply.addProperty("isFreeCountShow", packagesInForce(memberId).isEmpty() ? 0 : 1);
        reply.addProperty("GESTATION_DATE", str(store.find("users", "memberId", memberId), "gestationDate"));
        reply.addProperty("docprice", latest == null || str(latest, "OUTLAY_TYPE").isEmpty() ? "0.00"
                : str(store.find("monitor_doctors", "DOC_ID", str(latest, "docId")), "monitorDocPRICE"));
        reply.addProperty("hint", "购买胎心监护套餐赠送的免费判读次数可用于咨询标注“可抵扣”的医生；免费医生不占用次数。");
        return reply;
    }

    /** The free interpretations the member's packages in force include. */
    private int included(String memberId) {
        int included = 0;
        for (JsonObject order : packagesInForce(memberId)) {
            included += num(PackageOrders.packageOf(store, order), "consultCount");
        }
        return included;
    }

    private int freeLeft(String memberId) {
        return Math.max(0, included(memberId) - freeUsed(memberId));
    }

    /** The member's package orders in force: paid, service running (not ended, refunded or asked back). */
    private List<JsonObject> packagesInForce(String memberId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : PackageOrders.ofMember(store, memberId)) {
            if (PackageOrders.status(store, order) == PackageOrders.STATUS_VALID) {
                found.add(order);
            }
        }
        return found;
    }

    /** The requests that took a free interpretation (free, to a doctor of referdoc 2). */
    private int freeUsed(String memberId) {
        int used = 0;
        for (JsonObject consult : store.where("monitor_consults", "memberId", memberId)) {
            if (str(consult, "OUTLAY_TYPE").isEmpty() && num(doctorOf(consult), "referdoc") == 2) {
                used++;
            }
        }
        return used;
    }

    // ---------------------------------------------------------------- doctors

    /** Hospitals of a city (areaName; empty: all) that have doctors who read records. */
    private JsonObject hospitals(ApiRequest request) {
        String areaName = request.get("areaName", "").trim();
        JsonArray list = new JsonArray();
        for (JsonObject hosp : store.table("hospitals")) {
            boolean has = false;
            for (JsonObject doc : monitorDoctors()) {
                has |= str(hosp, "HOSP_ID").equals(str(hospital(doc), "HOSP_ID"));
            }
            if (has && (areaName.isEmpty() || inArea(hosp, areaName))) {
                JsonObject item = new JsonObject();
                item.addProperty("HOSP_ID", str(hosp, "HOSP_ID"));
                item.addProperty("HOSP_NAME", str(hosp, "HOSP_NAME"));
                list.add(item);
            }
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** The doctors who read records, by docName (doctor or hospital), areaName, hospID and departID; paged. */
    private JsonObject doctors(ApiRequest request) {
        return doctorPage(select(request, monitorDoctors()), request);
    }

    /** A doctor's invite code: INVITE_CODE of table doctors ("" for none). */
    private String inviteCode(String docId) {
        return str(store.find("doctors", "DOC_ID", docId), "INVITE_CODE");
    }

    /** The reading doctor (monitor_doctors row) whose invite code this is, or null. */
    private JsonObject readerByCode(String code) {
        JsonObject doctor = code.isEmpty() ? null : store.find("doctors", "INVITE_CODE", code);
        return doctor == null ? null : store.find("monitor_doctors", "DOC_ID", str(doctor, "DOC_ID"));
    }

    /** The doctors a member may name by their invite code (for a checkout or an activation). */
    private JsonObject codeDoctors(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : monitorDoctors()) {
            if (!inviteCode(str(doc, "DOC_ID")).isEmpty()) {
                rows.add(doc);
            }
        }
        return doctorPage(select(request, rows), request);
    }

    /** The provincial team: the doctor who invited the member first, then the team's doctors. */
    private JsonObject teamDoctors(ApiRequest request) {
        String memberId = member(request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : packagesInForce(memberId)) {
            JsonObject invited = readerByCode(str(order, "inviteCode"));
            if (invited != null && !rows.contains(doctorRow(invited))) {
                rows.add(doctorRow(invited));
            }
        }
        for (JsonObject doc : monitorDoctors()) {
            if (num(store.find("monitor_doctors", "DOC_ID", str(doc, "DOC_ID")), "sfyTeam") == 1 && !rows.contains(doc)) {
                rows.add(doc);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject doc : rows) {
            list.add(doctor(doc));
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("hint", HINT);
        reply.addProperty("otherConsultFlag", 1);
        return reply;
    }

    private List<JsonObject> select(ApiRequest request, List<JsonObject> doctors) {
        String name = request.get("docName", "").trim();
        String areaName = request.get("areaName", "").trim();
        String hospId = request.get("hospID", "").trim();
        String departId = request.get("departID", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doc : doctors) {
            JsonObject hosp = hospital(doc);
            if (!name.isEmpty() && !str(doc, "DOC_NAME").contains(name) && !str(hosp, "HOSP_NAME").contains(name)
                    || !areaName.isEmpty() && !"全省".equals(areaName) && !inArea(hosp, areaName)
                    || !hospId.isEmpty() && !hospId.equals(str(hosp, "HOSP_ID"))
                    || !departId.isEmpty() && !departId.equals(str(doc, "DEPART_ID"))) {
                continue;
            }
            rows.add(doc);
        }
        return rows;
    }

    private JsonObject doctorPage(List<JsonObject> rows, ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject doc : page(rows, request, 10)) {
            list.add(doctor(doc));
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", rows.size());
        reply.add("list", list);
        reply.addProperty("hint", HINT);
        return reply;
    }

    /** The doctors rows of the doctors who read records, in the order of monitor_doctors. */
    private List<JsonObject> monitorDoctors() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reader : store.table("monitor_doctors")) {
            JsonObject doc = doctorRow(reader);
            if (doc != null) {
                rows.add(doc);
            }
        }
        return rows;
    }

    private JsonObject doctorRow(JsonObject reader) {
        return store.find("doctors", "DOC_ID", str(reader, "DOC_ID"));
    }

    /** A doctor as the record screens read it (DocBean). */
    private JsonObject doctor(JsonObject doc) {
        JsonObject reader = store.find("monitor_doctors", "DOC_ID", str(doc, "DOC_ID"));
        JsonObject hosp = hospital(doc);
        JsonObject item = new JsonObject();
        for (String field : new String[]{"DOC_ID", "DOC_NAME", "docDuty", "docType", "DOC_SKILL", "DOC_DESCRIGE",
                "DOC_PHOTO_URL", "DOC_MIBIL", "DEPART_ID"}) {
            item.addProperty(field, str(doc, field));
        }
        item.addProperty("DOC_WORKSTATUS", num(doc, "DOC_WORKSTATUS"));
        item.addProperty("isPlatformDoc", num(doc, "isPlatformDoc"));
        item.addProperty("isWorkTime", num(doc, "DOC_WORKSTATUS") == 1 ? 1 : 0);
        item.addProperty("HOSP_ID", str(hosp, "HOSP_ID"));
        item.addProperty("hosName", str(hosp, "HOSP_NAME"));
        item.addProperty("hosgrade", str(hosp, "hosgrade"));
        item.addProperty("departName", str(store.find("hosp_departs", "DEPART_ID", str(doc, "DEPART_ID")), "DEPART_NAME"));
        // the old search screen lists the doctors by their city, hospital or department
        item.addProperty("AREA_NAME", str(store.find("areas", "areaId", str(hosp, "areaId")), "areaName"));
        item.addProperty("HOSP_NAME", str(hosp, "HOSP_NAME"));
        item.addProperty("DEPART_NAME", item.get("departName").getAsString());
        item.addProperty("monitorDocPRICE", str(reader, "monitorDocPRICE"));
        item.addProperty("referdoc", num(reader, "referdoc"));
        item.addProperty("docShowType", num(reader, "docShowType"));
        item.addProperty("INVITE_CODE", inviteCode(str(reader, "DOC_ID")));
        item.addProperty("type", str(reader, "type"));
        item.addProperty("docTeamUrl", num(reader, "sfyTeam") == 1 ? store.filesUrl("monitor/team.html") : "");
        return item;
    }

    private JsonObject hospital(JsonObject doc) {
        JsonObject dep = store.find("hosp_departs", "DEPART_ID", str(doc, "DEPART_ID"));
        return store.find("hospitals", "HOSP_ID", str(dep, "HOSP_ID"));
    }

    /** The hospital lies in the city of that name; the app's "湘西州" is the 湘西自治州 of the areas. */
    private boolean inArea(JsonObject hosp, String areaName) {
        String city = str(store.find("areas", "areaId", str(hosp, "areaId")), "areaName");
        return city.equals(areaName) || "湘西州".equals(areaName) && city.startsWith("湘西");
    }

    // ---------------------------------------------------------------- requests

    /** An MP3 of a record's heart sound (multipart mp3File.mp3); answers its soundId. */
    private JsonObject uploadSound(ApiRequest request) {
        ApiRequest.Upload mp3 = request.files.get("mp3File.mp3");
        if (mp3 == null || mp3.bytes.length == 0) {
            return fail(400, "没有音频文件");
        }
        JsonObject row = new JsonObject();
        int id = store.nextId("monitor_sounds", "soundId");
        row.addProperty("soundId", id);
        row.addProperty("mp3", Base64.getEncoder().encodeToString(mp3.bytes));
        store.table("monitor_sounds").add(row);
        JsonObject reply = ok();
        reply.addProperty("soundId", String.valueOf(id));
        return reply;
    }

    /**
     * A record sent to a doctor (doctorID): the record and its request. Free (outlayType 0) to a
     * doctor of referdoc 1, or of referdoc 2 while a free interpretation is left; otherwise it takes
     * a paid interpretation not yet spent. Needs a package in force. Without doctorID (the old
     * record screen) the record alone is kept.
     */
    private JsonObject upload(ApiRequest request) {
        String memberId = member(request, "memberID");
        String docId = request.get("doctorID", "").trim();
        JsonObject reader = docId.isEmpty() ? null : store.find("monitor_doctors", "DOC_ID", docId);
        JsonObject paid = null;
        if (!docId.isEmpty()) {
            if (reader == null) {
                return fail(201, "该医生不提供胎心判读");
            }
            if (packagesInForce(memberId).isEmpty()) {
                return fail(201, "您没有购买过胎监产品或订单已过期，请购买后再使用！");
            }
            boolean free = request.getInt("outlayType", 1) == 0;
            if (free && num(reader, "referdoc") == 2 && freeLeft(memberId) <= 0) {
                return fail(202, "您的免费咨询次数已用完，请付费咨询");
            }
            if (!free || num(reader, "referdoc") == 3) {
                paid = unspentPaidConsult(memberId, Orders.money(str(reader, "monitorDocPRICE")));
                if (paid == null) {
                    return fail(202, "请先支付咨询费用");
                }
            } else if (num(reader, "referdoc") != 1 && num(reader, "referdoc") != 2) {
                return fail(202, "请先支付咨询费用");
            }
        }
        String info = request.get("moniInfo", "");
        if (info.isEmpty()) {
            return fail(400, "没有胎心数据");
        }
        JsonObject record = new JsonObject();
        String slaveId = String.valueOf(store.nextId("monitor_records", "id"));
        record.addProperty("id", Integer.parseInt(slaveId));
        record.addProperty("MONI_SLAVE_ID", slaveId);
        record.addProperty("memberId", memberId);
        record.addProperty("factoryNo", request.get("factoryNoType", "00"));
        record.addProperty("MONI_INFO", info);
        record.addProperty("MONI_INFO2", request.get("moniInfo2", ""));
        record.addProperty("MONI_UA", request.get("moniUA", ""));
        record.addProperty("MONI_AFM", request.get("moniAFM", ""));
        record.addProperty("handFM", request.get("handFM", ""));
        record.addProperty("LOGNTIME", seconds(request.get("lognTime", "0")));
        record.addProperty("monicount", request.get("moniCount", "0"));
        record.addProperty("CREATE_TIME", request.get("statTime", Orders.now()));
        record.addProperty("soundId", request.get("soundId", ""));
        store.table("monitor_records").add(record);
        if (reader != null) {
            JsonObject consult = new JsonObject();
            int id = store.nextId("monitor_consults", "CONSULT_ID");
            consult.addProperty("CONSULT_ID", id);
            consult.addProperty("memberId", memberId);
            consult.addProperty("docId", docId);
            consult.addProperty("MONI_SLAVE_ID", slaveId);
            consult.addProperty("CONSULT_INFO", request.get("desc", ""));
            consult.addProperty("CREATE_TIME", Orders.now());
            consult.addProperty("OUTLAY_TYPE", paid == null ? "" : "1");
            consult.addProperty("IS_REPLY", "0");
            consult.addProperty("isLook", "0");
            consult.addProperty("onreadmember", 0);
            consult.addProperty("orderId", paid == null ? "" : str(paid, "orderId"));
            store.table("monitor_consults").add(consult);
            if (paid != null) {
                paid.addProperty("consultId", id);
            }
        }
        JsonObject reply = ok();
        reply.addProperty("hint", "医生将在24小时内回复，请留意消息");
        reply.addProperty("MONI_SLAVE_ID", slaveId);
        return reply;
    }

    /** The member's oldest paid interpretation (goodsType 2) of at least price not yet spent on a request. */
    private JsonObject unspentPaidConsult(String memberId, java.math.BigDecimal price) {
        for (JsonObject order : store.where("orders", "memberId", memberId)) {
            if (Orders.isPaid(order) && num(order, "goodsType") == GOODS_CONSULT && !order.has("consultId")
                    && Orders.money(str(order, "amount")).compareTo(price) >= 0) {
                return order;
            }
        }
        return null;
    }

    /** The member's requests, newest first, paged; imageUrl is the banner of the reply screen. */
    private JsonObject consultList(ApiRequest request) {
        String memberId = request.required("memberID");
        List<JsonObject> rows = new ArrayList<>(store.where("monitor_consults", "memberId", memberId));
        java.util.Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject consult : page(rows, request, 10)) {
            list.add(listRow(store.find("monitor_records", "MONI_SLAVE_ID", str(consult, "MONI_SLAVE_ID")), consult));
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", rows.size());
        reply.add("list", list);
        reply.addProperty("imageUrl", store.filesUrl("monitor/ask_doctor.png"));
        return reply;
    }

    /** The member's uploaded records (the old record screen), newest first, paged, with their request if any. */
    private JsonObject recordList(ApiRequest request) {
        String memberId = request.required("memberID");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : store.where("monitor_records", "memberId", memberId)) {
            if (str(record, "hospId").isEmpty()) {
                rows.add(0, record);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject record : page(rows, request, 10)) {
            list.add(listRow(record, store.find("monitor_consults", "MONI_SLAVE_ID", str(record, "MONI_SLAVE_ID"))));
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", rows.size());
        reply.add("list", list);
        return reply;
    }

    /** A record as the lists show it (FHRRecordEntity), with its request's state (none: IS_REPLY "0", CONSULT_ID ""). */
    private JsonObject listRow(JsonObject record, JsonObject consult) {
        JsonObject user = store.find("users", "memberId", str(record, "memberId"));
        JsonObject item = new JsonObject();
        for (String field : new String[]{"CONSULT_ID", "CONSULT_INFO", "OUTLAY_TYPE", "isLook"}) {
            item.addProperty(field, str(consult, field));
        }
        item.addProperty("IS_REPLY", consult == null ? "0" : str(consult, "IS_REPLY"));
        item.addProperty("onreadmember", num(consult, "onreadmember"));
        item.addProperty("DOC_NAME", consult == null ? "" : str(doctorRow(doctorOf(consult)), "DOC_NAME"));
        for (String field : new String[]{"MONI_SLAVE_ID", "factoryNo", "LOGNTIME", "monicount", "CREATE_TIME"}) {
            item.addProperty(field, str(record, field));
        }
        item.addProperty("TRUENAME", str(user, "name"));
        item.addProperty("MEMBER_AGE", str(user, "age"));
        item.addProperty("GESTATION_DATE", str(user, "gestationDate"));
        long days = daysBetween(str(user, "gestationDate"), str(record, "CREATE_TIME"));
        item.addProperty("gravidaweek", String.valueOf(days / 7));
        item.addProperty("gravidaday", String.valueOf(days % 7));
        item.addProperty("soundFilePath", str(record, "soundId").isEmpty() ? "" : store.filesUrl("monitor/sound/" + str(record, "soundId") + ".mp3"));
        return item;
    }

    /** The member has opened the request (isLook 1). */
    private JsonObject looked(ApiRequest request) {
        JsonObject consult = consult(request);
        consult.addProperty("isLook", "1");
        return ok();
    }

    /**
     * The record MoniSlaveId with its request and the doctor's replies: the member's description
     * (flag 1) and each reply (flag 0), every row carrying the record's data; replyName is the doctor.
     */
    private JsonObject recordAndReplies(ApiRequest request) {
        JsonObject record = store.find("monitor_records", "MONI_SLAVE_ID", request.required("MoniSlaveId"));
        if (record == null) {
            return fail(404, "胎心记录不存在");
        }
        JsonObject consult = store.find("monitor_consults", "MONI_SLAVE_ID", str(record, "MONI_SLAVE_ID"));
        JsonArray list = new JsonArray();
        if (consult == null) {
            list.add(recordRow(record, "1", "", str(record, "CREATE_TIME")));
        } else {
            list.add(recordRow(record, "1", str(consult, "CONSULT_INFO"), str(consult, "CREATE_TIME")));
            for (JsonObject reply : store.where("monitor_replies", "consultId", str(consult, "CONSULT_ID"))) {
                list.add(recordRow(record, "0", str(reply, "content"), str(reply, "CREATE_TIME")));
            }
        }
        JsonObject reply = ok();
        reply.addProperty("replyName", consult == null ? "胎心记录" : str(doctorRow(doctorOf(consult)), "DOC_NAME") + "医生");
        reply.add("list", list);
        return reply;
    }

    private JsonObject recordRow(JsonObject record, String flag, String text, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("flag", flag);
        row.addProperty("CONSULT_INFO", text);
        row.addProperty("CREATE_TIME", time);
        for (String field : new String[]{"MONI_SLAVE_ID", "MONI_INFO", "MONI_INFO2", "MONI_UA", "MONI_AFM", "handFM", "LOGNTIME"}) {
            row.addProperty(field, str(record, field));
        }
        row.addProperty("imagesUrl", "");
        return row;
    }

    /** The member has read the doctor's replies to request consultId: none is unread. */
    private JsonObject repliesRead(ApiRequest request) {
        JsonObject consult = consult(request);
        consult.addProperty("onreadmember", 0);
        return ok();
    }

    /** The doctor of the request consultId (docId) answers it (content). */
    private JsonObject reply(ApiRequest request) {
        JsonObject consult = consult(request);
        if (!str(consult, "docId").equals(request.required("docId"))) {
            return fail(403, "只有被咨询的医生可以回复");
        }
        JsonObject row = new JsonObject();
        row.addProperty("consultId", str(consult, "CONSULT_ID"));
        row.addProperty("docId", str(consult, "docId"));
        row.addProperty("content", request.required("content"));
        row.addProperty("CREATE_TIME", Orders.now());
        store.table("monitor_replies").add(row);
        consult.addProperty("IS_REPLY", "1");
        consult.addProperty("isLook", "0");
        consult.addProperty("onreadmember", num(consult, "onreadmember") + 1);
        return ok();
    }

    private JsonObject consult(ApiRequest request) {
        JsonObject consult = store.find("monitor_consults", "CONSULT_ID", request.required("consultId"));
        if (consult == null) {
            throw new ApiException(404, "咨询记录不存在");
        }
        return consult;
    }

    private JsonObject doctorOf(JsonObject consult) {
        return store.find("monitor_doctors", "DOC_ID", str(consult, "docId"));
    }

    // ---------------------------------------------------------------- shares

    /** The page of the member's record moniSlaveId to share. */
    private JsonObject shareLink(ApiRequest request) {
        String memberId = member(request, "memberID");
        JsonObject record = store.find("monitor_records", "MONI_SLAVE_ID", request.required("moniSlaveId"));
        if (record == null || !str(record, "memberId").equals(memberId)) {
            return fail(404, "胎心记录不存在");
        }
        JsonObject share = share(memberId, str(record, "MONI_SLAVE_ID"), null);
        JsonObject map = new JsonObject();
        map.addProperty("shareUrl", store.filesUrl("monitor/record/" + str(share, "id") + ".html"));
        map.addProperty("sharetitle", "我的胎心监护记录");
        map.addProperty("sharecontent", "监护时间：" + str(record, "CREATE_TIME") + "，时长" + str(record, "LOGNTIME") + "秒");
        map.addProperty("imglogo", store.filesUrl("monitor/logo.png"));
        JsonObject reply = ok();
        reply.add("map", map);
        return reply;
    }

    /** A picture of a record (imgFile) to share: kept and served. */
    private JsonObject sharePicture(ApiRequest request) {
        String memberId = member(request, "memberId");
        ApiRequest.Upload img = request.files.get("imgFile");
        if (img == null || img.bytes.length == 0) {
            return fail(400, "没有图片");
        }
        JsonObject share = share(memberId, "", img.bytes);
        JsonObject map = new JsonObject();
        map.addProperty("sharetitle", "我的胎心监护图");
        map.addProperty("shareurl", store.filesUrl("monitor/share/" + str(share, "id")));
        map.addProperty("sharecontent", "来看看宝宝的胎心监护图");
        JsonObject reply = ok();
        reply.add("map", map);
        return reply;
    }

    private JsonObject share(String memberId, String slaveId, byte[] png) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("monitor_shares", "id"));
        row.addProperty("memberId", memberId);
        row.addProperty("MONI_SLAVE_ID", slaveId);
        row.addProperty("png", png == null ? "" : Base64.getEncoder().encodeToString(png));
        row.addProperty("time", Orders.now());
        store.table("monitor_shares").add(row);
        return row;
    }

    /**
     * What /files/monitor/ serves: sound/<soundId>.mp3, share/<id> (a shared picture),
     * record/<id>.html (a shared record) and team.html (the provincial team); else null.
     */
    static Files.File file(Store store, String name) {
        String[] parts = name.split("/");
        if (parts.length == 2 && "team.html".equals(parts[1])) {
            StringBuilder body = new StringBuilder("<ul>");
            for (JsonObject reader : store.where("monitor_doctors", "sfyTeam", "1")) {
                JsonObject doc = store.find("doctors", "DOC_ID", str(reader, "DOC_ID"));
                body.append("<li>").append(str(doc, "DOC_NAME")).append(' ').append(str(doc, "docDuty"))
                        .append("：").append(str(doc, "DOC_SKILL")).append("</li>");
            }
            return html("省妇幼胎心判读团队", body.append("</ul>").toString());
        }
        if (parts.length != 3) {
            return null;
        }
        if ("sound".equals(parts[1]) && parts[2].endsWith(".mp3")) {
            JsonObject sound = store.find("monitor_sounds", "soundId", parts[2].substring(0, parts[2].length() - 4));
            return sound == null ? null : new Files.File("audio/mpeg", Base64.getDecoder().decode(str(sound, "mp3")));
        }
        JsonObject share = store.find("monitor_shares", "id", parts[2].replace(".html", ""));
        if ("share".equals(parts[1]) && share != null && !str(share, "png").isEmpty()) {
            return new Files.File("image/png", Base64.getDecoder().decode(str(share, "png")));
        }
        if ("record".equals(parts[1]) && share != null && parts[2].endsWith(".html")) {
            JsonObject record = store.find("monitor_records", "MONI_SLAVE_ID", str(share, "MONI_SLAVE_ID"));
            return record == null ? null : html("胎心监护记录", "<p>监护时间：" + str(record, "CREATE_TIME") + "</p><p>时长："
                    + str(record, "LOGNTIME") + "秒，胎动" + str(record, "monicount") + "次</p><p>胎心率：" + str(record, "MONI_INFO") + "</p>");
        }
        return null;
    }

    private static Files.File html(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Files.File("text/html;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- pregnancy-check centres

    /** The centre's Wi-Fi and its probes, grouped by maker. */
    private JsonObject centreDevices(ApiRequest request) {
        String hospId = request.required("hospId");
        JsonObject centre = store.find("exp_hosps", "HOSP_ID", hospId);
        if (centre == null) {
            return fail(404, "该医院没有孕检中心");
        }
        JsonArray list = new JsonArray();
        for (String[] maker : new String[][]{{"00", "理邦胎心监护仪（WiFi）"}, {"01", "来康宁胎心仪（蓝牙）"}}) {
            JsonArray devices = new JsonArray();
            for (JsonObject device : store.where("exp_hosp_devices", "hospId", hospId)) {
                if (maker[0].equals(str(device, "factoryNO"))) {
                    JsonObject item = new JsonObject();
                    for (String field : new String[]{"Equip_id", "Equip_type", "factoryNO", "sreiaNo"}) {
                        item.addProperty(field, str(device, field));
                    }
                    devices.add(item);
                }
            }
            if (devices.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("title", maker[1]);
                group.add("list", devices);
                list.add(group);
            }
        }
        JsonObject reply = ok();
        reply.addProperty("wifiName", str(centre, "wifiName"));
        reply.add("list", list);
        return reply;
    }

    /** list: [{equipId, status}]: "1" takes the probes (refused while one is in use), "0" gives them back. */
    private JsonObject deviceStatus(ApiRequest request) {
        JsonArray list;
        try {
            list = JsonParser.parseString(request.required("list")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            return fail(400, "参数格式错误: list");
        }
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject device = store.find("exp_hosp_devices", "Equip_id", str(e.getAsJsonObject(), "equipId"));
            if (device == null) {
                return fail(404, "设备不存在");
            }
            if ("1".equals(str(e.getAsJsonObject(), "status")) && num(device, "status") == 1) {
                return fail(201, "设备" + str(device, "Equip_id") + "正在使用中，请选择其他设备");
            }
            devices.add(device);
        }
        for (int i = 0; i < devices.size(); i++) {
            devices.get(i).addProperty("status", "1".equals(str(list.get(i).getAsJsonObject(), "status")) ? 1 : 0);
        }
        return ok();
    }

    /** A record monitored at a centre with its probe (equipId, hospId). */
    private JsonObject centreUpload(ApiRequest request) {
        String memberId = member(request);
        String info = request.get("moniInfo", "");
        if (info.isEmpty()) {
            return fail(400, "没有胎心数据");
        }
        JsonObject record = new JsonObject();
        int id = store.nextId("monitor_records", "id");
        record.addProperty("id", id);
        record.addProperty("MONI_SLAVE_ID", String.valueOf(id));
        record.addProperty("memberId", memberId);
        record.addProperty("hospId", request.get("hospId", ""));
        record.addProperty("equipId", request.get("equipId", ""));
        record.addProperty("factoryNo", request.get("factoryNO", ""));
        record.addProperty("MONI_INFO", info);
        record.addProperty("MONI_INFO2", request.get("moniInfo2", ""));
        record.addProperty("MONI_UA", request.get("moniUa", ""));
        record.addProperty("MONI_AFM", request.get("fetalInfo", ""));
        record.addProperty("handFM", request.get("handFM", ""));
        record.addProperty("LOGNTIME", seconds(request.get("timeLong", "0")));
        record.addProperty("monicount", request.get("moniCount", "0"));
        record.addProperty("CREATE_TIME", request.get("startTime", Orders.now()));
        record.addProperty("soundId", "");
        store.table("monitor_records").add(record);
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    private String member(ApiRequest request) {
        return member(request, "memberId");
    }

    /** Seconds as a number: the old record screen sends its length as "00:01:05". */
    private static String seconds(String length) {
        String[] parts = length.trim().split(":");
        int total = 0;
        try {
            for (String part : parts) {
                total = total * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            throw new ApiException(400, "参数格式错误: lognTime");
        }
        return String.valueOf(total);
    }

    /** Whole days from a pregnancy date to the record's date, 0 when either is missing or earlier. */
    private static long daysBetween(String from, String to) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            long d = (day.parse(to.length() >= 10 ? to.substring(0, 10) : to).getTime() - day.parse(from).getTime()) / 86400000L;
            return Math.max(0, d);
        } catch (ParseException e) {
            return 0;
        }
    }

}

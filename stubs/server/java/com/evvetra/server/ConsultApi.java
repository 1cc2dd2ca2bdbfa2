// Part of the backend replacement for the maker's server (stubs/server): consultations.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Consultations: the people a member consults for (patients) and their illnesses; the multi-step
 * text consult (illness, medical history, duration / allergy / pregnancy, treatment records,
 * illness and medicine pictures, chief complaint); the one-page text or psychological consult and
 * the phone consult; their order lists and details; the chat with read flags; the call the server
 * places between member and doctor; the call history and the old call files.
 * <p>
 * A consult order (consult_orders) is priced from the doctor (text: docImageTextMoney, phone:
 * EXPENSES_PRICE, "0" free) and becomes visible in the lists once submitted. Its status: 1 unpaid
 * (a price and no paid order of the payment model: goodsType 4 text, 6 phone, goodsId the
 * orderNo), 2 paid or free and waiting, 6 a phone consult the doctor accepted, 3 finished.
 * Doctors answer only through the doctor's side of the replacement, the "doctor/" paths:
 * consult_reply, consult_turn_platform, consult_finish, call_consult_accept (each takes orderId, or
 * docId for that doctor's newest submitted consult) and call_file_reply (fileId).
 * <p>
 * Tables: consult_settings (one row: allhints, remark, SXalertHintStr, helpHtml, callTitle,
 * remindAccepted, remindFinished), consult_tags (id, descContent), patients (patient_id, memberId,
 * name, sex "1" 女 / "2" 男, birth, areaId, address, relation, mobile, deleted), patient_matters
 * (matter_id, patientId, title, symptom), consult_orders (id, orderNo, memberId, docId,
 * consultType 1 text / 2 phone, kind 0 multi-step / 1 one-page, price, orderTime, submitted,
 * patientId, matterId, title, symptom, disFlag, sickenLong, allergyFlag, allergyContent,
 * pregnantFlag, pregnantPeriod, diagFlag, diagId, docHelp, additional, matterDesId,
 * isTurnPlatform, replyFalg, accepted, finished, sections: added sections of the detail),
 * medical_histories (id, orderNo, typeChecked, describe, inputTime), diag_records (id, orderNo,
 * hosp_name, depart_name, result, inputTime), consult_pictures (id, memberId, orderNo, picType 1
 * illness / 2 medicine / 3 description / 4 added, picturePath), consult_messages (uid, orderNo,
 * fromUser, toUser, messageType 1 text / 3 voice / 4 transfer offer / 5 transfer answered,
 * sendMessages, voiceLongTime, voicePathUrl, assistantMsgContent, sendTime, read), consult_files
 * (name, contentType, data base64: the uploaded pictures and voices served under
 * /files/consult/), and DoctorApi's doctors, call_files and doctor_calls (a call: memberId, docId,
 * caller, called, fileId, time, orderNo and calltime in seconds for phone consults).
 */
final class ConsultApi extends Area {
    private static final int GOODS_TEXT_CONSULT = 4;
    private static final int GOODS_CALL_CONSULT = 6;
    private static final String[] SICK_LONG = {"", "一周内", "一月内", "半年内", "大于半年"};
    private static final String[] HISTORY_TYPES = {"", "手术/放化疗", "重大疾病", "慢性病", "其他"};

    ConsultApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("get_all_patient", this::patients);
        routes.put("add_patient", this::addPatient);
        routes.put("del_patient", this::deletePatient);
        routes.put("get_all_patient_matter", this::matters);
        routes.put("add_patient_matter", this::addMatter);
        routes.put("del_patient_matter", this::deleteMatter);
        routes.put("add_consultorder", this::addOrder);
        routes.put("order_matter", this::orderMatter);
        routes.put("get_mddical_history", this::histories);
        routes.put("add_diseases_record", this::addHistory);
        routes.put("del_mddical_history", this::deleteHistory);
        routes.put("add_sickeninfo", this::sickenInfo);
        routes.put("get_all_diag_info", this::diagRecords);
        routes.put("add_diag_info", this::addDiag);
        routes.put("del_diag_info", this::deleteDiag);
        routes.put("get_x_light", this::pictureHelp);
        routes.put("update_illness_picture", this::pictures);
        routes.put("get_history_picture", this::historyPictures);
        routes.put("add_matter_main_info", this::mainInfo);
        routes.put("get_psy_consult", this::submitOnePage);
        routes.put("get_consult_order_list", this::textOrders);
        routes.put("get_call_consult_list", this::callOrders);
        routes.put("get_text_consult_order_detail", this::textDetail);
        routes.put("get_psy_consult_detail", this::onePageDetail);
        routes.put("get_chat_record_msg", this::messages);
        routes.put("add_chat_record_msg_new", this::sendMessage);
        routes.put("update_msg_read_flag", this::readMessages);
        routes.put("turn_to_320", this::answerTransfer);
        routes.put("call_phone", this::callDoctor);
        routes.put("user_call_record", this::callHistory);
        routes.put("call_order_queryupload", this::callFiles);
        routes.put("call_file_order_queryupload", this::callFile);
        routes.put("call_file_next_update", this::addToCallFile);
        routes.put("ordercall_file_next", this::callFileWithDoctor);
        routes.put("doctor/consult_reply", this::doctorReply);
        routes.put("doctor/consult_turn_platform", this::doctorOffersTransfer);
        routes.put("doctor/consult_finish", this::doctorFinishes);
        routes.put("doctor/call_consult_accept", this::doctorAcceptsCall);
        routes.put("doctor/call_file_reply", this::doctorRepliesToCallFile);
    }

    // ---------------------------------------------------------------- patients and illnesses

    /** The member's patients, the consult tags, the notices and the picture help page. */
    private JsonObject patients(ApiRequest request) {
        String memberId = member(request, "memberId");
        JsonArray list = new JsonArray();
        for (JsonObject p : store.where("patients", "memberId", memberId)) {
            if (num(p, "deleted") == 0) {
                JsonObject item = new JsonObject();
                item.addProperty("patient_id", str(p, "patient_id"));
                item.addProperty("name", str(p, "name"));
                item.addProperty("sex", str(p, "sex"));
                item.addProperty("birth", str(p, "birth"));
                list.add(item);
            }
        }
        JsonArray tags = new JsonArray();
        for (JsonObject tag : store.table("consult_tags")) {
            tags.add(tag.deepCopy());
        }
        JsonObject settings = settings();
        JsonObject reply = ok();
        reply.add("list", list);
        reply.add("matterlist", tags);
        reply.addProperty("allhints", str(settings, "allhints"));
        reply.addProperty("remark", str(settings, "remark"));
        reply.addProperty("SXalertHintStr", str(settings, "SXalertHintStr"));
        reply.addProperty("takepicurl", helpUrl());
        return reply;
    }

    private JsonObject addPatient(ApiRequest request) {
        String memberId = member(request, "memberId");
        String sex = request.required("sex");
        if (!"1".equals(sex) && !"2".equals(sex)) {
            throw new ApiException(400, "请选择性别");
        }
        Date birth = date(request.required("birth"), "出生日期格式错误");
        if (birth.after(new Date())) {
            throw new ApiException(400, "出生日期不能在今天之后");
        }
        if (store.find("areas", "areaId", request.required("areaId")) == null) {
            throw new ApiException(400, "请选择城市");
        }
        String mobile = request.required("mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new ApiException(400, "请输入正确手机号码");
        }
        JsonObject p = new JsonObject();
        p.addProperty("patient_id", store.nextId("patients", "patient_id"));
        p.addProperty("memberId", memberId);
        p.addProperty("name", request.required("username"));
        p.addProperty("sex", sex);
        p.addProperty("birth", request.required("birth"));
        p.addProperty("areaId", request.required("areaId"));
        p.addProperty("address", request.get("address", ""));
        p.addProperty("relation", request.required("relation"));
        p.addProperty("mobile", mobile);
        p.addProperty("deleted", 0);
        store.table("patients").add(p);
        return ok();
    }

    /** Hides the patient from the lists; the consults made for the patient keep showing them. */
    private JsonObject deletePatient(ApiRequest request) {
        JsonObject p = store.find("patients", "patient_id", request.required("patientId"));
        if (p == null || num(p, "deleted") == 1) {
            return fail(201, "咨询人不存在");
        }
        p.addProperty("deleted", 1);
        return ok();
    }

    private JsonObject matters(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("patient_matters", "patientId", request.required("patientId"))) {
            list.add(m.deepCopy());
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    private JsonObject addMatter(ApiRequest request) {
        JsonObject p = store.find("patients", "patient_id", request.required("patientId"));
        if (p == null || num(p, "deleted") == 1) {
            return fail(201, "咨询人不存在");
        }
        String title = request.required("title");
        String symptom = request.required("symptom");
        if (title.length() < 2 || symptom.length() < 2) {
            throw new ApiException(400, "病情名称和症状至少2个字");
        }
        JsonObject m = new JsonObject();
        m.addProperty("matter_id", store.nextId("patient_matters", "matter_id"));
        m.addProperty("patientId", str(p, "patient_id"));
        m.addProperty("title", title);
        m.addProperty("symptom", symptom);
        store.table("patient_matters").add(m);
        return ok();
    }

    private JsonObject deleteMatter(ApiRequest request) {
        return delete("patient_matters", "matter_id", request.required("matterId"), "病情不存在");
    }

    // ---------------------------------------------------------------- the consult order and its steps

    /** A new consult order with the doctor (consultType 2 a phone consult), priced from the doctor. */
    private JsonObject addOrder(ApiRequest request) {
        String memberId = member(request, "memberId");
        JsonObject doc = store.find("doctors", "DOC_ID", request.required("docId"));
        if (doc == null) {
            return fail(201, "医生不存在");
        }
        int type = request.getInt("consultType", 1) == 2 ? 2 : 1;
        String price = type == 2
                ? ("0".equals(str(doc, "EXPENSES_PRICE")) || str(doc, "EXPENSES_PRICE").isEmpty() ? "0" : str(doc, "EXPENSES_PRICE"))
                : BigDecimal.valueOf(doc.get("docImageTextMoney").getAsDouble()).toPlainString();
        int id = store.nextId("consult_orders", "id");
        String now = Orders.now();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderNo", "C" + now.replaceAll("[^0-9]", "") + String.format(Locale.US, "%04d", id));
        order.addProperty("memberId", memberId);
        order.addProperty("docId", str(doc, "DOC_ID"));
        order.addProperty("consultType", type);
        order.addProperty("kind", 0);
        order.addProperty("price", Orders.money(price).toPlainString());
        order.addProperty("orderTime", now);
        order.addProperty("submitted", 0);
        order.addProperty("disFlag", -1);
        order.addProperty("diagFlag", -1);
        order.addProperty("replyFalg", 0);
        order.addProperty("accepted", 0);
        order.addProperty("finished", 0);
        order.add("sections", new JsonArray());
        store.table("consult_orders").add(order);
        JsonObject reply = ok();
        reply.addProperty("orderNo", str(order, "orderNo"));
        return reply;
    }

    /** Binds the patient's illness to the order, which makes the patient the order's. */
    private JsonObject orderMatter(ApiRequest request) {
        JsonObject order = draft(request.required("orderNo"));
        JsonObject m = store.find("patient_matters", "matter_id", request.required("matterId"));
        JsonObject p = m == null ? null : store.find("patients", "patient_id", str(m, "patientId"));
        if (p == null || !str(p, "memberId").equals(str(order, "memberId"))) {
            return fail(201, "病情不存在");
        }
        order.addProperty("patientId", str(p, "patient_id"));
        order.addProperty("matterId", num(m, "matter_id"));
        order.addProperty("title", str(m, "title"));
        order.addProperty("symptom", str(m, "symptom"));
        return ok();
    }

    private JsonObject histories(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject h : store.where("medical_histories", "orderNo", request.required("orderNo"))) {
            JsonObject item = h.deepCopy();
            item.addProperty("order_no", str(h, "orderNo"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** disFlag 0: no medical history; 1: the records in list (a JSON array of typeChecked, describe). */
    private JsonObject addHistory(ApiRequest request) {
        JsonObject order = draft(request.required("orderNo"));
        int flag = request.getInt("disFlag", -1);
        if (flag == 0) {
            order.addProperty("disFlag", 0);
            return ok();
        }
        if (flag != 1) {
            throw new ApiException(400, "请先选择一个答案");
        }
        JsonArray records;
        try {
            records = JsonParser.parseString(request.required("list")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(400, "病史格式错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            int type = num(r, "typeChecked");
            if (type < 1 || type > 4 || str(r, "describe").trim().isEmpty()) {
                throw new ApiException(400, "病史格式错误");
            }
            JsonObject h = new JsonObject();
            h.addProperty("typeChecked", type);
            h.addProperty("describe", str(r, "describe").trim());
            rows.add(h);
        }
        if (rows.isEmpty()) {
            throw new ApiException(400, "请至少填写一项病史信息");
        }
        for (JsonObject h : rows) {
            h.addProperty("id", store.nextId("medical_histories", "id"));
            h.addProperty("orderNo", str(order, "orderNo"));
            h.addProperty("inputTime", Orders.now());
            store.table("medical_histories").add(h);
        }
        order.addProperty("disFlag", 1);
        return ok();
    }

    private JsonObject deleteHistory(ApiRequest request) {
        return delete("medical_histories", "id", request.required("fid"), "记录不存在");
    }

    /** How long the illness has lasted (1 to 4), allergies and pregnancy. */
    private JsonObject sickenInfo(ApiRequest request) {
        JsonObject order = draft(request.required("orderNo"));
        int sickenLong = request.getInt("sickenLong", 0);
        if (sickenLong < 1 || sickenLong > 4) {
            throw new ApiException(400, "请选择患病时长");
        }
        int allergy = request.getInt("allergyFlag", 0) == 1 ? 1 : 0;
        int pregnant = request.getInt("pregnantFlag", 0) == 1 ? 1 : 0;
        if (allergy == 1 && request.get("allergyContent", "").trim().isEmpty()
                || pregnant == 1 && request.get("pregnantPeriod", "").trim().isEmpty()) {
            throw new ApiException(400, "选择“有”时，填写信息不能为空");
        }
        order.addProperty("sickenLong", sickenLong);
        order.addProperty("allergyFlag", allergy);
        order.addProperty("allergyContent", allergy == 1 ? request.get("allergyContent").trim() : "");
        order.addProperty("pregnantFlag", pregnant);
        order.addProperty("pregnantPeriod", pregnant == 1 ? request.get("pregnantPeriod").trim() : "");
        return ok();
    }

    private JsonObject diagRecords(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject d : store.where("diag_records", "orderNo", request.required("orderNo"))) {
            JsonObject item = d.deepCopy();
            item.addProperty("order_no", str(d, "orderNo"));
            item.addProperty("typeChecked", 2);
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /**
     * diagFlag 2 adds a treatment record to orderNo (departName, hospName, result); 1 answers "treated
     * before" with the record diagId, 0 "not treated" (for orderNo when sent).
     */
    private JsonObject addDiag(ApiRequest request) {
        int flag = request.getInt("diagFlag", -1);
        if (flag == 2) {
            JsonObject order = draft(request.required("orderNo"));
            JsonObject d = new JsonObject();
            d.addProperty("id", store.nextId("diag_records", "id"));
            d.addProperty("orderNo", str(order, "orderNo"));
            d.addProperty("depart_name", request.required("departName"));
            d.addProperty("hosp_name", request.required("hospName"));
            d.addProperty("result", request.required("result"));
            d.addProperty("inputTime", Orders.now());
            store.table("diag_records").add(d);
            return ok();
        }
        if (flag == 1) {
            JsonObject d = store.find("diag_records", "id", request.required("diagId"));
            if (d == null) {
                return fail(201, "就诊记录不存在");
            }
            JsonObject order = draft(str(d, "orderNo"));
            order.addProperty("diagFlag", 1);
            order.addProperty("diagId", num(d, "id"));
            return ok();
        }
        if (flag == 0) {
            if (!request.get("orderNo", "").isEmpty()) {
                draft(request.get("orderNo")).addProperty("diagFlag", 0);
            }
            return ok();
        }
        throw new ApiException(400, "请先选择一个答案");
    }

    private JsonObject deleteDiag(ApiRequest request) {
        return delete("diag_records", "id", request.required("diagId"), "就诊记录不存在");
    }

    private JsonObject pictureHelp(ApiRequest request) {
        JsonObject reply = ok();
        reply.addProperty("takepicurl", helpUrl());
        return reply;
    }

    /**
     * The illness (picType 1) or medicine (picType 2) pictures of the order: the uploaded file0..N
     * and the earlier pictures named in picMap ([{"pic": url}]) replace that kind. With matterId (the
     * order's illness) the remark and pictures are added to the order's detail as new sections.
     */
    private JsonObject pictures(ApiRequest request) {
        JsonObject order = order(request.required("orderId"));
        int have = request.getInt("haveFlag", -1);
        if (have != 0 && have != 1) {
            throw new ApiException(400, "请选择一个答案");
        }
        if (!request.get("matterId", "").isEmpty()) {
            if (request.getInt("matterId", 0) != num(order, "matterId")) {
                return fail(201, "病情不存在");
            }
            String remark = request.get("remark", "").trim();
            List<String> paths = have == 1 ? saveUploads(request) : new ArrayList<String>();
            if (remark.isEmpty() && paths.isEmpty()) {
                throw new ApiException(400, "请填写补充的病情或选择图片");
            }
            String time = Orders.now().substring(0, 16);
            JsonArray sections = order.getAsJsonArray("sections");
            if (!remark.isEmpty()) {
                sections.add(textSection("补充病情（" + time + "）", Collections.singletonList(remark)));
            }
            if (!paths.isEmpty()) {
                for (String path : paths) {
                    addPicture(order, 4, path);
                }
                sections.add(pictureSection("补充图片（" + time + "）", paths));
            }
            return ok();
        }
        if (num(order, "submitted") == 1) {
            return fail(201, "咨询已提交，请在订单详情中补充病情");
        }
        int type = request.getInt("picType", 1) == 2 ? 2 : 1;
        List<String> paths = new ArrayList<>();
        if (have == 1) {
            paths.addAll(saveUploads(request));
            try {
                for (JsonElement e : JsonParser.parseString(request.get("picMap", "[]")).getAsJsonArray()) {
                    paths.add(str(e.getAsJsonObject(), "pic"));
                }
            } catch (JsonParseException | IllegalStateException e) {
                throw new ApiException(400, "图片格式错误");
            }
            if (paths.isEmpty()) {
                throw new ApiException(400, "如选择“有”，请至少选择一张图片上传");
            }
        }
        removePictures(order, type);
        for (String path : paths) {
            addPicture(order, type, path);
        }
        order.addProperty("picFlag" + type, have);
        return ok();
    }

    /** The pictures of that kind (fromType 1 illness, 2 medicine) the member uploaded before, newest first. */
    private JsonObject historyPictures(ApiRequest request) {
        String memberId = member(request, "memberId");
        String type = String.valueOf(request.getInt("fromType", 1));
        Set<String> paths = new LinkedHashSet<>();
        List<JsonObject> rows = store.where("consult_pictures", "memberId", memberId);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (type.equals(str(rows.get(i), "picType"))) {
                paths.add(str(rows.get(i), "picturePath"));
            }
        }
        JsonObject reply = ok();
        reply.add("list", pictureList(paths));
        return reply;
    }

    /** The last step of the multi-step consult: what the member wants and the chief complaint; submits it. */
    private JsonObject mainInfo(ApiRequest request) {
        JsonObject order = draft(request.required("orderNo"));
        if (!str(order, "memberId").equals(request.required("userId"))) {
            return fail(201, "订单不存在");
        }
        if (num(order, "matterId") == 0) {
            return fail(201, "请先选择病情");
        }
        order.addProperty("docHelp", request.required("docHelp"));
        order.addProperty("additional", request.required("additional"));
        order.addProperty("kind", 0);
        order.addProperty("submitted", 1);
        return ok();
    }

    /**
     * Submits a one-page text / psychological or phone consult: patient_id, docHelp (10 characters
     * or more), matter_des_id (a consult tag, "0" none), isTurnPlatform and the pictures file0..N.
     * An order with a price must be paid first.
     */
    private JsonObject submitOnePage(ApiRequest request) {
        JsonObject order = order(request.required("orderNo"));
        if (!str(order, "memberId").equals(request.required("memberId"))) {
            return fail(201, "订单不存在");
        }
        if (num(order, "submitted") == 1) {
            return fail(201, "该咨询已提交");
        }
        if (!paid(order)) {
            return fail(201, "订单未支付，请先支付");
        }
        JsonObject p = store.find("patients", "patient_id", request.required("patient_id"));
        if (p == null || num(p, "deleted") == 1 || !str(p, "memberId").equals(str(order, "memberId"))) {
            return fail(201, "请选择咨询人");
        }
        String help = request.required("docHelp");
        if (help.length() < 10) {
            throw new ApiException(400, "病情描述最少输入10个字");
        }
        order.addProperty("patientId", str(p, "patient_id"));
        order.addProperty("docHelp", help);
        order.addProperty("matterDesId", request.get("matter_des_id", "0"));
        order.addProperty("isTurnPlatform", request.getInt("isTurnPlatform", 0));
        removePictures(order, 3);
        if (request.getInt("haveFlag", 0) == 1) {
            for (String path : saveUploads(request)) {
                addPicture(order, 3, path);
            }
        }
        order.addProperty("kind", 1);
        order.addProperty("submitted", 1);
        return ok();
    }

    // ---------------------------------------------------------------- order lists and details

    /** The member's submitted text consults (code 1: with recommended doctors), newest first, paged. */
    private JsonObject textOrders(ApiRequest request) {
        String memberId = member(request, "userId");
        boolean recommended = request.getInt("code", 0) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : submitted(memberId, 1)) {
            if (!recommended || num(doctor(order), "referdoc") == 1) {
                rows.add(order);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : page(rows, request, 10)) {
            JsonObject doc = doctor(order);
            JsonObject item = new JsonObject();
            item.addProperty("order_no", str(order, "orderNo"));
            item.addProperty("orderTime", str(order, "orderTime"));
            item.addProperty("username", str(patient(order), "name"));
            item.addProperty("STATUS", status(order));
            item.addProperty("doc_id", str(doc, "DOC_ID"));
            item.addProperty("doc_name", str(doc, "DOC_NAME"));
            item.addProperty("hospName", str(hospital(doc), "HOSP_NAME"));
            item.addProperty("depart", str(department(doc), "DEPART_NAME"));
            item.addProperty("unreadCount", unread(order));
            item.addProperty("replyFalg", num(order, "replyFalg"));
            item.addProperty("oid", num(order, "id"));
            item.addProperty("maxId", lastMessageId(order));
            item.addProperty("orderMoney", Orders.money(str(order, "price")));
            item.addProperty("matterId", num(order, "matterId"));
            item.addProperty("docPhotoUrl", str(doc, "DOC_PHOTO_URL"));
            item.addProperty("member_id", memberId);
            item.addProperty("doc_status", num(order, "kind"));
            item.addProperty("isFamousDoctor", num(doc, "isFamousDoctor"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("count", rows.size());
        reply.addProperty("isAllowVoice", 1);
        reply.add("list", list);
        return reply;
    }

    /** The member's submitted phone consults, newest first, paged (callList). */
    private JsonObject callOrders(ApiRequest request) {
        String memberId = member(request, "memberId");
        List<JsonObject> rows = submitted(memberId, 2);
        JsonArray list = new JsonArray();
        for (JsonObject order : page(rows, request, 10)) {
            JsonObject doc = doctor(order);
            List<JsonObject> calls = calls(order);
            JsonObject item = new JsonObject();
            item.addProperty("status", status(order));
            item.addProperty("order_no", str(order, "orderNo"));
            item.addProperty("oid", num(order, "id"));
            item.addProperty("username", str(patient(order), "name"));
            item.addProperty("orderTime", str(order, "orderTime"));
            item.addProperty("calltime", callSeconds(calls));
            item.addProperty("callStartTime", calls.isEmpty() ? "" : str(calls.get(calls.size() - 1), "time"));
            item.addProperty("callEndTime", calls.isEmpty() ? "" : callEnd(calls.get(calls.size() - 1)));
            item.addProperty("DOC_ID", str(doc, "DOC_ID"));
            item.addProperty("DOC_NAME", str(doc, "DOC_NAME"));
            item.addProperty("DOC_MIBIL", str(doc, "DOC_MIBIL"));
            item.addProperty("hospName", str(hospital(doc), "HOSP_NAME"));
            item.addProperty("depart", str(department(doc), "DEPART_NAME"));
            item.addProperty("replyFalg", num(order, "replyFalg"));
            item.addProperty("orderMoney", Orders.money(str(order, "price")));
            item.addProperty("docPhotoUrl", str(doc, "DOC_PHOTO_URL"));
            item.addProperty("member_id", memberId);
            item.addProperty("doc_status", num(order, "kind"));
            item.addProperty("isFamousDoctor", num(doc, "isFamousDoctor"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("count", rows.size());
        reply.add("callList", list);
        return reply;
    }

    /** A multi-step text consult: the patient, the illness and a section per part of the case. */
    private JsonObject textDetail(ApiRequest request) {
        JsonObject order = order(request.required("orderNo"));
        JsonObject reply = ok();
        patientFields(reply, patient(order), "city");
        reply.addProperty("mobile", str(patient(order), "mobile"));
        reply.addProperty("matterId", num(order, "matterId"));
        reply.addProperty("title", str(order, "title"));
        reply.addProperty("symptom", str(order, "symptom"));
        reply.addProperty("sickLong", num(order, "sickenLong"));
        reply.addProperty("pregnantFlag", num(order, "pregnantFlag"));
        reply.addProperty("pregnantPeriod", str(order, "pregnantPeriod"));
        reply.addProperty("order_no", str(order, "orderNo"));
        reply.addProperty("orderTime", str(order, "orderTime"));
        JsonArray list = new JsonArray();
        if (num(order, "disFlag") >= 0) {
            List<String> lines = new ArrayList<>();
            for (JsonObject h : store.where("medical_histories", "orderNo", str(order, "orderNo"))) {
                lines.add(HISTORY_TYPES[num(h, "typeChecked")] + "：" + str(h, "describe"));
            }
            list.add(textSection("既往病史", num(order, "disFlag") == 0 || lines.isEmpty() ? Collections.singletonList("无") : lines));
        }
        if (order.has("allergyFlag")) {
            list.add(textSection("过敏史", Collections.singletonList(num(order, "allergyFlag") == 1 ? str(order, "allergyContent") : "无")));
        }
        if (num(order, "diagFlag") >= 0) {
            JsonObject d = num(order, "diagFlag") == 1 ? store.find("diag_records", "id", str(order, "diagId")) : null;
            list.add(textSection("就诊记录", Collections.singletonList(d == null ? "未就诊"
                    : str(d, "depart_name") + " " + str(d, "hosp_name") + "：" + str(d, "result"))));
        }
        if (order.has("picFlag1")) {
            list.add(pictureSection("病情图片", picturePaths(order, 1)));
        }
        if (order.has("picFlag2")) {
            list.add(pictureSection("用药图片", picturePaths(order, 2)));
        }
        if (!str(order, "docHelp").isEmpty()) {
            list.add(textSection("需要医生提供的帮助", Collections.singletonList(str(order, "docHelp"))));
            list.add(textSection("病情主诉", Collections.singletonList(str(order, "additional"))));
        }
        list.addAll(order.getAsJsonArray("sections"));
        reply.add("list", list);
        return reply;
    }

    /** A one-page text / psychological or phone consult, with the calls of a phone consult. */
    private JsonObject onePageDetail(ApiRequest request) {
        JsonObject order = order(request.required("orderNo"));
        JsonObject settings = settings();
        JsonObject info = new JsonObject();
        patientFields(info, patient(order), "areaName");
        info.addProperty("descContent", str(store.find("consult_tags", "id", str(order, "matterDesId")), "descContent"));
        info.addProperty("docHelp", str(order, "docHelp"));
        JsonArray pictures = pictureList(picturePaths(order, 3));
        List<JsonObject> calls = calls(order);
        JsonArray callList = new JsonArray();
        for (JsonObject call : calls) {
            JsonObject item = new JsonObject();
            item.addProperty("startdate", str(call, "time"));
            item.addProperty("calltime", num(call, "calltime"));
            callList.add(item);
        }
        int status = status(order);
        JsonObject reply = ok();
        reply.add("infoMap", info);
        reply.addProperty("title", String.format(Locale.US, "病情图片（%d张）", pictures.size()));
        reply.add("picList", pictures);
        reply.addProperty("status", status);
        reply.addProperty("callStartTime", calls.isEmpty() ? "" : str(calls.get(calls.size() - 1), "time"));
        reply.addProperty("callEndTime", calls.isEmpty() ? "" : callEnd(calls.get(calls.size() - 1)));
        reply.addProperty("remind", status == 3 ? str(settings, "remindFinished") : str(settings, "remindAccepted"));
        reply.addProperty("callTitle", str(settings, "callTitle"));
        reply.addProperty("state", status == 6 ? 1 : 0);
        reply.addProperty("callTimeLong", callSeconds(calls));
        reply.add("callTimeList", callList);
        return reply;
    }

    // ---------------------------------------------------------------- chat

    /** The messages of the order, oldest first; startRow counts back from the newest. */
    private JsonObject messages(ApiRequest request) {
        JsonObject order = order(request.required("orderNo"));
        List<JsonObject> rows = store.where("consult_messages", "orderNo", str(order, "orderNo"));
        int size = Math.max(1, request.getInt("pageSize", 10));
        int end = Math.max(0, rows.size() - Math.max(0, request.getInt("startRow", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject m : rows.subList(Math.max(0, end - size), end)) {
            list.add(message(order, m));
        }
        JsonObject reply = ok();
        reply.addProperty("count", rows.size());
        reply.add("list", list);
        return reply;
    }

    /** The member writes (messageType 1, sendMessages) or speaks (messageType 3, a voice file, voiceLongTime). */
    private JsonObject sendMessage(ApiRequest request) {
        JsonObject order = order(request.required("orderNo"));
        String memberId = request.required("memberId");
        if (!str(order, "memberId").equals(memberId)) {
            return fail(201, "订单不存在");
        }
        openForChat(order);
        if (num(order, "replyFalg") == 0) {
            return fail(201, "请等待医生回复后再发送");
        }
        JsonObject m = newMessage(order, memberId, str(order, "docId"));
        int type = request.getInt("messageType", 1);
        if (type == 1) {
            m.addProperty("sendMessages", request.required("sendMessages"));
        } else if (type == 3) {
            if (request.files.isEmpty()) {
                throw new ApiException(400, "缺少语音文件");
            }
            int seconds = request.getInt("voiceLongTime", 0);
            if (seconds < 1 || seconds > 60) {
                throw new ApiException(400, "语音时长错误");
            }
            m.addProperty("voiceLongTime", String.valueOf(seconds));
            m.addProperty("voicePathUrl", saveFile(request.files.values().iterator().next(), "voice"));
        } else {
            throw new ApiException(400, "消息类型错误");
        }
        m.addProperty("messageType", type);
        m.addProperty("read", 1);
        store.table("consult_messages").add(m);
        JsonArray list = new JsonArray();
        list.add(message(order, m));
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** The member (userFlag 1) has read the doctor's messages of maxId's order up to maxId. */
    private JsonObject readMessages(ApiRequest request) {
        String userId = request.required("userId");
        JsonObject last = store.find("consult_messages", "uid", request.required("maxId"));
        JsonObject order = last == null ? null : order(str(last, "orderNo"));
        if (order == null || !str(order, "memberId").equals(userId)) {
            return fail(201, "消息不存在");
        }
        for (JsonObject m : store.where("consult_messages", "orderNo", str(order, "orderNo"))) {
            if (num(m, "uid") <= num(last, "uid") && !userId.equals(str(m, "fromUser"))) {
                m.addProperty("read", 1);
            }
        }
        return ok();
    }

    /** The member answers the doctor's offer (MsgId) to hand the consult to the platform: isTurnPlatform 1 yes, 0 no. */
    private JsonObject answerTransfer(ApiRequest request) {
        JsonObject order = order(request.required("orderNo"));
        JsonObject m = store.find("consult_messages", "uid", request.required("MsgId"));
        if (m == null || !str(m, "orderNo").equals(str(order, "orderNo")) || num(m, "messageType") != 4) {
            return fail(201, "该消息已处理");
        }
        int turn = request.getInt("isTurnPlatform", 0) == 1 ? 1 : 0;
        m.addProperty("messageType", 5);
        m.addProperty("assistantMsgContent", turn == 1 ? "您已同意转入健康320平台，平台医生将继续为您服务"
                : "您已取消转入平台，将继续由当前医生为您服务");
        order.addProperty("isTurnPlatform", turn);
        JsonObject reply = ok();
        reply.add("map", message(order, m));
        return reply;
    }

    // ---------------------------------------------------------------- calls

    /**
     * The server calls the member (caller) and puts the doctor through, for a phone consult the
     * doctor has accepted; the call is recorded with its length unknown (0) until the consult ends.
     */
    private JsonObject callDoctor(ApiRequest request) {
        JsonObject order = order(request.required("orderNo"));
        if (!str(order, "memberId").equals(request.required("memberId")) || num(order, "consultType") != 2) {
            return fail(201, "订单不存在");
        }
        int status = status(order);
        if (status == 1) {
            return fail(201, "订单未支付");
        }
        if (status == 3) {
            return fail(201, "本次咨询已结束");
        }
        if (status != 6) {
            return fail(201, "医生尚未接诊，暂时无法拨打");
        }
        JsonObject call = new JsonObject();
        call.addProperty("memberId", str(order, "memberId"));
        call.addProperty("docId", str(order, "docId"));
        call.addProperty("caller", request.get("caller", ""));
        call.addProperty("called", str(doctor(order), "DOC_MIBIL"));
        call.addProperty("fileId", "");
        call.addProperty("time", Orders.now());
        call.addProperty("orderNo", str(order, "orderNo"));
        call.addProperty("calltime", 0);
        store.table("doctor_calls").add(call);
        JsonObject reply = ok();
        reply.addProperty("return_msg", "呼叫成功，0731-12320将拨打您的电话，请注意接听");
        return reply;
    }

    /** Every call the member had with doctors (hotline and phone consults), newest first, paged. */
    private JsonObject callHistory(ApiRequest request) {
        String memberId = member(request, "memberId");
        List<JsonObject> rows = new ArrayList<>(store.where("doctor_calls", "memberId", memberId));
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject call : page(rows, request, 10)) {
            JsonObject doc = store.find("doctors", "DOC_ID", str(call, "docId"));
            JsonObject item = new JsonObject();
            item.addProperty("calltime", String.valueOf(num(call, "calltime")));
            item.addProperty("startdate", str(call, "time"));
            item.addProperty("doc_name", str(doc, "DOC_NAME"));
            item.addProperty("DOC_PHOTO_URL", str(doc, "DOC_PHOTO_URL"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", rows.size());
        reply.add("list", list);
        return reply;
    }

    /** The member's call files (descriptions for hotline calls), newest first, paged. */
    private JsonObject callFiles(ApiRequest request) {
        String memberId = member(request, "memberId");
        List<JsonObject> rows = new ArrayList<>(store.where("call_files", "memberId", memberId));
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject file : page(rows, request, 10)) {
            list.add(callFileRow(file));
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", rows.size());
        reply.add("list", list);
        return reply;
    }

    private JsonObject callFile(ApiRequest request) {
        JsonArray list = new JsonArray();
        JsonObject file = memberFile(request, "fileId");
        if (file != null) {
            list.add(callFileRow(file));
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** The member adds to the description of call file id (adviceTwoContent). */
    private JsonObject addToCallFile(ApiRequest request) {
        JsonObject file = store.find("call_files", "id", request.required("id"));
        if (file == null || !str(file, "memberId").equals(request.required("memberId"))) {
            return fail(201, "记录不存在");
        }
        file.addProperty("adviceTwoContent", request.required("adviceTwoContent"));
        return ok();
    }

    /** The call file fileID (else the member's latest one with docId) with its doctor, for calling them. */
    private JsonObject callFileWithDoctor(ApiRequest request) {
        JsonArray list = new JsonArray();
        JsonObject file = memberFile(request, "fileID");
        if (file != null) {
            JsonObject doc = store.find("doctors", "DOC_ID", str(file, "docId"));
            JsonObject item = callFileRow(file);
            item.addProperty("docDuty", str(doc, "docDuty"));
            item.addProperty("hosName", str(hospital(doc), "HOSP_NAME"));
            item.addProperty("hosgrade", str(hospital(doc), "hosgrade"));
            item.addProperty("DOC_PHOTO_URL", str(doc, "DOC_PHOTO_URL"));
            item.addProperty("DOC_MIBIL", str(doc, "DOC_MIBIL"));
            item.addProperty("DOC_WORKSTATUS", String.valueOf(num(doc, "DOC_WORKSTATUS")));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    private JsonObject memberFile(ApiRequest request, String idParam) {
        String memberId = member(request, "memberId");
        String fileId = request.get(idParam, "");
        if (!fileId.isEmpty()) {
            JsonObject file = store.find("call_files", "id", fileId);
            return file != null && str(file, "memberId").equals(memberId) ? file : null;
        }
        JsonObject latest = null;
        for (JsonObject file : store.where("call_files", "memberId", memberId)) {
            if (str(file, "docId").equals(request.get("docId", ""))) {
                latest = file;
            }
        }
        return latest;
    }

    private JsonObject callFileRow(JsonObject file) {
        JsonObject doc = store.find("doctors", "DOC_ID", str(file, "docId"));
        JsonObject user = store.find("users", "memberId", str(file, "memberId"));
        int seconds = callSeconds(store.where("doctor_calls", "fileId", str(file, "id")));
        JsonObject item = new JsonObject();
        item.addProperty("id", str(file, "id"));
        item.addProperty("docId", str(file, "docId"));
        item.addProperty("DOC_NAME", str(doc, "DOC_NAME"));
        item.addProperty("MEMBER_NAME", str(user, "name"));
        item.addProperty("adviceContent", str(file, "adviceContent"));
        item.addProperty("adviceTwoContent", str(file, "adviceTwoContent"));
        item.addProperty("replyStatus", str(file, "replyStatus"));
        item.addProperty("replyContent", str(file, "replyContent"));
        item.addProperty("createTime", str(file, "createTime"));
        item.addProperty("calltime", String.valueOf(seconds));
        item.addProperty("EXPENSES_PRICE", str(doc, "EXPENSES_PRICE"));
        item.addProperty("STAND_PRICE", str(doc, "STAND_PRICE"));
        item.addProperty("DOC_PRICE", str(doc, "DOC_PRICE"));
        return item;
    }

    // ---------------------------------------------------------------- the doctor's side

    /**
     * The consult the doctor acts on: orderId, or else the newest submitted consult (of that type, 0
     * any) with the doctor docId.
     */
    private JsonObject doctorsOrder(ApiRequest request, int type) {
        if (!request.get("orderId", "").isEmpty()) {
            return order(request.get("orderId"));
        }
        JsonObject found = null;
        for (JsonObject order : store.where("consult_orders", "docId", request.required("docId"))) {
            if (num(order, "submitted") == 1 && (type == 0 || num(order, "consultType") == type)) {
                found = order;
            }
        }
        if (found == null) {
            throw new ApiException(201, "没有找到该医生的咨询");
        }
        return found;
    }

    /** The doctor answers in the chat of a text consult: orderId (or docId), text. */
    private JsonObject doctorReply(ApiRequest request) {
        JsonObject order = doctorsOrder(request, 1);
        JsonObject reply = doctorMessage(order, 1, "sendMessages", request);
        order.addProperty("replyFalg", 1);
        return reply;
    }

    /** The doctor offers to hand the consult to the platform: orderId (or docId), text (the offer shown). */
    private JsonObject doctorOffersTransfer(ApiRequest request) {
        return doctorMessage(doctorsOrder(request, 1), 4, "assistantMsgContent", request);
    }

    /** Adds the doctor's message (messageType type, the request's text as field) to the chat of a text consult; answers its uid. */
    private JsonObject doctorMessage(JsonObject order, int type, String field, ApiRequest request) {
        if (num(order, "consultType") != 1) {
            throw new ApiException(201, "电话咨询没有文字交流");
        }
        openForChat(order);
        JsonObject m = newMessage(order, str(order, "docId"), str(order, "memberId"));
        m.addProperty("messageType", type);
        m.addProperty(field, request.required("text"));
        store.table("consult_messages").add(m);
        JsonObject reply = ok();
        reply.addProperty("uid", num(m, "uid"));
        return reply;
    }

    /**
     * The doctor ends the consult (orderId, or docId); calltime gives the length in seconds of a
     * phone consult's last call.
     */
    private JsonObject doctorFinishes(ApiRequest request) {
        JsonObject order = doctorsOrder(request, 0);
        if (num(order, "submitted") == 0 || !paid(order)) {
            return fail(201, "咨询未提交或未支付");
        }
        int seconds = request.getInt("calltime", 0);
        if (seconds > 0) {
            List<JsonObject> calls = calls(order);
            if (calls.isEmpty()) {
                return fail(201, "没有通话记录");
            }
            calls.get(calls.size() - 1).addProperty("calltime", seconds);
        }
        order.addProperty("finished", 1);
        return ok();
    }

    /** The doctor accepts a paid (or free) phone consult: orderId (or docId); the member may then call. */
    private JsonObject doctorAcceptsCall(ApiRequest request) {
        JsonObject order = doctorsOrder(request, 2);
        if (num(order, "consultType") != 2) {
            return fail(201, "不是电话咨询");
        }
        if (status(order) != 2) {
            return fail(201, status(order) == 1 ? "订单未支付" : "该咨询已接诊或已结束");
        }
        if (num(order, "submitted") == 0) {
            return fail(201, "咨询未提交");
        }
        order.addProperty("accepted", 1);
        order.addProperty("replyFalg", 1);
        return ok();
    }

    /** The doctor answers a call file: fileId, text. */
    private JsonObject doctorRepliesToCallFile(ApiRequest request) {
        JsonObject file = store.find("call_files", "id", request.required("fileId"));
        if (file == null) {
            return fail(201, "记录不存在");
        }
        file.addProperty("replyStatus", "1");
        file.addProperty("replyContent", request.required("text"));
        return ok();
    }

    // ---------------------------------------------------------------- rows

    /** Removes the row of table whose field is value; 201 with missing when there is none. */
    private JsonObject delete(String table, String field, String value, String missing) {
        JsonObject row = store.find(table, field, value);
        if (row == null) {
            return fail(201, missing);
        }
        store.table(table).remove(row);
        return ok();
    }

    private JsonObject settings() {
        List<JsonObject> rows = store.table("consult_settings");
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    private String helpUrl() {
        return store.filesUrl("consult/help.html");
    }

    private JsonObject order(String orderNo) {
        JsonObject order = store.find("consult_orders", "orderNo", orderNo);
        if (order == null) {
            throw new ApiException(201, "订单不存在");
        }
        return order;
    }

    /** An order still being filled in. */
    private JsonObject draft(String orderNo) {
        JsonObject order = order(orderNo);
        if (num(order, "submitted") == 1) {
            throw new ApiException(201, "咨询已提交，不能再修改");
        }
        return order;
    }

    /** A submitted, paid consult that is not finished. */
    private void openForChat(JsonObject order) {
        int status = status(order);
        if (num(order, "submitted") == 0) {
            throw new ApiException(201, "咨询未提交");
        }
        if (status == 1) {
            throw new ApiException(201, "订单未支付");
        }
        if (status == 3) {
            throw new ApiException(201, "咨询已结束");
        }
    }

    private List<JsonObject> submitted(String memberId, int type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : store.where("consult_orders", "memberId", memberId)) {
            if (num(order, "submitted") == 1 && num(order, "consultType") == type) {
                rows.add(0, order);
            }
        }
        return rows;
    }

    /** 1 unpaid, 2 paid or free, 6 a phone consult the doctor accepted, 3 finished. */
    private int status(JsonObject order) {
        if (num(order, "finished") == 1) {
            return 3;
        }
        if (!paid(order)) {
            return 1;
        }
        return num(order, "consultType") == 2 && num(order, "accepted") == 1 ? 6 : 2;
    }

    /** Free, or a paid order of the payment model for this consult and its price. */
    private boolean paid(JsonObject order) {
        BigDecimal price = Orders.money(str(order, "price"));
        if (price.signum() == 0) {
            return true;
        }
        JsonObject pay = Orders.paidOrder(store, str(order, "memberId"),
                num(order, "consultType") == 2 ? GOODS_CALL_CONSULT : GOODS_TEXT_CONSULT, str(order, "orderNo"));
        return pay != null && Orders.money(str(pay, "amount")).compareTo(price) == 0;
    }

    private JsonObject doctor(JsonObject order) {
        return store.find("doctors", "DOC_ID", str(order, "docId"));
    }

    private JsonObject department(JsonObject doc) {
        return store.find("hosp_departs", "DEPART_ID", str(doc, "DEPART_ID"));
    }

    private JsonObject hospital(JsonObject doc) {
        return store.find("hospitals", "HOSP_ID", str(department(doc), "HOSP_ID"));
    }

    private JsonObject patient(JsonObject order) {
        return store.find("patients", "patient_id", str(order, "patientId"));
    }

    /** name, sex (1 女, 0 男), the patient's place under placeKey, age in years. */
    private static void patientFields(JsonObject target, JsonObject p, String placeKey) {
        target.addProperty("name", str(p, "name"));
        target.addProperty("sex", "1".equals(str(p, "sex")) ? 1 : 0);
        target.addProperty(placeKey, str(p, "address"));
        target.addProperty("age", p == null ? "" : String.valueOf(age(str(p, "birth"))));
    }

    private static int age(String birth) {
        Calendar born = Calendar.getInstance();
        born.setTime(date(birth, "出生日期格式错误"));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 32 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 32 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(0, age);
    }

    private List<JsonObject> calls(JsonObject order) {
        return store.where("doctor_calls", "orderNo", str(order, "orderNo"));
    }

    private static int callSeconds(List<JsonObject> calls) {
        int seconds = 0;
        for (JsonObject call : calls) {
            seconds += num(call, "calltime");
        }
        return seconds;
    }

    /** When the call ended: its start plus its length ("" while its length is unknown). */
    private static String callEnd(JsonObject call) {
        if (num(call, "calltime") == 0) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return format.format(new Date(format.parse(str(call, "time")).getTime() + num(call, "calltime") * 1000L));
        } catch (ParseException e) {
            return "";
        }
    }

    private int unread(JsonObject order) {
        int count = 0;
        for (JsonObject m : store.where("consult_messages", "orderNo", str(order, "orderNo"))) {
            count += num(m, "read") == 0 ? 1 : 0;
        }
        return count;
    }

    private String lastMessageId(JsonObject order) {
        List<JsonObject> rows = store.where("consult_messages", "orderNo", str(order, "orderNo"));
        return rows.isEmpty() ? "" : str(rows.get(rows.size() - 1), "uid");
    }

    private JsonObject newMessage(JsonObject order, String from, String to) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", store.nextId("consult_messages", "uid"));
        m.addProperty("orderNo", str(order, "orderNo"));
        m.addProperty("fromUser", from);
        m.addProperty("toUser", to);
        m.addProperty("sendTime", Orders.now());
        m.addProperty("read", 0);
        return m;
    }

    /** A message as the chat reads it, with the patient's and the doctor's names. */
    private JsonObject message(JsonObject order, JsonObject m) {
        JsonObject item = new JsonObject();
        item.addProperty("uid", str(m, "uid"));
        item.addProperty("fromUser", str(m, "fromUser"));
        item.addProperty("messageType", num(m, "messageType"));
        item.addProperty("sendMessages", str(m, "sendMessages"));
        item.addProperty("voiceLongTime", str(m, "voiceLongTime"));
        item.addProperty("voicePathUrl", str(m, "voicePathUrl"));
        item.addProperty("assistantMsgContent", str(m, "assistantMsgContent"));
        item.addProperty("sendTime", str(m, "sendTime"));
        item.addProperty("userName", str(patient(order), "name"));
        item.addProperty("DOC_NAME", str(doctor(order), "DOC_NAME"));
        return item;
    }

    private static JsonObject textSection(String title, List<String> lines) {
        JsonArray list = new JsonArray();
        for (String line : lines) {
            JsonObject item = new JsonObject();
            item.addProperty("describes", line);
            list.add(item);
        }
        JsonObject section = new JsonObject();
        section.addProperty("listType", 1);
        section.addProperty("title", title);
        section.add("list", list);
        return section;
    }

    private static JsonObject pictureSection(String title, List<String> paths) {
        JsonObject entry = new JsonObject();
        entry.add("picPath", pictureList(paths));
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject section = new JsonObject();
        section.addProperty("listType", 2);
        section.addProperty("title", paths.isEmpty() ? title + "：无" : title);
        section.add("list", list);
        return section;
    }

    /** The pictures as the screens read them: [{"picturePath": path}]. */
    private static JsonArray pictureList(Iterable<String> paths) {
        JsonArray list = new JsonArray();
        for (String path : paths) {
            JsonObject item = new JsonObject();
            item.addProperty("picturePath", path);
            list.add(item);
        }
        return list;
    }

    private List<String> picturePaths(JsonObject order, int type) {
        List<String> paths = new ArrayList<>();
        for (JsonObject pic : store.where("consult_pictures", "orderNo", str(order, "orderNo"))) {
            if (num(pic, "picType") == type) {
                paths.add(str(pic, "picturePath"));
            }
        }
        return paths;
    }

    private void addPicture(JsonObject order, int type, String path) {
        JsonObject pic = new JsonObject();
        pic.addProperty("id", store.nextId("consult_pictures", "id"));
        pic.addProperty("memberId", str(order, "memberId"));
        pic.addProperty("orderNo", str(order, "orderNo"));
        pic.addProperty("picType", type);
        pic.addProperty("picturePath", path);
        store.table("consult_pictures").add(pic);
    }

    private void removePictures(JsonObject order, int type) {
        for (JsonObject pic : store.where("consult_pictures", "orderNo", str(order, "orderNo"))) {
            if (num(pic, "picType") == type) {
                store.table("consult_pictures").remove(pic);
            }
        }
    }

    /** Keeps the request's file0..N (in that order) and answers their URLs. */
    private List<String> saveUploads(ApiRequest request) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; request.files.containsKey("file" + i); i++) {
            paths.add(saveFile(request.files.get("file" + i), "pic"));
        }
        return paths;
    }

    private String saveFile(ApiRequest.Upload upload, String prefix) {
        String ext = upload.fileName.contains(".") ? upload.fileName.substring(upload.fileName.lastIndexOf('.')) : "";
        int id = store.nextId("consult_files", "id");
        String name = prefix + id + ext.toLowerCase(Locale.US);
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("name", name);
        file.addProperty("contentType", upload.contentType);
        file.addProperty("data", Base64.getEncoder().encodeToString(upload.bytes));
        store.table("consult_files").add(file);
        return store.filesUrl("consult/" + name);
    }

    /** What /files/consult/ serves: the picture help page and the uploaded files; else null. */
    static Files.File file(Store store, String name) {
        String rest = name.substring("consult/".length());
        if (rest.equals("help.html")) {
            List<JsonObject> rows = store.table("consult_settings");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>拍摄帮助</title></head><body>"
                    + (rows.isEmpty() ? "" : str(rows.get(0), "helpHtml")) + "</body></html>";
            return new Files.File("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject file = store.find("consult_files", "name", rest);
        return file == null ? null : new Files.File(str(file, "contentType"), Base64.getDecoder().decode(str(file, "data")));
    }

    private static Date date(String text, String error) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new ApiException(400, error);
        }
    }

}

// Part of the backend replacement for the maker's server (stubs/server): psychological assessment.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Psychological assessment: the questionnaires and packages on sale, each member's assessment
 * profile, assessment orders paid through the payment model (Orders, goodsType 9), the test pages
 * where a questionnaire of a paid order is answered, and the results with their score page and PDF
 * report. The live banner is the banner of pictype "9"; the replays are psy_videos.
 * <p>
 * Tables: psy_settings (one row: navTitle, title1 the live heading, title2 the questionnaire
 * heading, kepuMuluNo the category of the health articles, profileRemark), psy_questionnaires
 * (consultType, consultName, titleContent, price, isRecommend, sort, pdfReport 1 when the result is a
 * PDF report, gradeStandardStr, grades [{min, text}], questions [{title, options [{text, score}]}]),
 * psy_packages (id, packageName, titleContent, reamrk, price, isRecommend, sort, questionListId
 * "1,2"), psy_companies (companyName), psy_profiles (memberId, id and the profile fields),
 * psy_orders (id, psyOrderNo, memberId, psyPackageId / psyQuestionId ("0" when not that kind),
 * title, titleContent, price, START_TIME), psy_results (psyOrderNo, consultType, memberId, answers,
 * score, grade, time), psy_videos (id, video_title, type, video_url, video_img_url, time).
 */
final class PsyApi extends Area {
    /** The goodsType of an assessment in the payment model (the app's GOODS_TYPE_PSY_TEST). */
    static final int GOODS_PSY_TEST = 9;

    private static final String[] PROFILE = {"age", "sex", "education", "profession", "religiousbelief", "nation",
            "familySituation", "workALisfStatus", "company", "isGravida", "marryState"};

    PsyApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("psy_wj_list", this::home);
        routes.put("get_psy_video_record_list", this::videos);
        routes.put("get_psy_user_is_added", this::profile);
        routes.put("get_psy_add_or_edit_user_info", this::saveProfile);
        routes.put("create_psy_order", this::createOrder);
        routes.put("psy_pay", this::pay);
        routes.put("psy_pay_result", this::payResult);
        routes.put("get_all_psy_wj_order_list", this::orders);
        routes.put("get_all_psy_wj_test_record_list", this::records);
        routes.put("get_all_psy_wj_pkg_list", this::packageRecord);
        // called by the test page and the result page
        routes.put("psy_wj_submit", this::submit);
        routes.put("psy_wj_results", this::results);
    }

    // ---------------------------------------------------------------- what is on sale

    /**
     * The packages, then the single questionnaires, paged (count counts them all), with the page's
     * headings, the live banner, the newest replay (videoMap) and the health articles (healthList).
     */
    private JsonObject home(ApiRequest request) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject pkg : sorted(store.table("psy_packages"))) {
            items.add(packageItem(pkg));
        }
        for (JsonObject q : sorted(store.table("psy_questionnaires"))) {
            JsonObject item = questionItem(q);
            item.addProperty("packageName", str(q, "consultName"));
            item.add("questionlist", new JsonArray());
            items.add(item);
        }
        JsonArray list = new JsonArray();
        page(items, request, 10).forEach(list::add);
        JsonObject settings = settings();
        JsonObject reply = ok();
        reply.addProperty("count", items.size());
        reply.add("list", list);
        List<JsonObject> videos = videoRows();
        reply.add("videoMap", videos.isEmpty() ? JsonNull.INSTANCE : video(videos.get(0)));
        reply.addProperty("navTitle", str(settings, "navTitle"));
        reply.addProperty("title1", str(settings, "title1"));
        reply.addProperty("title2", str(settings, "title2"));
        JsonObject live = new JsonObject();
        List<JsonObject> banners = store.where("banners", "pictype", "9");
        banners.sort(Comparator.comparingInt(b -> num(b, "sort")));
        if (!banners.isEmpty()) {
            for (String field : new String[]{"PIC_NAME", "PIC_URL", "PIC_ADDRESS"}) {
                live.addProperty(field, str(banners.get(0), field));
            }
            live.addProperty("jumpType", num(banners.get(0), "jumpType"));
        }
        reply.addProperty("isShowLive", banners.isEmpty() ? 0 : 1);
        reply.add("showLiveMap", live);
        String kepu = str(settings, "kepuMuluNo");
        JsonArray health = new JsonArray();
        for (JsonObject article : store.table("knowledge")) {
            JsonObject category = store.find("categories", "muluNo", str(article, "muluNo"));
            if (!kepu.isEmpty() && health.size() < 3 && (kepu.equals(str(category, "muluNo")) || kepu.equals(str(category, "parentMuluNo")))) {
                JsonObject item = article.deepCopy();
                item.addProperty("muluName", str(category, "muluName"));
                health.add(item);
            }
        }
        reply.add("healthList", health);
        reply.addProperty("parentMuluNo", kepu);
        return reply;
    }

    /** A questionnaire as the lists carry it (the app's QuestionlistBean). */
    private JsonObject questionItem(JsonObject q) {
        JsonObject item = new JsonObject();
        item.addProperty("id", num(q, "consultType"));
        item.addProperty("consultType", num(q, "consultType"));
        item.addProperty("consultName", str(q, "consultName"));
        item.addProperty("titleContent", str(q, "titleContent"));
        item.addProperty("price", price(q).doubleValue());
        item.addProperty("isRecommend", num(q, "isRecommend"));
        item.addProperty("gradeStandardStr", str(q, "gradeStandardStr"));
        item.addProperty("address_url", store.filesUrl("psy/wj/" + num(q, "consultType") + ".html"));
        return item;
    }

    private JsonObject packageItem(JsonObject pkg) {
        JsonObject item = new JsonObject();
        item.addProperty("id", num(pkg, "id"));
        item.addProperty("packageName", str(pkg, "packageName"));
        item.addProperty("titleContent", str(pkg, "titleContent"));
        item.addProperty("reamrk", str(pkg, "reamrk"));
        item.addProperty("price", price(pkg).doubleValue());
        item.addProperty("isRecommend", num(pkg, "isRecommend"));
        item.addProperty("questionListId", str(pkg, "questionListId"));
        JsonArray questions = new JsonArray();
        for (JsonObject q : questionnaires(pkg)) {
            questions.add(questionItem(q));
        }
        item.add("questionlist", questions);
        return item;
    }

    /** The live replays, newest first, paged. */
    private JsonObject videos(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject row : page(videoRows(), request, 10)) {
            list.add(video(row));
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    private List<JsonObject> videoRows() {
        List<JsonObject> rows = new ArrayList<>(store.table("psy_videos"));
        rows.sort(Comparator.comparing((JsonObject v) -> str(v, "time")).reversed());
        return rows;
    }

    private static JsonObject video(JsonObject row) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "video_title", "video_url", "video_img_url"}) {
            item.addProperty(field, str(row, field));
        }
        item.addProperty("type", num(row, "type"));
        return item;
    }

    // ---------------------------------------------------------------- profile

    /** status 1 with info_map when the member has a profile, else 0; the form's hint and companies. */
    private JsonObject profile(ApiRequest request) {
        JsonObject profile = store.find("psy_profiles", "memberId", member(request));
        JsonObject reply = ok();
        reply.addProperty("status", profile == null ? 0 : 1);
        if (profile != null) {
            JsonObject info = new JsonObject();
            info.addProperty("id", str(profile, "id"));
            for (String field : PROFILE) {
                info.addProperty(field, str(profile, field));
            }
            reply.add("info_map", info);
        }
        reply.addProperty("remark", str(settings(), "profileRemark"));
        JsonArray companies = new JsonArray();
        for (JsonObject row : store.table("psy_companies")) {
            JsonObject item = new JsonObject();
            item.addProperty("companyName", str(row, "companyName"));
            companies.add(item);
        }
        reply.add("conpany_list", companies);
        return reply;
    }

    /** Saves the member's profile: every field but company is needed, isGravida only for 女. */
    private JsonObject saveProfile(ApiRequest request) {
        String memberId = member(request);
        int age = request.getInt("age", 0);
        if (age < 12 || age > 99) {
            return fail(400, "年龄范围只能是12-99");
        }
        String sex = request.get("sex", "");
        if (!"男".equals(sex) && !"女".equals(sex)) {
            return fail(400, "请选择性别");
        }
        for (String field : PROFILE) {
            boolean optional = "company".equals(field) || "isGravida".equals(field) && "男".equals(sex);
            if (!optional && request.get(field, "").trim().isEmpty()) {
                return fail(400, "请填写完整的基本资料: " + field);
            }
        }
        JsonObject profile = store.find("psy_profiles", "memberId", memberId);
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("id", store.nextId("psy_profiles", "id"));
            profile.addProperty("memberId", memberId);
            store.table("psy_profiles").add(profile);
        }
        for (String field : PROFILE) {
            profile.addProperty(field, request.get(field, "").trim());
        }
        profile.addProperty("isGravida", "男".equals(sex) ? "" : request.get("isGravida", "").trim());
        return ok();
    }

    // ---------------------------------------------------------------- orders and payment

    /** A new unpaid order of the member for a package (psyPackageId) or a questionnaire (psyQuestionId). */
    private JsonObject createOrder(ApiRequest request) {
        String memberId = member(request);
        if (store.find("psy_profiles", "memberId", memberId) == null) {
            return fail(201, "请先填写基本资料");
        }
        String packageId = request.get("psyPackageId", "").trim();
        JsonObject order = new JsonObject();
        JsonObject goods;
        if (!packageId.isEmpty()) {
            goods = store.find("psy_packages", "id", packageId);
            order.addProperty("psyPackageId", packageId);
            order.addProperty("psyQuestionId", "0");
            order.addProperty("title", str(goods, "packageName"));
        } else {
            String questionId = request.required("psyQuestionId");
            goods = store.find("psy_questionnaires", "consultType", questionId);
            order.addProperty("psyPackageId", "0");
            order.addProperty("psyQuestionId", questionId);
            order.addProperty("title", str(goods, "consultName"));
        }
        if (goods == null) {
            return fail(404, "测评项目不存在");
        }
        int id = store.nextId("psy_orders", "id");
        String now = Orders.now();
        order.addProperty("id", id);
        order.addProperty("psyOrderNo", "PSY" + now.replaceAll("[^0-9]", "") + String.format(Locale.US, "%04d", id));
        order.addProperty("memberId", memberId);
        order.addProperty("titleContent", str(goods, "titleContent"));
        order.addProperty("price", price(goods).toPlainString());
        order.addProperty("START_TIME", now);
        store.table("psy_orders").add(order);
        JsonObject reply = ok();
        reply.addProperty("orderNo", str(order, "psyOrderNo"));
        reply.addProperty("price", price(order).doubleValue());
        return reply;
    }

    /**
     * The pay order for the member's assessment order GoodsId (GoodsType 9) at its price, paid by
     * paytype: 1 WeChat (wxpay_datas), 2 Alipay (orderString), 3 wallet (paid now or refused).
     */
    private JsonObject pay(ApiRequest request) {
        String memberId = member(request);
        JsonObject psyOrder = ownOrder(memberId, request.required("GoodsId"));
        if (request.getInt("GoodsType", 0) != GOODS_PSY_TEST) {
            return fail(400, "购买项目不符");
        }
        if (paid(psyOrder)) {
            return fail(400, "订单已支付");
        }
        int payType = request.getInt("paytype", 0);
        if (payType < Orders.PAY_WECHAT || payType > Orders.PAY_WALLET) {
            return fail(400, "请选择支付方式");
        }
        if (Orders.money(request.required("total_fee")).compareTo(price(psyOrder)) != 0) {
            return fail(400, "金额与订单不符");
        }
        JsonObject order = Orders.create(store, memberId, GOODS_PSY_TEST, str(psyOrder, "psyOrderNo"),
                str(psyOrder, "title"), price(psyOrder).toPlainString(), payType);
        if (payType == Orders.PAY_WALLET) {
            try {
                Orders.payFromWallet(store, order);
            } catch (ApiException e) {
                store.table("orders").remove(order);
                throw e;
            }
        }
        return PayApi.payReply(store, order, GOODS_PSY_TEST, payType);
    }

    /** 200 when the member's pay order orderNo is paid, 201 while it is not. */
    private JsonObject payResult(ApiRequest request) {
        JsonObject order = Orders.find(store, request.required("orderNo"));
        if (order == null || !str(order, "memberId").equals(member(request)) || num(order, "goodsType") != GOODS_PSY_TEST) {
            return fail(404, "订单不存在");
        }
        return Orders.isPaid(order) ? ok() : fail(201, "订单未支付");
    }

    /** The member's paid assessment orders, newest first, paged. */
    private JsonObject orders(ApiRequest request) {
        List<JsonObject> rows = paidOrders(member(request));
        JsonArray list = new JsonArray();
        for (JsonObject order : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"psyOrderNo", "title", "price", "psyQuestionId", "psyPackageId"}) {
                item.addProperty(field, str(order, field));
            }
            item.addProperty("START_TIME", str(payment(order), "payTime") + ".0");
            list.add(item);
        }
        return paged(list, rows.size());
    }

    // ---------------------------------------------------------------- records and results

    /**
     * The member's test records: one per paid order, newest first, paged, with the state of each of
     * its questionnaires (status 1 once all are answered).
     */
    private JsonObject records(ApiRequest request) {
        List<JsonObject> rows = paidOrders(member(request));
        JsonArray list = new JsonArray();
        for (JsonObject order : page(rows, request, 10)) {
            JsonArray items = new JsonArray();
            int done = addRecordItems(order, items);
            boolean single = "0".equals(str(order, "psyPackageId"));
            JsonObject record = single ? items.get(0).getAsJsonObject().deepCopy() : new JsonObject();
            record.addProperty("id", str(order, "id"));
            record.addProperty("START_TIME", str(order, "START_TIME") + ".0");
            record.addProperty("psyOrderNo", str(order, "psyOrderNo"));
            record.addProperty("title", str(order, "title"));
            record.addProperty("titleContent", str(order, "titleContent"));
            record.addProperty("psyPackageId", str(order, "psyPackageId"));
            record.addProperty("psyQuestionId", str(order, "psyQuestionId"));
            record.addProperty("price", price(order).doubleValue());
            record.addProperty("status", done == items.size() ? 1 : 0);
            if (!single) {
                record.addProperty("score", done == 0 ? "未测评" : "已完成" + done + "/" + items.size());
            }
            record.add("quesList", items);
            list.add(record);
        }
        return paged(list, rows.size());
    }

    /** The questionnaires of the paid package order orderNo (package packageId) with their state. */
    private JsonObject packageRecord(ApiRequest request) {
        JsonObject order = store.find("psy_orders", "psyOrderNo", request.required("orderNo"));
        if (order == null || !str(order, "psyPackageId").equals(request.get("packageId", ""))) {
            return fail(404, "订单不存在");
        }
        if (!paid(order)) {
            return fail(201, "订单未支付");
        }
        JsonArray list = new JsonArray();
        int done = addRecordItems(order, list);
        JsonObject reply = ok();
        reply.addProperty("score", "测评进度：" + done + "/" + list.size());
        reply.add("list", list);
        return reply;
    }

    /** Adds the order's questionnaires with their state (recordItem) to items; answers how many are answered. */
    private int addRecordItems(JsonObject order, JsonArray items) {
        int done = 0;
        for (JsonObject q : questionnaires(order)) {
            JsonObject item = recordItem(order, q);
            done += num(item, "status");
            items.add(item);
        }
        return done;
    }

    /** One questionnaire of an order as the records carry it (the app's QuesListBean). */
    private JsonObject recordItem(JsonObject order, JsonObject q) {
        JsonObject result = result(store, str(order, "psyOrderNo"), str(q, "consultType"));
        String type = str(q, "consultType");
        JsonObject item = new JsonObject();
        item.addProperty("id", num(q, "consultType"));
        item.addProperty("consultType", type);
        item.addProperty("psyQuestionId", type);
        item.addProperty("consultName", str(q, "consultName"));
        item.addProperty("title", str(q, "consultName"));
        item.addProperty("titleContent", str(q, "titleContent"));
        item.addProperty("gradeStandardStr", str(q, "gradeStandardStr"));
        item.addProperty("price", price(q).doubleValue());
        item.addProperty("psyOrderNo", str(order, "psyOrderNo"));
        item.addProperty("psyPackageId", num(order, "psyPackageId"));
        item.addProperty("url", store.filesUrl("psy/wj/" + type + ".html"));
        item.addProperty("scoreUrl", store.filesUrl("psy/result/" + type + ".html"));
        item.addProperty("historyUrl", store.filesUrl("psy/result/" + type + ".html"));
        item.addProperty("status", result == null ? 0 : 1);
        item.addProperty("START_TIME", result == null ? "" : str(result, "time") + ".0");
        item.addProperty("totalScore", result == null ? "" : str(result, "score"));
        item.addProperty("consultScore", result == null ? "" : str(result, "grade"));
        item.addProperty("score", result == null ? "未测评" : str(result, "score") + "分 " + str(result, "grade"));
        item.addProperty("pdfUrl", result != null && num(q, "pdfReport") == 1
                ? store.filesUrl("psy/report/" + str(order, "psyOrderNo") + "_" + type + ".pdf") : "");
        return item;
    }

    /**
     * The test page's answers (option numbers, comma separated, one per question) to questionnaire
     * consultType of the member's order psyOrderNo: recorded once, and only for a paid order.
     */
    private JsonObject submit(ApiRequest request) {
        String memberId = member(request);
        JsonObject order = ownOrder(memberId, request.required("psyOrderNo"));
        if (!paid(order)) {
            return fail(201, "订单未支付，请先支付");
        }
        String type = request.required("consultType");
        JsonObject q = null;
        for (JsonObject candidate : questionnaires(order)) {
            q = type.equals(str(candidate, "consultType")) ? candidate : q;
        }
        if (q == null) {
            return fail(400, "该订单不含此问卷");
        }
        if (result(store, str(order, "psyOrderNo"), type) != null) {
            return fail(400, "该问卷已完成");
        }
        JsonArray questions = q.getAsJsonArray("questions");
        String[] answers = request.required("answers").split(",");
        if (answers.length != questions.size()) {
            return fail(400, "请回答全部题目");
        }
        int score = 0;
        for (int i = 0; i < answers.length; i++) {
            JsonArray options = questions.get(i).getAsJsonObject().getAsJsonArray("options");
            int answer;
            try {
                answer = Integer.parseInt(answers[i].trim());
            } catch (NumberFormatException e) {
                answer = -1;
            }
            if (answer < 0 || answer >= options.size()) {
                return fail(400, "第" + (i + 1) + "题的答案无效");
            }
            score += num(options.get(answer).getAsJsonObject(), "score");
        }
        String grade = "";
        for (JsonElement g : q.getAsJsonArray("grades")) {
            if (score >= num(g.getAsJsonObject(), "min")) {
                grade = str(g.getAsJsonObject(), "text");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("psyOrderNo", str(order, "psyOrderNo"));
        result.addProperty("consultType", type);
        result.addProperty("memberId", memberId);
        result.addProperty("answers", String.join(",", Arrays.asList(answers)));
        result.addProperty("score", score);
        result.addProperty("grade", grade);
        result.addProperty("time", Orders.now());
        store.table("psy_results").add(result);
        JsonObject reply = ok();
        reply.addProperty("score", score);
        reply.addProperty("grade", grade);
        return reply;
    }

    /** The member's results of questionnaire consultType (of order psyOrderNo when sent), newest first. */
    private JsonObject results(ApiRequest request) {
        String memberId = member(request);
        String type = request.required("consultType");
        String orderNo = request.get("psyOrderNo", "");
        JsonObject q = store.find("psy_questionnaires", "consultType", type);
        JsonArray list = new JsonArray();
        for (JsonObject result : store.where("psy_results", "memberId", memberId)) {
            if (type.equals(str(result, "consultType")) && (orderNo.isEmpty() || orderNo.equals(str(result, "psyOrderNo")))) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"psyOrderNo", "score", "grade", "time"}) {
                    item.addProperty(field, str(result, field));
                }
                list.add(item);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newest.add(list.get(i));
        }
        JsonObject reply = ok();
        reply.addProperty("consultName", str(q, "consultName"));
        reply.addProperty("gradeStandardStr", str(q, "gradeStandardStr"));
        reply.add("list", newest);
        return reply;
    }

    // ---------------------------------------------------------------- pages under /files/psy/

    /**
     * psy/wj/&lt;consultType&gt;.html the test page, psy/result/&lt;consultType&gt;.html the score and
     * history page, psy/report/&lt;psyOrderNo&gt;_&lt;consultType&gt;.pdf the result report; else null.
     */
    static Files.File file(Store store, String name) {
        String[] parts = name.split("/");
        if (parts.length != 3) {
            return null;
        }
        if ("report".equals(parts[1]) && parts[2].endsWith(".pdf") && parts[2].contains("_")) {
            String key = parts[2].substring(0, parts[2].length() - ".pdf".length());
            String orderNo = key.substring(0, key.lastIndexOf('_'));
            String type = key.substring(key.lastIndexOf('_') + 1);
            JsonObject result = result(store, orderNo, type);
            JsonObject q = store.find("psy_questionnaires", "consultType", type);
            if (result == null || num(q, "pdfReport") != 1) {
                return null;
            }
            return new Files.File("application/pdf", pdf("心理测评报告", "问卷：" + str(q, "consultName"),
                    "订单编号：" + orderNo, "测评时间：" + str(result, "time"), "得分：" + str(result, "score"),
                    "结论：" + str(result, "grade"), "评分标准：" + str(q, "gradeStandardStr")));
        }
        if (!parts[2].endsWith(".html")) {
            return null;
        }
        String type = parts[2].substring(0, parts[2].length() - ".html".length());
        JsonObject q = store.find("psy_questionnaires", "consultType", type);
        if (q == null) {
            return null;
        }
        String api = store.filesUrl("").replaceAll("files/$", "hnCallCenter/");
        StringBuilder body = new StringBuilder();
        if ("wj".equals(parts[1])) {
            body.append("<p>").append(str(q, "titleContent")).append("</p><form id=\"wj\">");
            JsonArray questions = q.getAsJsonArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JsonObject question = questions.get(i).getAsJsonObject();
                body.append("<p>").append(i + 1).append(". ").append(Files.escape(str(question, "title"))).append("</p>");
                JsonArray options = question.getAsJsonArray("options");
                for (int j = 0; j < options.size(); j++) {
                    body.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(j).append("\">")
                            .append(Files.escape(str(options.get(j).getAsJsonObject(), "text"))).append("</label><br>");
                }
            }
            body.append("<p><button type=\"button\" onclick=\"send()\">提交</button></p></form><p id=\"msg\"></p>")
                    .append("<script>var q=new URLSearchParams(location.search);")
                    .append("function send(){var a=[];for(var i=0;i<").append(questions.size()).append(";i++){")
                    .append("var c=document.querySelector('input[name=\"q'+i+'\"]:checked');")
                    .append("if(!c){msg.textContent='请回答第'+(i+1)+'题';return;}a.push(c.value);}")
                    .append("var x=new XMLHttpRequest();x.open('POST','").append(api).append("psy_wj_submit');")
                    .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                    .append("x.onload=function(){var r=JSON.parse(x.responseText);if(r.return_code==200){")
                    .append("location.href='").append(store.filesUrl("psy/result/" + type + ".html"))
                    .append("?memberId='+encodeURIComponent(q.get('memberId'))+'&psyOrderNo='+encodeURIComponent(q.get('psyOrderNo'));")
                    .append("}else{msg.textContent=r.return_msg;}};")
                    .append("x.send('memberId='+encodeURIComponent(q.get('memberId'))+'&psyOrderNo='+encodeURIComponent(q.get('psyOrderNo'))")
                    .append("+'&consultType=").append(type).append("&answers='+a.join(','));}</script>");
        } else if ("result".equals(parts[1])) {
            // the score page (psyOrderNo: that order's result) and the history page (every result)
            body.append("<p>评分标准：").append(Files.escape(str(q, "gradeStandardStr"))).append("</p><div id=\"list\"></div>")
                    .append("<script>var q=new URLSearchParams(location.search);var x=new XMLHttpRequest();")
                    .append("x.open('POST','").append(api).append("psy_wj_results');")
                    .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                    .append("x.onload=function(){var r=JSON.parse(x.responseText),h='';(r.list||[]).forEach(function(e){")
                    .append("h+='<p>'+e.time+'　得分：'+e.score+'　'+e.grade+'</p>';});")
                    .append("list.innerHTML=h||'<p>'+(r.return_code==200?'暂无测评结果':r.return_msg)+'</p>';};")
                    .append("x.send('memberId='+encodeURIComponent(q.get('memberId'))+'&consultType=").append(type)
                    .append("&psyOrderNo='+encodeURIComponent(q.get('psyOrderNo')||''));</script>");
        } else {
            return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
                + Files.escape(str(q, "consultName")) + "</title></head><body><h3>" + Files.escape(str(q, "consultName")) + "</h3>"
                + body + "</body></html>";
        return new Files.File("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A one-page A4 PDF with the lines in Adobe's STSong-Light (a CJK font every PDF reader with
     * Chinese support has; not embedded), the text as UCS-2 codes through the UniGB-UCS2-H CMap.
     */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 56 770 Td 26 TL\n");
        for (String line : lines) {
            text.append('<');
            for (char c : line.toCharArray()) {
                text.append(String.format(Locale.US, "%04X", (int) c));
            }
            text.append("> Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R /DW 1000 /W [1 95 500] >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>",
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        // every character above is ASCII, so string offsets are byte offsets
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject settings() {
        List<JsonObject> rows = store.table("psy_settings");
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        List<JsonObject> copy = new ArrayList<>(rows);
        copy.sort(Comparator.comparingInt(r -> num(r, "sort")));
        return copy;
    }

    /** The questionnaires of a package, or of an order (its package's, or its one questionnaire). */
    private List<JsonObject> questionnaires(JsonObject packageOrOrder) {
        String ids = packageOrOrder.has("questionListId") ? str(packageOrOrder, "questionListId") : null;
        if (ids == null && !"0".equals(str(packageOrOrder, "psyPackageId"))) {
            ids = str(store.find("psy_packages", "id", str(packageOrOrder, "psyPackageId")), "questionListId");
        } else if (ids == null) {
            ids = str(packageOrOrder, "psyQuestionId");
        }
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject q = store.find("psy_questionnaires", "consultType", id.trim());
            if (q != null) {
                found.add(q);
            }
        }
        return found;
    }

    /** The member's order psyOrderNo; another member's or an unknown one answers 404. */
    private JsonObject ownOrder(String memberId, String psyOrderNo) {
        JsonObject order = store.find("psy_orders", "psyOrderNo", psyOrderNo);
        if (order == null || !memberId.equals(str(order, "memberId"))) {
            throw new ApiException(404, "订单不存在");
        }
        return order;
    }

    /** The paid pay order of an assessment order, or null. */
    private JsonObject payment(JsonObject order) {
        return Orders.paidOrder(store, str(order, "memberId"), GOODS_PSY_TEST, str(order, "psyOrderNo"));
    }

    /** Paid through payment; a free item needs none. */
    private boolean paid(JsonObject order) {
        return price(order).signum() == 0 || payment(order) != null;
    }

    private List<JsonObject> paidOrders(String memberId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : store.where("psy_orders", "memberId", memberId)) {
            if (paid(order)) {
                rows.add(order);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> num(o, "id")).reversed());
        return rows;
    }

    private static JsonObject result(Store store, String psyOrderNo, String consultType) {
        for (JsonObject result : store.where("psy_results", "psyOrderNo", psyOrderNo)) {
            if (consultType.equals(str(result, "consultType"))) {
                return result;
            }
        }
        return null;
    }

    private static BigDecimal price(JsonObject row) {
        return Orders.money(str(row, "price"));
    }

    private static JsonObject paged(JsonArray list, int count) {
        JsonObject reply = ok();
        reply.addProperty("count", count);
        reply.add("list", list);
        return reply;
    }

    private static String member(ApiRequest request) {
        String memberId = request.get("memberId", "").trim();
        if (memberId.isEmpty()) {
            throw new ApiException(401, "请先登录");
        }
        return memberId;
    }
}

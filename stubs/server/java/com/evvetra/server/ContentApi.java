// Part of the backend replacement for the maker's server (stubs/server): banners, news and courses.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Content: the banners of each screen (pictype), the news list, the course categories and the
 * knowledge items (articles zuopinClickType 1, videos 2) of the courseware tab, the home-health
 * portal and the members' reads of today's pregnancy info.
 * Tables: banners, products, news, categories (muluLevel 1 groups holding muluLevel 2 categories),
 * knowledge, healthy_categories (muluLevel 1 groups, 2 categories, 3 channels), healthy_articles
 * (by channel), pregnant_read_records.
 */
final class ContentApi extends Area {

    ContentApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("getinfoappindex", this::banners);
        routes.put("news_url_new", this::news);
        routes.put("class_nine", this::classNine);
        routes.put("classinfoappmuen", this::classMenu);
        routes.put("querydayknowlist", this::dayKnowList);
        routes.put("querygoodknowlist", this::goodKnowList);
        routes.put("querykbzuopinlist", this::categoryKnowList);
        routes.put("queryclasslist", this::typeKnowList);
        routes.put("get_home_healthy_list", this::healthyList);
        routes.put("get_home_healthy_classify_two", this::healthyChannels);
        routes.put("get_home_healthy_classify_two_detail", this::healthyArticles);
        routes.put("insert_pregnant_read_record", this::pregnantRead);
    }

    /** Banners of one screen (pictype), in sort order; linkType 3 carries its product. */
    private JsonObject banners(ApiRequest request) {
        String pictype = request.required("pictype");
        List<JsonObject> rows = sorted(store.where("banners", "pictype", pictype), "sort", false);
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("PIC_NAME", str(row, "PIC_NAME"));
            item.addProperty("PIC_ADDRESS", str(row, "PIC_ADDRESS"));
            item.addProperty("PIC_URL", str(row, "PIC_URL"));
            item.addProperty("linkType", num(row, "linkType"));
            item.addProperty("jumpType", num(row, "jumpType"));
            if (num(row, "linkType") == 3) {
                JsonObject product = store.find("products", "productId", str(row, "productId"));
                if (product == null) {
                    continue;
                }
                JsonObject dic = new JsonObject();
                dic.addProperty("productId", num(product, "productId"));
                dic.addProperty("factoryNO", str(product, "factoryNO"));
                dic.addProperty("name", str(product, "name"));
                dic.addProperty("picturePath", str(product, "picturePath"));
                dic.addProperty("detailPath", str(product, "detailPath"));
                dic.addProperty("repertory", num(product, "repertory"));
                item.add("productDic", dic);
            }
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** News of one newsType (all when not sent), newest first, paged; totalcount counts them all. */
    private JsonObject news(ApiRequest request) {
        String type = request.get("newsType", "");
        List<JsonObject> rows = type.isEmpty() ? new ArrayList<>(store.table("news")) : store.where("news", "NEWS_TYPE", type);
        rows = sorted(rows, "NEWS_RELEASE_DATE", true);
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            item.addProperty("nid", num(row, "nid"));
            item.addProperty("NEWS_TITLE", str(row, "NEWS_TITLE"));
            item.addProperty("NEWS_WRITER", str(row, "NEWS_WRITER"));
            // a database timestamp as text, with its trailing ".0"
            item.addProperty("NEWS_RELEASE_DATE", str(row, "NEWS_RELEASE_DATE") + ".0");
            item.addProperty("NEWS_TYPE", str(row, "NEWS_TYPE"));
            JsonArray images = new JsonArray();
            JsonElement stored = row.get("newimglist");
            if (stored != null && stored.isJsonArray()) {
                images.addAll(stored.getAsJsonArray());
            }
            item.add("newimglist", images);
            item.addProperty("NEWS_CONTENT", str(row, "NEWS_CONTENT"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("totalcount", rows.size());
        reply.add("list", list);
        return reply;
    }

    /** The course categories (second level) in sort order, paged, for the courseware grid. */
    private JsonObject classNine(ApiRequest request) {
        List<JsonObject> rows = sorted(store.where("categories", "muluLevel", "2"), "sort", false);
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 9)) {
            list.add(category(row));
        }
        JsonObject reply = ok();
        reply.addProperty("count", String.valueOf(rows.size()));
        reply.add("list", list);
        return reply;
    }

    /** The category menu: each first-level group with its categories in erjilist. */
    private JsonObject classMenu(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject group : sorted(store.where("categories", "muluLevel", "1"), "sort", false)) {
            JsonObject item = category(group);
            JsonArray children = new JsonArray();
            for (JsonObject child : sorted(store.where("categories", "parentMuluNo", str(group, "muluNo")), "sort", false)) {
                children.add(category(child));
            }
            item.add("erjilist", children);
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    private static JsonObject category(JsonObject row) {
        JsonObject item = new JsonObject();
        item.addProperty("muluNo", str(row, "muluNo"));
        item.addProperty("muluName", str(row, "muluName"));
        item.addProperty("muluPic", str(row, "muluPic"));
        item.addProperty("parentMuluNo", str(row, "parentMuluNo"));
        item.addProperty("muluLevel", num(row, "muluLevel"));
        return item;
    }

    /** Daily reading: the items of column typeNo (every item when not sent), newest first. */
    private JsonObject dayKnowList(ApiRequest request) {
        String typeNo = request.get("typeNo", "");
        List<JsonObject> rows = typeNo.isEmpty() ? new ArrayList<>(store.table("knowledge")) : store.where("knowledge", "typeNo", typeNo);
        return knowledgePage(sorted(rows, "creatTime", true), request);
    }

    /** Selected items (goodFlag 1): hot (1) first, then recommended (2), then the rest; newest first within. */
    private JsonObject goodKnowList(ApiRequest request) {
        List<JsonObject> rows = sorted(store.where("knowledge", "goodFlag", "1"), "creatTime", true);
        rows.sort(Comparator.comparingInt(row -> {
            int hot = num(row, "hotFlag");
            return hot == 0 ? 3 : hot;
        }));
        return knowledgePage(rows, request);
    }

    /** The items of category muluNo (of its categories when it is a first-level group), newest first. */
    private JsonObject categoryKnowList(ApiRequest request) {
        String muluNo = request.required("muluNo");
        List<JsonObject> rows = new ArrayList<>(store.where("knowledge", "muluNo", muluNo));
        for (JsonObject child : store.where("categories", "parentMuluNo", muluNo)) {
            rows.addAll(store.where("knowledge", "muluNo", str(child, "muluNo")));
        }
        return knowledgePage(sorted(rows, "creatTime", true), request);
    }

    /** The items of column typeNo (6 孕妈关爱, 7 母婴保健, 8 健康常识, ...), newest first. */
    private JsonObject typeKnowList(ApiRequest request) {
        String typeNo = request.required("typeNo");
        return knowledgePage(sorted(store.where("knowledge", "typeNo", typeNo), "creatTime", true), request);
    }

    /** One page of knowledge items; count (as text) counts them all. */
    private JsonObject knowledgePage(List<JsonObject> rows, ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            list.add(knowledge(row));
        }
        JsonObject reply = ok();
        reply.addProperty("count", String.valueOf(rows.size()));
        reply.add("list", list);
        return reply;
    }

    private JsonObject knowledge(JsonObject row) {
        JsonObject category = store.find("categories", "muluNo", str(row, "muluNo"));
        JsonObject item = new JsonObject();
        item.addProperty("zuopinNo", str(row, "zuopinNo"));
        item.addProperty("zuopinName", str(row, "zuopinName"));
        item.addProperty("subTitle", str(row, "subTitle"));
        item.addProperty("remark", str(row, "remark"));
        item.addProperty("textbox", str(row, "textbox"));
        item.addProperty("path", str(row, "path"));
        item.addProperty("zuopinPic", str(row, "zuopinPic"));
        item.addProperty("zuopinFrom", str(row, "zuopinFrom"));
        item.addProperty("muluNo", str(row, "muluNo"));
        item.addProperty("muluName", str(category, "muluName"));
        item.addProperty("typeNo", str(row, "typeNo"));
        item.addProperty("label", str(row, "label"));
        item.addProperty("zuopinClickType", num(row, "zuopinClickType"));
        item.addProperty("hotFlag", num(row, "hotFlag"));
        item.addProperty("creatTime", str(row, "creatTime"));
        return item;
    }

    /** The home-health portal: each first-level group as {title, list} of its categories. */
    private JsonObject healthyList(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject group : sorted(store.where("healthy_categories", "muluLevel", "1"), "sort", false)) {
            JsonArray items = new JsonArray();
            for (JsonObject row : sorted(store.where("healthy_categories", "parentMuluNo", str(group, "muluNo")), "sort", false)) {
                JsonObject item = new JsonObject();
                item.addProperty("muluNo", str(row, "muluNo"));
                item.addProperty("parentMuluNo", str(row, "parentMuluNo"));
                item.addProperty("muluName", str(row, "muluName"));
                item.addProperty("muluRemark", str(row, "muluRemark"));
                item.addProperty("muluLevel", num(row, "muluLevel"));
                items.add(item);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("title", str(group, "muluName"));
            entry.add("list", items);
            list.add(entry);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        // the card consult's doctor: the first on the psychological list (releType 99)
        DoctorApi doctors = new DoctorApi(store);
        List<JsonObject> psychological = doctors.onList("99");
        if (!psychological.isEmpty()) {
            reply.add("doctorInfo", doctors.doctor(psychological.get(0), request.get("memberId")));
        }
        return reply;
    }

    /** The channels (tabs) under category parentMuluNo; none when it is not sent. */
    private JsonObject healthyChannels(ApiRequest request) {
        JsonArray list = new JsonArray();
        String parent = request.get("parentMuluNo", "").trim();
        if (!parent.isEmpty()) {
            for (JsonObject row : sorted(store.where("healthy_categories", "parentMuluNo", parent), "sort", false)) {
                JsonObject item = new JsonObject();
                item.addProperty("muluNo", str(row, "muluNo"));
                item.addProperty("title", str(row, "muluName"));
                list.add(item);
            }
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** The articles of channel muluNo, newest first, paged; count counts them all. */
    private JsonObject healthyArticles(ApiRequest request) {
        String muluNo = request.required("muluNo");
        JsonObject channel = store.find("healthy_categories", "muluNo", muluNo);
        List<JsonObject> rows = sorted(store.where("healthy_articles", "muluNo", muluNo), "creatTime", true);
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"zuopinNo", "zuopinName", "subTitle", "remark", "path", "zuopinPic",
                    "zuopinClickType", "label", "creatTime"}) {
                item.addProperty(field, str(row, field));
            }
            item.addProperty("muluName", str(channel, "muluName"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("count", rows.size());
        reply.add("list", list);
        return reply;
    }

    /**
     * A member has read today's pregnancy info rcmId: stored once per member and rcmId (a later
     * read updates its time); readCount is how many the member has read.
     */
    private JsonObject pregnantRead(ApiRequest request) {
        String memberId = request.get("memberId", "").trim();
        if (memberId.isEmpty() || store.find("users", "memberId", memberId) == null) {
            return fail(401, "请先登录");
        }
        int rcmId = request.getInt("rcmId", 0);
        if (rcmId <= 0) {
            return fail(400, "孕期资讯不存在");
        }
        String now = Orders.now();
        List<JsonObject> reads = store.where("pregnant_read_records", "memberId", memberId);
        JsonObject record = null;
        for (JsonObject row : reads) {
            if (num(row, "rcmId") == rcmId) {
                record = row;
            }
        }
        if (record == null) {
            record = new JsonObject();
            record.addProperty("memberId", memberId);
            record.addProperty("rcmId", rcmId);
            store.table("pregnant_read_records").add(record);
            reads.add(record);
        }
        record.addProperty("readTime", now);
        JsonObject reply = ok();
        reply.addProperty("readCount", reads.size());
        return reply;
    }

    /** A copy of rows ordered by field (numbers by value, else text), optionally descending. */
    private static List<JsonObject> sorted(List<JsonObject> rows, String field, boolean descending) {
        List<JsonObject> copy = new ArrayList<>(rows);
        Comparator<JsonObject> order = (a, b) -> {
            JsonElement x = a.get(field);
            JsonElement y = b.get(field);
            if (x != null && y != null && x.isJsonPrimitive() && y.isJsonPrimitive()
                    && x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()) {
                return Double.compare(x.getAsDouble(), y.getAsDouble());
            }
            return str(a, field).compareTo(str(b, field));
        };
        copy.sort(descending ? order.reversed() : order);
        return copy;
    }
}
